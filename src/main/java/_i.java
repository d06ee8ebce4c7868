/*
 * Generator block with no inputs that outputs a step counter. calc_pre resets the counter to zero,
 * and each start call sends the current value through put and then increments it, so the outputs
 * are 0, 1, 2 and so on.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _i extends JMCADObject
		{
      private long i = 0;

			public _i()
			{
				isGeneranor = true;
        
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Current_value_of_an_index_of_a_step_of_time");
        in = new double[0];
        in_text = new String[0];
        
        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";
        out_obj = new Object[1];
        out_obj_index = new int[1];
        
        w = 50;
        h = 10;
        panel_c.setBackground(Color.GREEN);
				try{init();}catch(Exception e){e.printStackTrace();}
			}
			public void paint_info(Graphics g)
			{
        g.setColor(Color.black);
        g.drawString("i", 8, 15);
			}
      public void calc_pre()
      {i=0;}
			public synchronized void start(long t0, long ti, long dt)
			{
        out[0] = i++;
        put();
			};
}
