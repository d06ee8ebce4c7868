/*
 * Generator block with no inputs. On every start call it outputs the time elapsed since t0 and
 * passes it on through put; the tooltip gives the unit as milliseconds.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

public class _ti_t0 extends JMCADObject{
	
	public _ti_t0(){super();
	 isGeneranor = true;			
	 ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Current_time_from_the_beginning_of_start_of_model")+", "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms");
     in= new double[0];
	 in_text = new String[0];	 
	 out= new double[1];
	 out[0] = Double.NaN;
     out_text = new String[1];	
     out_text[0] = "OUT";		 
	 out_obj = new Object[1];
	 out_obj_index = new int[1];		 
     w = 60; h = 10;		
	 panel_c.setBackground(Color.GREEN);	
	 try {init();} catch (Exception e) {e.printStackTrace();}
	}
		
	public void paint_info(Graphics g){	
	 g.setColor(Color.black);	
	 g.drawString("ti-to",5,15);				
	}	
	
	public synchronized void start(long t0, long ti, long dt){		
		// The subtraction is done on longs before widening to double: t0 = 1000 and ti = 1250 give
		// 250.
		out[0] = ti-t0 ; put();
	}
	
}
