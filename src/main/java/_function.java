/*
 * Block meant for a user-defined function of named parameters, whose calc only copies the first
 * input to the output and resets it to NaN. The editor holds a parameter list and a function text;
 * edit_post stores both, with spaces stripped from the function, and rebuilds the inputs so that
 * each listed parameter becomes an input named after it.
 */
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _function
	extends JMCADObject
{
	private final Image img=new ImageIcon(this.getClass().getResource("_function.gif")).getImage();
	private JTextField tfx;
	private JTextField tff;
  private String st_param="IN";
  private String st_function="IN";
  public _function()
	{
		super();
		ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Does_not_work!")+ResourceBundle.getBundle("JMCAD_Internationalize").getString("Function_defined_by_the_user")+" OUT=f(...)";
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
		w=76;
		h=36;
		try
		{
			init();
		}
		catch(Exception e){e.printStackTrace();}
	}
	public void paint_info(Graphics g)
	{
		g.drawImage(img,panel_c.getWidth()/2-18,panel_c.getHeight()/2-18,this);
	}
	public void calc()
	{
	    	out[0]=in[0];
	    	in[0]=Double.NaN;
	}
	public void edit_pre()
	{
    	edit_panel=new JPanel(new VerticalFlowLayout());
    	tfx=new JTextField();
    	tff=new JTextField();
    	JPanel panel1=new JPanel(new BorderLayout());
    	JPanel panel2=new JPanel(new BorderLayout());
    	tfx.setText(st_param);
    	panel1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Parametres")),"West");
    	panel1.add(tfx,"Center");
    	tff.setText(st_function);
    	panel2.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Function")),"West");
    	panel2.add(tff,"Center");
    	edit_panel.add(panel1);
    	edit_panel.add(panel2);
	}
	public void edit_post()
	{
		// The size is reset to 76 by 36 whatever the number of parameters.
		w=76;
		h=36;
		st_param=tfx.getText();
		st_function=tff.getText().replaceAll(" ","");
		// Both countTokens calls run before any token is taken, so both arrays get the same size;
		// for "x, y" that is two inputs named x and y.
		StringTokenizer st0=new StringTokenizer(st_param," ,");
		in=new double[st0.countTokens()];
		for(int i=0;i<in.length;i++)
			in[i]=Double.NaN;
		in_text=new String[st0.countTokens()];
		int i=0;
		while(st0.hasMoreTokens())
		{
			in_text[i]=st0.nextToken();
			i++;
		}
		try
		{
			init();
		}
		catch(Exception e){e.printStackTrace();}
		this.getParent().validate();
		this.revalidate();
	}
}
