/*
 * Rectangular wave whose a, b, c and d can be replaced by inputs IN0 to IN3. start saves the time
 * values and calls put only when IN0 to IN2 are all NaN. calc applies any inputs present, computes
 * the wave with the times from the latest start, and clears IN0 to IN2.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _rectangular_wave_control extends _rectangular_wave {

    private final Image img = new ImageIcon(getClass().getResource("_rectangular_wave_control.gif")).getImage();

    /**
     * Times from the latest start call, which calc reads.
     */
    private long
            xt0,
            xti,
            xdt;


    public _rectangular_wave_control() {
        super();

        isGeneranor = true;

        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Rectangular_impulses_c_the_task_of_constant_values_or_with_operated_values");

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
        this.xt0 = xt0;
        this.xti = xti;
        this.xdt = xdt;

        // With none of the first three inputs waiting, put is called with out[0] as last computed,
        // which is NaN before the first calc; in[3] is left out of this check.
        if (Double.isNaN(in[0]) && Double.isNaN(in[1]) && Double.isNaN(in[2])) {
            put();
        }
    }

    @Override
    public void calc() {
        // A period rounding to 0 or less is ignored: IN0=0.4 rounds to 0 and -3 stays negative, so
        // the old a is kept and floorMod's divisor stays positive.
        if (!Double.isNaN(in[0]) && Math.round(in[0]) > 0) {
            a = Math.round(in[0]);
        }
        if (!Double.isNaN(in[1])) {
            b = Math.round(in[1]);
        }
        if (!Double.isNaN(in[2])) {
            c = in[2];
        }
        if (!Double.isNaN(in[3])) {
            d = Math.round(in[3]);
        }


        long xt = xti - xt0 - d;

        if (Math.floorMod(xt, a) <= b) {
            out[0] = c;
        } else {
            out[0] = 0;
        }

        in[0] = Double.NaN;
        // Only IN0 to IN2 are reset; IN3 keeps its value and is applied again on every later calc.
        in[1] = Double.NaN;
        in[2] = Double.NaN;
    }

}
