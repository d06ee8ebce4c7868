/*
 * Sine wave whose a, b, c and d can be replaced by inputs IN0 to IN3 at each start. Each input
 * that is not NaN overwrites its field, the parent's formula gives OUT, and put is called. All
 * four inputs are then reset to NaN, so each value is used once while the field keeps it.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _sinusoidal_wave_control extends _sinusoidal_wave {

    private final Image img = new ImageIcon(getClass().getResource("_sinusoidal_wave_control.gif")).getImage();

    public _sinusoidal_wave_control() {
        super();

        isGeneranor = true;

        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Sinusoidal_wave_control");

        in = new double[4];
        in[0] = Double.NaN;
        in[1] = Double.NaN;
        in[2] = Double.NaN;
        in[3] = Double.NaN;
        in_text = new String[4];
        in_text[0] = "IN0(a)";
        in_text[1] = "IN1(b)";
        in_text[2] = "IN2(c)";
        in_text[3] = "IN3(d)";

        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";

        out_obj = new Object[1];
        out_obj_index = new int[1];

        w = 80;
        h = 36;        /* "magic" numbers */

        panel_c.setBackground(Color.GREEN);        // "green" background...

        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void paint_info(Graphics g) {
        g.drawImage(img, panel_c.getWidth() / 2 - 36 / 2, panel_c.getHeight() / 2 - 36 / 2, this);
    }

    @Override
    public void start(long xt0, long xti, long xdt) {
        // Inputs are read only inside start, so a value changes the wave from the start after it
        // arrives; an IN0 of 0 acts like a stored a of 0.
        if (!Double.isNaN(in[0])) {
            a = in[0];
        }

        if (!Double.isNaN(in[1])) {
            b = in[1];
        }

        if (!Double.isNaN(in[2])) {
            c = in[2];
        }

        if (!Double.isNaN(in[3])) {
            d = in[3];
        }

        out[0] = Math.sin((xti - xt0) / a + d) * b / 2 + c;

        put();

        in[0] = Double.NaN;
        in[1] = Double.NaN;
        in[2] = Double.NaN;
        in[3] = Double.NaN;
    }

    @Override
    public void calc_post() {
        // Each call doubles the stored b, and the next start uses it unless IN1 brings a new
        // value: b=20 becomes 40, so OUT then spans c-20 to c+20.
        b *= 2;
    }

}
