/*
 * Outputs e raised to its single input, then resets the input to NaN.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _exp
	extends JMCADObject
{
	public _exp()
	{
		super();
		ToolTipText="OUT=e^IN";
		in=new double[1];
		in[0]=Double.NaN;
		in_text=new String[1];
		in_text[0]="IN";
		out=new double[1];
		out[0]=Double.NaN;
		out_text=new String[1];
		out_text[0]="OUT";
		out_obj=new Object[1];
		out_obj_index=new int[1];
		w=75;h=10;
		try
		{
			init();
		}
		catch(Exception e){e.printStackTrace();}
	}
	public void paint_info(Graphics g)
	{
		g.setColor(Color.black);
		g.drawString("exp",5,16);
	}
	public void calc()
	{
    		// Math.exp gives 1 for 0 and about 2.718 for 1, returns NaN for a NaN input and
    		// overflows to infinity above roughly 709.78.
    		out[0]=Math.exp(in[0]);
    		in[0]=Double.NaN;
	}
}
