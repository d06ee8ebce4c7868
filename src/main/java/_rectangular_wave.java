/*
 * Generates a rectangular pulse train with no inputs. On each start call it sets OUT to c while
 * the delayed time, taken modulo the period a, is at most b, sets it to 0 otherwise, and then
 * calls put. a, b and d are whole numbers and c is a double. write saves them as a/b/c/d lines,
 * parse reads them back and calls init, and edit_pre builds the text fields that edit_post parses.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _rectangular_wave extends JMCADObject {

    private final Image img = new ImageIcon(getClass().getResource("_rectangular_wave.gif")).getImage();

    JTextField
            tf_a = new JTextField(),    /* "task of period  in ms"...    */
            tf_b = new JTextField(),    /* "task of impulse period  in ms"...*/
            tf_c = new JTextField(),    /* "task of impulse height  in double"...*/
            tf_d = new JTextField();    /* "task of delay (phase shift),  in ms"... */

    /**
     * Used by start: a is the period, b the high part of each period, c the output level while
     * high, and d a shift subtracted from elapsed time.
     */
    long a = 500, b = 200, d = 0;
    double c = 50;


    /* <write to file> */

    @Override
    public void write(RandomAccessFile raf) throws IOException {
        super.write(raf);
        raf.writeBytes("a = " + a + "\n");
        raf.writeBytes("b = " + b + "\n");
        raf.writeBytes("c = " + c + "\n");
        raf.writeBytes("d = " + d + "\n");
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

                // Lines look like 'a = 500'. Tokenizing on spaces, '=', commas and tabs leaves key
                // and value, keys match in any case, and the value NaN keeps the current field.
                StringTokenizer st = new StringTokenizer(data_ln, " =,\t");

                String key = st.nextToken();
                if (key.equalsIgnoreCase("A")) {
                    String val = st.nextToken();
                    if (!val.equalsIgnoreCase("NAN")) {
                        try {
                            a = Long.parseLong(val);
                        } catch (Exception ex) {
                            error(ex);
                        }
                    }

                } else if (key.equalsIgnoreCase("B")) {
                    String val = st.nextToken();
                    if (!val.equalsIgnoreCase("NAN")) {
                        try {
                            b = Long.parseLong(val);
                        } catch (Exception ex) {
                            error(ex);
                        }
                    }

                } else if (key.equalsIgnoreCase("C")) {
                    String val = st.nextToken();
                    if (!val.equalsIgnoreCase("NAN")) {
                        try {
                            c = Double.parseDouble(val);
                        } catch (Exception ex) {
                            error(ex);
                        }
                    }

                } else if (key.equalsIgnoreCase("D")) {
                    String val = st.nextToken();
                    if (!val.equalsIgnoreCase("NAN")) {
                        try {
                            d = Long.parseLong(val);
                        } catch (Exception ex) {
                            error(ex);
                        }
                    }
                }

            } catch (Exception ex) {
                // A key with no value makes nextToken throw; the line is reported and reading goes
                // on.
                error(ex);
            }
        }

        // Runs init once all fields are read; a failure is reported through error rather than
        // thrown.
        try {
            init();
        } catch (Exception ex) {
            error(ex);
        }
    }

    /* </read from file> */

    public _rectangular_wave() {
        super();

        isGeneranor = true;

        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Rectangular_impulses");

        in = new double[0];
        in_text = new String[0];

        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";

        out_obj = new Object[1];
        out_obj_index = new int[1];

        w = 70;
        h = 36;        /* "magic" numbers */

        panel_c.setBackground(Color.GREEN);        // "green" background...

        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void edit_pre() {
        edit_panel = new JPanel(new BorderLayout());
        edit_panel.add(new JLabel(new ImageIcon(getClass().getResource("_rectangular_wave_cfg.gif"))), BorderLayout.CENTER);

        // Four rows, one per parameter, placed below the diagram image.
        JPanel p = new JPanel(new GridLayout(4, 1));

        JPanel
                p0 = new JPanel(new BorderLayout()),
                p1 = new JPanel(new BorderLayout()),
                p2 = new JPanel(new BorderLayout()),
                p3 = new JPanel(new BorderLayout());

        tf_a.setText(a + "");
        tf_b.setText(b + "");
        tf_c.setText(c + "");
        tf_d.setText(d + "");

        p0.add(new JLabel("a = "), BorderLayout.WEST);
        p0.add(tf_a, BorderLayout.CENTER);
        p0.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")), BorderLayout.EAST);

        p1.add(new JLabel("b = "), BorderLayout.WEST);
        p1.add(tf_b, BorderLayout.CENTER);
        p1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")), BorderLayout.EAST);

        p2.add(new JLabel("c = "), BorderLayout.WEST);
        p2.add(tf_c, BorderLayout.CENTER);
        p2.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("double")), BorderLayout.EAST);

        p3.add(new JLabel("d = "), BorderLayout.WEST);
        p3.add(tf_d, BorderLayout.CENTER);
        p3.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")), BorderLayout.EAST);

        edit_panel.add(p, BorderLayout.SOUTH);

        p.add(p0);
        p.add(p1);
        p.add(p2);
        p.add(p3);

    }

    @Override
    public void edit_post() {
        try {
            // All four fields are parsed before any is stored, so one bad entry leaves every
            // parameter unchanged.
            long
                    new_a = Long.parseLong(tf_a.getText()),
                    new_b = Long.parseLong(tf_b.getText());
            double new_c = Double.parseDouble(tf_c.getText());
            long new_d = Long.parseLong(tf_d.getText());
            // A period of zero or less is refused. start takes floorMod by a, which throws on zero
            // and gives non-positive remainders for a negative a. b and d have no limit here.
            if (new_a <= 0) {
                error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_parametre_is_not_correctly_set_-_") + "a = " + new_a);
                return;
            }

            a = new_a;
            b = new_b;
            c = new_c;
            d = new_d;

        } catch (Exception ex) {
            error(ex);
        }

    }

    @Override
    public void paint_info(Graphics g) {
        // Centres the picture by moving 18 pixels, half of 36, left and up from the panel centre;
        // a 70 by 36 panel draws it at (17, 0).
        g.drawImage(img, panel_c.getWidth() / 2 - 36 / 2, panel_c.getHeight() / 2 - 36 / 2, this);
    }

    @Override
    public synchronized void start(long xt0, long xti, long xdt) {
        // Elapsed time since xt0, less the delay d. With a=500, b=200, c=50 and d=0: xt=150 is
        // high (150 <= 200) and gives 50, xt=350 gives 0, and xt=700 wraps to 200, which is still
        // high.
        long xt = xti - xt0 - d;

        // Unlike %, floorMod keeps the remainder in 0..a-1 for a negative xt. While xti - xt0 is
        // below d, the output follows earlier periods: xt=-100 maps to 400 and gives 0. The <=
        // makes the high part b+1 whole units long.
        if (Math.floorMod(xt, a) <= b) {
            out[0] = c;
        } else {
            out[0] = 0;
        }

        put();
    }

}
