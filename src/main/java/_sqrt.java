/*
 * Outputs the square root of its single input X each time calc runs, then resets X to NaN.
 */
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _sqrt extends JMCADObject{
 private final Image img = new ImageIcon(getClass().getResource("_sqrt.gif")).getImage(); 
	
	public _sqrt(){super();
	 ToolTipText = "OUT=X^0.5";
     in= new double[1];
	 in[0]=Double.NaN;
	 in_text = new String[1];	
     in_text[0] = "X";
	 out= new double[1];
	 out[0]=Double.NaN;
     out_text = new String[1];	
     out_text[0] = "OUT";	
	 out_obj = new Object[1];
	 out_obj_index = new int[1];	 
     w = 76; h = 36;		
	 
	 try {init();} catch (Exception e) {e.printStackTrace();}
	}
	
	public void paint_info(Graphics g){	
	  g.drawImage(img,0,0,this);		
	}	
	
	public void calc(){
	  // Math.sqrt of a negative input such as -4 is NaN, and NaN stays NaN; sqrt(2.25) is 1.5.
	  out[0]=Math.sqrt(in[0]);	
	  in[0]=Double.NaN;			
	}
	
}
