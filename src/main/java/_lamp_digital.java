/*
 * Digital lamp that copies its input to its output and colours its centre panel red when the input
 * is finite and at least 1, grey otherwise. calc_pre and calc_post return it to grey with a NaN
 * output.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _lamp_digital extends JMCADObject {
    public _lamp_digital() {
        isVisual = true;
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Lamp_displays_the_status_of_the_digital_signal") + " ON - IN>=1 / OFF - IN<1";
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
        w = 78;
        h = 36;
        panel_c.setBackground(Color.GRAY);
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void calc_pre() {
        out[0] = Double.NaN;
        panel_c.setBackground(Color.GRAY);
    }

    @Override
    public void calc_post() {
        out[0] = Double.NaN;
        panel_c.setBackground(Color.GRAY);
    }

    @Override
    public void calc() {
        out[0] = in[0];
        // Example: 0.5 and positive infinity show grey, while 1 and 3 show red. NaN fails every
        // comparison, so it must be tested explicitly, or it would fall through to red.
        if (Double.isInfinite(in[0]) || Double.isNaN(in[0]) || (in[0] < 1)) {
            panel_c.setBackground(Color.GRAY);
        } else {
            panel_c.setBackground(Color.RED);
        }
        in[0] = Double.NaN;

        repaint();
    }

    @Override
    public void paint_info(Graphics g) {
    }
}
