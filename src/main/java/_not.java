/*
 * Logical NOT block: values of 1 or more count as true, anything else, including infinity and NaN,
 * as false.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class _not extends JMCADObject {
	private final Image img=new ImageIcon(this.getClass().getResource("_not.gif")).getImage();
	public _not(){
		this.ToolTipText="NOT   OUT=NOT(IN)";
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
		w = 75;
		h = 35;
		try{
			init();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void paint_info(Graphics g){
		g.setColor(Color.WHITE);
		g.fillRect(0,0,w,h);
		g.drawImage(img,0,0,this);
	}
	public void calc(){
		// Examples: IN = 2 gives 0, IN = 0.5 gives 1, IN = infinity gives 1, and NaN fails the >=
		// test so it also gives 1.
		if(Double.isInfinite(in[0]))
			out[0] = 1;
		else if(in[0]>=1)
			out[0] = 0;
		else
			out[0] = 1;
		in[0] = Double.NaN;
	}
}
