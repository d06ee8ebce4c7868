/*
 * Element that writes the smaller of its two inputs to OUT and then clears both inputs to NaN, so
 * each step needs fresh values on both.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _min extends JMCADObject {
    private final Image img =
            new ImageIcon(getClass().getResource("_min.gif")).getImage();

    public _min() {
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Returns_the_smaller_of_two_values") + " OUT=min(IN0,IN1)";
        in = new double[2];
        in[0] = Double.NaN;
        in[1] = Double.NaN;
        in_text = new String[2];
        in_text[0] = "IN0";
        in_text[1] = "IN1";
        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";
        out_obj = new Object[1];
        out_obj_index = new int[1];
        w = 76;
        h = 36;
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void paint_info(Graphics g) {
        g.drawImage(img, 0, 0, this);
    }

    @Override
    public void calc() {
        // Math.min returns NaN if either input is NaN and ranks -0.0 below 0.0; e.g. 3 and 7 give
        // 3, while -2 and NaN give NaN.
        out[0] = Math.min(in[0], in[1]);
        in[0] = Double.NaN;
        in[1] = Double.NaN;
    }
}
