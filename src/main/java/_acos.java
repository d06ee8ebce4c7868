/*
 * Computes the arc cosine of its single input and scales the result to radians or degrees. The
 * unit choice is saved, reloaded and edited through a dialog panel. The field k is the divisor
 * applied in calc, and sel records which unit is chosen; write, parse and edit_post always set the
 * two together. Subclasses reuse this unit handling and replace only calc, the label and the
 * tooltip.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class _acos extends JMCADObject {

  private JCheckBox degreesBox;
  private JCheckBox radiansBox;
  /**
   * 0 means degrees and 1 means radians; write stores them as G and R.
   */
  private int sel = 1;
  /**
   * Divisor applied to the radian result: 1 for radians, PI/180 for degrees, so acos(0) = 1.5708
   * divided by 0.01745 gives 90.
   */
  protected double k = 1;

  public void write(RandomAccessFile outStream) throws IOException {
    super.write(outStream);
    outStream.writeBytes("units = " + (sel==0 ? "G" : "R") + "\n");
  }

  public void parse(String par_val){
    super.parse(par_val);
    StringTokenizer par_st = new StringTokenizer(par_val, "\n");
    while (par_st.hasMoreTokens()) {
      try {
        String field = par_st.nextToken().trim();
        if (field.length()!=0) {
          // A line such as units = G splits into the tokens units and G, because both the space
          // and the equals sign are delimiters.
          StringTokenizer field_st = new StringTokenizer(field, " =,\t");
          if (field_st.nextToken().equalsIgnoreCase("UNITS")) {
            String units_fld = field_st.nextToken();
            if (units_fld.equals("G")) {
              sel = 0;
              k = Math.PI/180;
            }
            else if (units_fld.equals("R")) {
              sel = 1;
              k = 1;
            }
            else
              error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_parametre_is_not_correctly_set_-_") + units_fld);
          }
        }
      }
      catch (Exception ex) {
        // A line with a key but no value throws here and is reported, and the remaining lines are
        // still read.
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

  public _acos() {
    try {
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
      ToolTipText = "OUT=acos(IN)";
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //Paint

  public void paint_info(Graphics g) {
    g.setColor(Color.black);
    g.drawString("acos", 5, 16);
  }

  public void calc() {
    out[0] = Math.acos(in[0])/k;
    in[0] = Double.NaN;
  }

  public void edit_pre() {
    edit_panel = new JPanel(new VerticalFlowLayout());
    degreesBox = new JCheckBox(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Degrees"), false);
    radiansBox = new JCheckBox(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Radians"), true);
    // Grouping the two boxes lets only one be ticked at a time; the start states passed above are
    // overridden below from sel.
    final ButtonGroup g = new ButtonGroup();
    JPanel degrees = new JPanel(new BorderLayout());
    JPanel radians = new JPanel(new BorderLayout());
    degrees.add(degreesBox, BorderLayout.WEST);
    radians.add(radiansBox, BorderLayout.WEST);
    edit_panel.add(degrees);
    edit_panel.add(radians);
    g.add(degreesBox);
    g.add(radiansBox);
    if (sel==0)
      degreesBox.setSelected(true);
    else
      radiansBox.setSelected(true);
  }

  /**
   * Must run after edit_pre, which creates the boxes; unless degrees is ticked, the setting falls
   * back to radians.
   */
  public void edit_post() {
    if (degreesBox.isSelected()) {
      k = Math.PI/180;
      sel = 0;
    }
    else {
      sel = 1;
      k = 1;
    }
  }
}
