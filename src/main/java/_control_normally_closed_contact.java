/*
 * Switch block with a toggle button in place of the usual centre panel. When the button is off,
 * the input passes to the output; when it is on, the output is positive infinity. _and and
 * _control_end in this document both treat infinity as inactive. The button state is saved as a
 * selected line and restored by parse.
 */
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class _control_normally_closed_contact extends JMCADObject{

  public ImageIcon img_run = new javax.swing.ImageIcon(getClass().getResource("_control_normally_closed_contact.gif"));
  public ImageIcon img_stop = new javax.swing.ImageIcon(getClass().getResource("_control_normally_opened_contact.gif"));

  public JToggleButton bt = new JToggleButton();

  public void write(RandomAccessFile outStream) throws IOException {
    super.write(outStream);
    // Writes selected = true or selected = false.
    outStream.writeBytes("selected = " + bt.isSelected() +"\n");
  }

  public void parse(String par_val) {
    super.parse(par_val);
    StringTokenizer par_st = new StringTokenizer(par_val, "\n");
    while (par_st.hasMoreTokens()) {
      try {
        String field = par_st.nextToken().trim();
        if (field.length()!=0) {
          StringTokenizer field_st = new StringTokenizer(field, " =,\t");
          if (field_st.nextToken().equalsIgnoreCase("SELECTED")) {
            String s = field_st.nextToken();
            try {
              // Any text other than true, in any letter case, leaves the button unselected.
              bt.setSelected(Boolean.parseBoolean(s));
            }
            catch (Exception ex) {
              error(ex);
            }
          }
        }
      }
      catch (Exception ex) {
        error(ex);
      }
    }
    // After loading, the centre panel is swapped for the button again, matching the constructor's
    // layout.
    remove(panel_c);
    add(bt, BorderLayout.CENTER);
  }

  public _control_normally_closed_contact() {
    isVisual = true;
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("ON/OFF_for_the_is_normal-closed_contact");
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
    w = 76;
    h = 36;
    bt.setToolTipText(ToolTipText);
    bt.setIcon(img_run);
    bt.setSelectedIcon(img_stop);
    bt.setMargin(new Insets(0,0,0,0));
    // panel_c is removed before init and the button is added after it, so the button takes the
    // centre.
    remove(panel_c);
    try {
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    add(bt, BorderLayout.CENTER);
  }

  public void calc() {
    if (bt.isSelected())
      out[0] = Double.POSITIVE_INFINITY;
    else
      out[0] = in[0];
    in[0] = Double.NaN;
  }

  //Paint

  public void paint_info(Graphics g) {
  }
}
