/*
 * Copies IN to OUT on each calc and resets IN to NaN. Editing renames the single input, and the
 * new name also goes into the tooltip.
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

public class _docin extends JMCADObject{
	
	private final Image img = new ImageIcon(this.getClass().getResource("_docin.gif")).getImage();
	private JTextField tf;

	public _docin(){
		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_in_document_OUT=")+"IN";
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
		w = 76;
		h = 36;
		panel_c.setBackground(Color.GREEN);
		try{
			this.init();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void paint_info(Graphics g) {
		g.drawImage(img, 0, 0, this);
	}
	
	@Override
	public void calc(){
		out[0] = in[0];
		// Reset to NaN so a later calc without a new value passes NaN through instead of the old
		// value.
		in[0] = Double.NaN;
	}
	
	@Override
	public void edit_pre() {
		edit_panel = new JPanel(new VerticalFlowLayout());
		tf = new JTextField();
		JPanel jp = new JPanel(new BorderLayout());
		// The text field starts with the current input name.
		tf.setText(in_text[0]);
		jp.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_name")),BorderLayout.WEST);
		jp.add(tf,BorderLayout.CENTER);
		edit_panel.add(jp);
	}

	@Override
	public void edit_post() {
		try{
			// Blank or whitespace-only names are rejected with an error. Other text is stored
			// untrimmed, so " speed " keeps its spaces.
			if(tf.getText().trim().length()!=0){
				in_text[0] = tf.getText();
				ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_in_document_OUT=")+tf.getText();
				// init() runs again after in_text and ToolTipText change, then revalidate() asks
				// Swing to lay the block out again.
				this.init();
				this.revalidate();
			}else{
				error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_input_name_is_not_set!"));
			}
		}catch(Exception e){
			error(e);
		}
	}
	
}
