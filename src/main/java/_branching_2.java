/*
 * Fan-out block that copies one input to two outputs, so the same value is available on two output
 * ports.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _branching_2 extends JMCADObject {

  private final Image img = new ImageIcon(getClass().getResource("_branching_2.gif")).getImage();

  public _branching_2() {
    ToolTipText = "OUT=IN";
    in = new double[1];
    in[0] = Double.NaN;
    in_text = new String[1];
    in_text[0] = "IN";
    // Both outputs share the label OUT because each carries the same value.
    out = new double[2];
    out[0] = Double.NaN;
    out[1] = Double.NaN;
    out_text = new String[2];
    out_text[0] = "OUT";
    out_text[1] = "OUT";
    out_obj = new Object[2];
    out_obj_index = new int[2];
    w = 72;
    h = 36;
    try {
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //Paint

  public void paint_info(Graphics g) {
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, w, h);
    g.drawImage(img,0,0,this);
  }

  public void calc() {
    out[0] = in[0];
    out[1] = in[0];
    // The input is reset to NaN only after both copies have been taken.
    in[0] = Double.NaN;
  }
}
