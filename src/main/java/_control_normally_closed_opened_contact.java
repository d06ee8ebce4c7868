/*
 * Changeover switch with two inputs and two outputs, driven by a toggle button. When off, it
 * routes IN0 to OUT0 and puts infinity on OUT1; when on, it routes IN1 to OUT1 and puts infinity
 * on OUT0. The button state is saved as a selected line and restored in parse. The button replaces
 * panel_c in the centre both at construction and after parsing.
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

public class _control_normally_closed_opened_contact extends JMCADObject {

  public ImageIcon img_off = new javax.swing.ImageIcon(getClass().getResource("_control_normally_closed_opened_contact.gif"));
  public ImageIcon img_on = new javax.swing.ImageIcon(getClass().getResource("_control_normally_opened_closed_contact.gif"));

  public JToggleButton bt = new JToggleButton();

  public void write(RandomAccessFile outStream) throws IOException {
    super.write(outStream);
    outStream.writeBytes("selected = " + bt.isSelected()+"\n");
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
              // Any value other than true, in any letter case, turns the switch off.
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
    // Puts the button back in the centre, as the constructor does after init.
    remove(panel_c);
    add(bt, BorderLayout.CENTER);
  }

  public _control_normally_closed_opened_contact() {
    isVisual = true;
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_switch_of_contacts.") + " OFF - OUT0=IN0, OUT1=INFINITY / ON - OUT0=INFINITY, OUT1=IN1";
    in = new double[2];
    in[0] = Double.NaN;
    in[1] = Double.NaN;
    in_text = new String[2];
    in_text[0] = "IN0";
    in_text[1] = "IN1";
    out = new double[2];
    out[0] = Double.NaN;
    out[1] = Double.NaN;
    out_text = new String[2];
    out_text[0] = "OUT0";
    out_text[1] = "OUT1";
    out_obj = new Object[2];
    out_obj_index = new int[2];
    w = 76;
    h = 36;
    bt.setIcon(img_off);
    bt.setSelectedIcon(img_on);
    bt.setToolTipText(ToolTipText);
    bt.setMargin(new Insets(0,0,0,0));
    // panel_c is taken out before init, and the button goes in its place afterwards.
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
    // With inputs 2 and 5, off gives OUT0 = 2 and OUT1 = infinity; on gives OUT0 = infinity and
    // OUT1 = 5.
    if (bt.isSelected()) {
      out[0] = Double.POSITIVE_INFINITY;
      out[1] = in[1];
    }
    else {
      out[0] = in[0];
      out[1] = Double.POSITIVE_INFINITY;
    }
    in[0] = in[1] = Double.NaN;
  }

  //Paint

  public void paint_info(Graphics g) {
  }
}
