/*
 * Tangent block built on _acos: calc takes Math.tan of IN multiplied by the inherited k, then
 * resets IN to NaN.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _tan extends _acos{
	
	public _tan(){super();
     ToolTipText = "OUT=tan(IN)";	
	 try {init();} catch (Exception e) {e.printStackTrace();}
	}
	
	public void paint_info(Graphics g){	
	 g.setColor(Color.black);	
	 g.drawString("tan",5,16);				
	}
	
	public void calc(){
	  out[0]=Math.tan(in[0]*k);
   in[0]=Double.NaN;		
	}
	
}
