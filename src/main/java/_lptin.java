/*
 * Source element labelled LPT with no inputs and one output, which this class sets to NaN and
 * never writes again. start takes timing arguments but does nothing, and the class adds no calc of
 * its own.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _lptin extends JMCADObject {
    public _lptin() {
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Does_not_work!") + " " + ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_with_LPT_port");
        in = new double[0];
        in_text = new String[0];
        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";
        out_obj = new Object[1];
        out_obj_index = new int[1];
        w = 65;
        h = 10;
        panel_c.setBackground(Color.GREEN);
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void paint_info(Graphics g) {
        g.setColor(Color.black);
        g.drawString("LPT", 5, 15);
    }

    /**
     * Empty body: the four timing arguments are ignored.
     */
    public void start(double time, double columns, double interval_find, double interval_execute) {
    }
}
