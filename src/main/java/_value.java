/*
 * Display block that passes its input straight to its output and shows the current output as text.
 * calc copies IN to OUT, clears IN to NaN and repaints, and the calc_pre and calc_post hooks
 * repaint as well.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _value extends JMCADObject{
  
  public _value() {
    isVisual = true;
    ToolTipText = java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("Shows_current_value")+" OUT=IN";
    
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
    w = 200;
    h = 10;
    try{init();}catch(Exception e){e.printStackTrace();}
  }

  public @Override void paint_info(Graphics gr){
    gr.setColor(Color.black);
      // An output that has never been set prints as NaN.
      gr.drawString(out[0]+"",5,16);
  }
  
  public @Override void calc_pre(){
    repaint();
  }
  public @Override void calc(){
    out[0] = in[0];
    in[0] = Double.NaN;
    repaint();
  }
  public @Override void calc_post(){
    repaint();
  }
}
