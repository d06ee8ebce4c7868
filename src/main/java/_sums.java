/*
 * Keeps a running total of the values arriving on IN. calc_pre resets OUT to 0 at the start of a
 * run, and each calc adds the current input to it.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _sums extends JMCADObject{
 private final Image img = new ImageIcon(getClass().getResource("_sums.gif")).getImage();  
	
	public _sums(){super();
	 ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Sum")+" OUT=IN0+IN1+...+INn";
     in= new double[1];	 
	 in[0]=Double.NaN;
	 in_text = new String[1];	
     in_text[0] = "IN";
	 out= new double[1];
	 out[0] = Double.NaN;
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
	  // Infinite inputs are skipped; inputs 2 then 3 take OUT from 0 to 2 to 5.
	  if(!Double.isInfinite(in[0]))out[0]+=in[0];		  
      in[0]=Double.NaN;
	} 	
  
  public void calc_pre(){
	 out[0]=0.0;
  } 	
	
}
