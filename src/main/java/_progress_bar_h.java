/*
 * Shows a numeric signal on a horizontal Swing progress bar and passes the same value through to
 * OUT unchanged. The bar's range is kept in from and to. write saves them as min/max lines, and
 * parse and edit_post change them. calc_pre pushes them into the bar before values arrive through
 * calc. The constructor and parse each clear panel_c and leave only the bar in its center.
 */
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class _progress_bar_h extends JMCADObject {

    public JProgressBar progress_bar = new JProgressBar();

    private JTextField
            tf0 = new JTextField(),
            tf1 = new JTextField();

    /**
     * Range that calc_pre applies to the bar; the defaults match the 0 to 100 range the
     * constructor gives the bar.
     */
    private int
            from = 0,
            to = 100;

    /* <write to file> */

    @Override
    public void write(RandomAccessFile raf) throws IOException {
        super.write(raf);
        raf.writeBytes("min = " + from + "\n");
        raf.writeBytes("max = " + to + "\n");
    }

    /* </write to file> */

    /* <read from file> */

    @Override
    public void parse(String data) {
        super.parse(data);

        StringTokenizer st0 = new StringTokenizer(data, "\n");
        while (st0.hasMoreTokens()) {
            try {
                String data_ln = st0.nextToken().trim();
                if ((data_ln.length()) == 0) {        // empty string...
                    continue;
                }

                // Splits a line such as 'min = 5' on spaces, '=', commas and tabs, leaving key
                // 'min' and value '5'. Keys match in any case, and a value of NaN leaves the field
                // unchanged.
                StringTokenizer st = new StringTokenizer(data_ln, " =,\t");

                String key = st.nextToken();
                if (key.equalsIgnoreCase("MIN")) {
                    String val = st.nextToken();
                    if (!val.equalsIgnoreCase("NAN")) {
                        try {
                            from = Integer.parseInt(val);
                        } catch (Exception ex) {
                            error(ex);
                        }
                    }

                } else if (key.equalsIgnoreCase("MAX")) {
                    String val = st.nextToken();
                    if (!val.equalsIgnoreCase("NAN")) {
                        try {
                            to = Integer.parseInt(val);
                        } catch (Exception ex) {
                            error(ex);
                        }
                    }
                }

            } catch (Exception ex) {
                // A key with no value makes nextToken throw and lands here; the line is reported
                // and later lines are still read.
                error(ex);
            }
        }

        // Rebuilds panel_c so that it holds only the bar, which fills it through
        // BorderLayout.CENTER.
        panel_c.removeAll();
        panel_c.setLayout(new BorderLayout());
        panel_c.add(progress_bar, BorderLayout.CENTER);

    }

    /* </read from file> */

    public _progress_bar_h() {
        super();

        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Progress_Bar");

        in = new double[1];
        in_text = new String[1];
        in[0] = Double.NaN;
        in_text[0] = "IN";

        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";

        out_obj = new Object[1];
        out_obj_index = new int[1];

        w = 250;
        h = 25;        /* "magic" numbers */

        progress_bar.setToolTipText(ToolTipText);

        progress_bar.setMinimum(0);
        progress_bar.setMaximum(100);

        progress_bar.setValue(0);

        progress_bar.setStringPainted(true);

        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        panel_c.removeAll();
        panel_c.setLayout(new BorderLayout());
        panel_c.add(progress_bar, BorderLayout.CENTER);
        progress_bar.validate();
    }

    @Override
    public void calc_pre() {
        // The value is set before the range, and the bar's model clamps it at each step. With the
        // bar at 0 to 100 and from=150, to=200: setValue gives 100, setMinimum raises min, max and
        // value to 150, and setMaximum leaves the value at 150.
        progress_bar.setValue(from);
        progress_bar.setMinimum(from);
        progress_bar.setMaximum(to);
    }

    @Override
    public void calc() {
        out[0] = in[0];

        // Math.round returns a long that is cast to int. A NaN input rounds to 0, so the bar shows
        // its minimum when from is above 0.
        progress_bar.setValue((int) Math.round(in[0]));

        in[0] = Double.NaN;
    }

    @Override
    public void paint_info(Graphics g) {
    }

    @Override
    public void edit_pre() {
        edit_panel = new JPanel(new VerticalFlowLayout());

        tf0.setText(from + "");
        tf1.setText(to + "");

        JPanel
                p0 = new JPanel(new BorderLayout()),
                p1 = new JPanel(new BorderLayout());

        p0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Minimum_value")), BorderLayout.WEST);
        p0.add(tf0, BorderLayout.CENTER);

        p1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Maximum_value")), BorderLayout.WEST);
        p1.add(tf1, BorderLayout.CENTER);

        edit_panel.add(p0);
        edit_panel.add(p1);
    }

    @Override
    public void edit_post() {
        try {
            // Both fields are parsed before either is stored, so entering '10' and 'x' keeps both
            // old values. The new range reaches the bar only at the next calc_pre.
            int new_from = Integer.parseInt(tf0.getText()),
                    new_to = Integer.parseInt(tf1.getText());

            from = new_from;
            to = new_to;

        } catch (Exception ex) {
            error(ex);
        }

    }

}
