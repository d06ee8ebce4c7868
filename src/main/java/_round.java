/*
 * Rounds its input to the nearest whole number on each calc and then resets the input to NaN.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _round extends JMCADObject {

    public _round() {
        super();

        ToolTipText = "OUT=round(IN)";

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
        // "round"
        g.setColor(Color.black);
        g.drawString("round", 5, 16);
    }

    @Override
    public void calc() {
        // Math.round adds 0.5 and floors, so 2.5 gives 3 and -2.5 gives -2. NaN gives 0, and the
        // long result is stored as a double.
        out[0] = Math.round(in[0]);
        in[0] = Double.NaN;
    }

}
