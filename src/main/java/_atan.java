/*
 * Arc tangent variant of _acos sharing its unit setting; atan(1) gives 0.7854 in radians and 45
 * when degrees are chosen.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _atan extends _acos {

  public _atan() {
    ToolTipText = "OUT=atan(IN)";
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
    g.drawString("atan", 5, 16);
  }

  public void calc() {
    out[0] = Math.atan(in[0])/k;
    in[0] = Double.NaN;
  }
}
