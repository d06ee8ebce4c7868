/*
 * Comparison block that reuses the _less superclass but replaces the test with exact equality:
 * equal inputs pass IN0 through, anything else gives positive infinity, and both inputs are then
 * reset to NaN.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _equally
	extends _less
{
	private final Image img=new ImageIcon(this.getClass().getResource("_equally.gif")).getImage();
	public _equally()
	{
		super();
		ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Compares_values_IN0=IN1_if_the_condition_is_met_OUT=IN0_else_OUT=INFINITY");
		try
		{
			init();
		}
		catch(Exception e){e.printStackTrace();}
	}
	public void paint_info(Graphics g)
	{
		g.drawImage(img,0,0,this);
	}
    public void calc()
	{
    	// With IN0 and IN1 both 3, OUT is 3; with 3 and 4 it is infinity. Since NaN never equals
    	// itself, a missing input always yields infinity.
    	if(in[0]==in[1])
    		out[0]=in[0];
    	else
    		out[0]=Double.POSITIVE_INFINITY;
	    in[0]=Double.NaN;
	    in[1]=Double.NaN;
	}
}
