/*
 * Passes a single value out of the document unchanged: calc copies IN to OUT and clears IN. The
 * output's label is the exit name, which the user edits through edit_pre and edit_post, and the
 * new name is shown in the tooltip as name=IN.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  Class. Exit from the document.
 */
public class _docout
	extends JMCADObject
{
	private final Image img=new ImageIcon(this.getClass().getResource("_docout.gif")).getImage();
	public _docout()
	{
		super();
		ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Exit_from_the_document")+" OUT=IN";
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
		panel_c.setBackground(Color.YELLOW);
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
		// Resetting IN to NaN after the copy means a later calc without a fresh input yields NaN
		// rather than repeating the old value.
		out[0]=in[0];
		in[0]=Double.NaN;
	}

	private JTextField tf;
	/**
	 * Builds the editor with one text field preset to the current exit name; edit_post reads that
	 * same field back, so it relies on this having run first.
	 */
	public void edit_pre()
	{
    	edit_panel=new JPanel(new VerticalFlowLayout());
    	JPanel panel=new JPanel(new BorderLayout());
    	tf=new JTextField();
    	tf.setText(out_text[0]);
    	panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Exit_name")),"West");
    	panel.add(tf,"Center");
    	edit_panel.add(panel);
	}
    public void edit_post()
    {
   		try
    	{
        	// Only the emptiness check trims; a name such as " y " is stored with its spaces and
        	// appears that way in the tooltip. A blank name is reported and the old name and
        	// tooltip stay in place.
        	if(tf.getText().trim().length()!=0)
        	{
        		out_text[0]=tf.getText();
        		ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Exit_from_the_document")+" "+tf.getText()+"=IN";
        		init();
            	this.revalidate();
        	}
        	else
        		error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_exit_name_is_not_set!"));
    	}
    	catch(Exception e){error(e);}
    }
}
