/*
 * Selects one of two inputs. calc sends IN1 to OUT when IN0 is positive or negative infinity, and
 * IN2 otherwise, including when IN0 is NaN. It then resets all three inputs to NaN so that each
 * value is used once.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class _if extends JMCADObject
		{
			private final Image img = new ImageIcon(getClass().getResource("_if.gif")).getImage();
			
			public _if()
			{
				ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Checks_the_value_IN0_if_it_equals_INFINITY_that__OUT=IN1_else_OUT=IN2");
        
        in = new double[3];
        in[0] = Double.NaN;
        in[1] = Double.NaN;
        in[2] = Double.NaN;
        in_text = new String[3];
        in_text[0] = "IN0";
        in_text[1] = "IN1";
        in_text[2] = "IN2";
        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";
        out_obj = new Object[1];
        out_obj_index = new int[1];
        
        w = 76;
				try{init();}catch(Exception e){e.printStackTrace();}
			}
			public void paint_info(Graphics g)
			{
        // The icon's corner is placed 18 pixels left of and above the panel centre.
        g.drawImage(img, panel_c.getWidth()/2-18, panel_c.getHeight()/2-18, this);
      };
      public void calc()
      {
        if(Double.isInfinite(in[0])) out[0] = in[1];
        else out[0] = in[2];
        in[0] = Double.NaN;
        in[1] = Double.NaN;
        in[2] = Double.NaN;
      }
};
