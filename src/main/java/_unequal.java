/*
 * Inequality block built on _less with its own tooltip and icon: calc passes IN0 to OUT when the
 * inputs differ and gives positive infinity when they are equal, then clears both inputs to NaN.
 */
import java.awt.Graphics;
import java.awt.Image;

public class _unequal extends _less {
    
    private final Image img = new javax.swing.ImageIcon(getClass().getResource("_unequal.gif")).getImage();
  
   public _unequal() {
       
    ToolTipText = java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("Compares_values_IN0<>IN1_if_the_condition_is_met_OUT=IN0_else_OUT=INFINITY");
    try{init();}catch(Exception e){e.printStackTrace();}
  }

  public @Override void paint_info(Graphics gr) { 
    gr.drawImage(img,0,0,this);
  }
  
  public @Override void calc() { 
    // NaN equals nothing, so a NaN input always takes this branch; 3 and 4 give 3, while 3 and 3
    // give infinity.
    if(in[0]!=in[1]) out[0]=in[0];
    else out[0] = Double.POSITIVE_INFINITY;
    in[0] = Double.NaN;
    in[1] = Double.NaN;
  }
}
