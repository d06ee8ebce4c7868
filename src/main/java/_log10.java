/*
 * Base-10 logarithm element: calc writes log10(IN) to OUT and clears the input to NaN, so each
 * step needs a fresh value.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _log10 extends JMCADObject {
    public _log10() {
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Base_10_logarithm") + " OUT=log10(IN)";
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
        w = 80;
        h = 10;
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void paint_info(Graphics g) {
        g.setColor(Color.black);
        g.drawString("log10", 5, 16);
    }

    @Override
    public void calc() {
        // For example 1000 gives 3 and 0 gives negative infinity; a negative or NaN input gives
        // NaN.
        out[0] = Math.log10(in[0]);
        in[0] = Double.NaN;
    }
}
