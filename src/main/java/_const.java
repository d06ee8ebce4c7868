/*
 * Source block with no inputs that holds one constant in out[0]. It saves the constant as a value
 * line, reloads it in parse and lets the user edit it through a text field. The constant is 0
 * after construction, and start calls put when a run begins; the class defines no calc of its own.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _const extends JMCADObject{

  private JTextField val_txFld;

  public void write(RandomAccessFile outStream) throws IOException {
    super.write(outStream);
    // Uses the Double text form, so 2.5 is written as value = 2.5 and read back by parse.
    outStream.writeBytes("value = " + out[0] +"\n");
  }

  public void parse(String par_val){
    super.parse(par_val);
    StringTokenizer par_st = new StringTokenizer(par_val,"\n");
    while (par_st.hasMoreTokens()) {
      try {
        String field = par_st.nextToken().trim();
        if (field.length()!=0) {
          StringTokenizer field_st = new StringTokenizer(field," =,\t");
          // Keys other than VALUE are skipped; a non-numeric value throws, is reported and leaves
          // the previous constant in place.
          if(field_st.nextToken().equalsIgnoreCase("VALUE"))
            out[0] = Double.parseDouble(field_st.nextToken());
        }
      }
      catch (Exception ex) {
        error(ex);
      }
    }
    try {
      init();
    }
    catch (Exception ex) {
      error(ex);
    }
  }

  public _const() {
    isGeneranor = true;
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Constant");
    in = new double[0];
    in_text = new String[0];
    out = new double[1];
    out[0] = 0;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 75;
    h = 10;
    panel_c.setBackground(Color.GREEN);
    try {
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //Paint

  public void paint_info(Graphics g) {
    g.setColor(Color.black);
    g.drawString("Const", 5, 15);
  }

  //Puts the constant value on the output at start

  public synchronized void start(long t0, long ti, long dt) {
    put();
  }

  //Show panel for editing

  public void edit_pre() {
    edit_panel = new JPanel(new BorderLayout());
    val_txFld = new JTextField();
    // The field starts with the current constant, so an unchanged dialog writes the same value
    // back.
    val_txFld.setText(out[0]+"");
    edit_panel.add(val_txFld, BorderLayout.CENTER);
    edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Value")), BorderLayout.WEST);
  }

  //Apply the edited value

  public void edit_post() {
    try {
      // If the text is not a number, parseDouble throws before the assignment, so the old constant
      // stays and the error is reported.
      out[0] = Double.parseDouble(val_txFld.getText());
    }
    catch (Exception ex) {
      error(ex);
    }
  }
}
