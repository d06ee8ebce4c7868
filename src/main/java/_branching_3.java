/*
 * Fan-out block that copies one input to three output ports with the same label, using a taller
 * body (h 50 rather than 36).
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _branching_3 extends JMCADObject {

  private final Image img = new ImageIcon(getClass().getResource("_branching_3.gif")).getImage();

  public _branching_3() {
    ToolTipText = "OUT=IN";
    in = new double[1];
    in[0] = Double.NaN;
    in_text = new String[1];
    in_text[0] = "IN";
    out = new double[3];
    out[0] = Double.NaN;
    out[1] = Double.NaN;
    out[2] = Double.NaN;
    out_text = new String[3];
    out_text[0] = "OUT";
    out_text[1] = "OUT";
    out_text[2] = "OUT";
    out_obj = new Object[3];
    out_obj_index = new int[3];
    w = 72;
    h = 50;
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
    // The image is drawn 7 pixels down, inside the 50-pixel height.
    g.drawImage(img,0,7,this);
  }

  public void calc() {
    out[0] = in[0];
    out[1] = in[0];
    out[2] = in[0];
    // The input returns to NaN only after all three outputs hold its value.
    in[0] = Double.NaN;
  }

}
