/*
 * Arc sine variant of _acos that inherits the unit setting, so k divides the radian result; only
 * the label, tooltip and calc differ.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _asin extends _acos {

  public _asin() {
    ToolTipText = "OUT=asin(IN)";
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
    g.drawString("asin", 5, 16);
  }

  public void calc() {
    out[0] = Math.asin(in[0])/k;
    in[0] = Double.NaN;
  }
}
