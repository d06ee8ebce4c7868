/*
 * Two-input exclusive-or block that treats a value of at least 1 as true and outputs 1 or 0.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class _xor extends JMCADObject{
  private final Image img = new javax.swing.ImageIcon(getClass().getResource("_xor.gif")).getImage();
  
  public _xor() {
    ToolTipText = "XOR   OUT=(IN0 XOR IN1)";
    in = new double[2];
    in[0] = Double.NaN;
    in[1] = Double.NaN;
    in_text = new String[2];
    in_text[0] = "IN0";
    in_text[1] = "IN1";
    out = new double[1];
    out[0] = Double.NaN;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 76;
    h = 36;
    try{init();}catch(Exception e){e.printStackTrace();}
  }

  public @Override void paint_info(Graphics g){
    g.setColor(Color.WHITE); g.fillRect(0,0,w,h);
    g.drawImage(img,0,0,this);
  }

  /**
   * Infinite inputs are overwritten with 0 in place, so either infinity counts as false, and NaN
   * also fails the >= 1 test. For example, 2 and 0.5 give 1, 2 and infinity give 1, and 1.5 and 3
   * give 0.
   */
  public @Override void calc(){ 
    if(Double.isInfinite(in[0]))in[0] = 0;
    if(Double.isInfinite(in[1]))in[1] = 0;
    
    if((in[0]>=1)^(in[1]>=1)) out[0] = 1;
    else out[0] = 0;
  }

  
}
