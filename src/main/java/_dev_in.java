/*
 * Feeds values read from a file or device path into the model as a source with no inputs. calc_pre
 * opens the path stored in device, and each calc reads the next 8-byte double into OUT. If no
 * value can be read, OUT becomes positive infinity, the same value it starts with. calc_post
 * closes the streams, and device is saved and restored by write and parse.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _dev_in extends JMCADObject{
	
	private final Image img = new ImageIcon(this.getClass().getResource("_dev_in.gif")).getImage();
	private JTextField tf = new JTextField();
	private String device = "";
	private FileInputStream ins;
	private DataInputStream dins;
	
	@Override
	public void write(RandomAccessFile raf) throws IOException{
		super.write(raf);
		raf.writeBytes("device = "+device+"\n");
	}

	@Override
	public void parse(String props){
		super.parse(props);
		StringTokenizer st = new StringTokenizer(props,"\n");
		while(st.hasMoreTokens()){
			try{
				String l = st.nextToken().trim();
				if(l.length()==0){
					continue;
				}
				// The path is split on space, '=', ',' and tab, so "device = /dev/ttyS0" yields
				// "/dev/ttyS0", while a path containing a space is cut at the space.
				StringTokenizer s = new StringTokenizer(l," =,\t");
				String t = s.nextToken();
				if(t.equalsIgnoreCase("DEVICE")){
					try{
						device = s.nextToken();
					}catch(Exception e){
						error(e);
					}
					continue;
				}
			}catch(Exception e){
				error(e);
			}
		}
		try{
			this.init();
		}catch(Exception e){
			error(e);
		}
	}


	public _dev_in(){
		isGeneranor = true;
		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_in_the_document_from_the_device");
		in = new double[0];
		in_text = new String[0];
		out = new double[1];
		// Starts as positive infinity, the value calc also writes when no data can be read.
		out[0] = Double.POSITIVE_INFINITY;
		out_text = new String[1];
		out_text[0] = "OUT";
		out_obj = new Object[1];
		out_obj_index = new int[1];
		w = 67;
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
	public void calc_pre(){
		try{
			ins = new FileInputStream(device);
			dins = new DataInputStream(ins);
		}catch(Exception e){
			this.error(e);
		}
	}
	
	@Override
	public synchronized void start(long t0, long ti, long dt){
		put();
	}

	@Override
	public void calc(){
		try{
			// readDouble reads 8 bytes as a big-endian IEEE 754 double. End of data (EOFException)
			// or a stream that failed to open both turn OUT into positive infinity.
			out[0] = dins.readDouble();
		}catch(Exception e){
			out[0] = Double.POSITIVE_INFINITY;
		}
	}
	
	@Override
	public void calc_post(){
		try{
			// The wrapper is closed before the underlying file stream.
			dins.close();
			ins.close();
		}catch(Exception e){
			error(e);
		}
	}
	
	@Override
	public void edit_pre() {
		edit_panel = new JPanel(new BorderLayout());
		tf.setText(device+"");
		edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Device")),BorderLayout.WEST);
		edit_panel.add(tf,BorderLayout.CENTER);
		edit_panel.add(new JLabel(" "),BorderLayout.NORTH);
		edit_panel.add(new JLabel(" "),BorderLayout.SOUTH);
	}

	@Override
	public void edit_post() {
		try{
			// The text is stored as typed, with no trimming; an empty path is accepted here and
			// fails only when calc_pre opens it.
			device = tf.getText();
		}catch(Exception e){
			error(e);
		}
	}
	
}
