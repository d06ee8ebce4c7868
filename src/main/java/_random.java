/*
 * Outputs a random multiple of its input: each calc scales Math.random() by IN and then resets IN
 * to NaN.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _random extends JMCADObject {

    public _random() {
        super();

        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_generator_of_random_numbers_in_a_range_from_0.0_to_1.0") + " OUT=(0.0 ... 1.0)*IN";

        in = new double[1];
        in[0] = Double.NaN;
        in_text = new String[1];
        in_text[0] = "IN";

        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";

        out_obj = new Object[1];
        out_obj_index = new int[1];

        w = 90;
        h = 10;        /* "magic" numbers */

        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void paint_info(Graphics g) {
        // "random"
        g.setColor(Color.black);
        g.drawString("random", 3, 16);
    }

    @Override
    public void calc() {
        // Math.random() lies in [0.0, 1.0), so IN=10 gives a value from 0 up to but not including
        // 10. A negative IN gives a value in (IN, 0], and a NaN IN gives NaN.
        out[0] = Math.random() * in[0];
        in[0] = Double.NaN;
    }

}
