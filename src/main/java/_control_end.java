/*
 * Sink block with one input that stops the document run whenever that input is not infinite.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _control_end extends JMCADObject {

  private final Image img = new ImageIcon(getClass().getResource("_control_end.gif")).getImage();

  public _control_end() {
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_modelling_stop_if_on_input_IN_moves_value");
    in = new double[1];
    in[0] = Double.NaN;
    in_text = new String[1];
    in_text[0] = "IN";
    w = 66;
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
    g.drawImage(img,0,0,this);
  }

  public void calc() {
    // Only positive or negative infinity lets the run continue; any finite number, and NaN as
    // well, stops it.
    if (! Double.isInfinite(in[0])) {
      getDocument().Document_Calc_Stop();
    }
    in[0] = Double.NaN;
  }
}
