/*
 * Sink element labelled LPT with one input and no outputs. Its calc is empty, so the value
 * arriving at IN is neither used nor cleared here.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _lptout extends JMCADObject {
    public _lptout() {
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Does_not_work!") + " " + ResourceBundle.getBundle("JMCAD_Internationalize").getString("Exit_on_LPT_port");
        in = new double[1];
        in[0] = Double.NaN;
        in_text = new String[1];
        in_text[0] = "IN";
        // Zero-length output arrays; nothing in this class writes an output.
        out = new double[0];
        out_text = new String[0];
        out_obj = new Object[0];
        out_obj_index = new int[0];
        w = 65;
        h = 10;
        panel_c.setBackground(Color.YELLOW);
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

    @Override
    public void calc() {
    }
}
