/*
 * Network input block with no inputs: it listens on a TCP port and copies each binary double a
 * client sends into OUT. calc_pre binds the server socket and starts a worker thread that accepts
 * clients and reads values, calling put() after each change to out[0]. calc_post stops the worker
 * and closes the sockets. The port is saved and loaded as a "port = N" line and edited in a text
 * field.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _netin extends JMCADObject {

	private final Image img=new ImageIcon(this.getClass().getResource("_netin.gif")).getImage();
	/**
	 * Volatile so the worker sees the null written by calc_post; the worker loops only while this
	 * field still refers to itself.
	 */
	private volatile Thread thread_server_socket;
	private JTextField tf=new JTextField();

	private ServerSocket server_socket;
	private Socket client_socket;

	private int port=11011;
	private DataInputStream dis;
	private double in_value;

	public void write(RandomAccessFile raf) throws IOException{
		super.write(raf);
		raf.writeBytes("port = "+port+"\n");
	}

	public void parse(String s){
		super.parse(s);
		StringTokenizer st=new StringTokenizer(s,"\n");
		while(st.hasMoreTokens()){
			try{
				String line=st.nextToken().trim();
				if(line.length()==0)
					continue;
				// Splitting on spaces, '=', commas and tabs turns "port = 11011" into "port" and
				// "11011"; a value of NAN leaves the port unchanged.
				StringTokenizer lx=new StringTokenizer(line," =,\t");
				if(lx.nextToken().equalsIgnoreCase("PORT")){
					String value=lx.nextToken();
					if(value.equalsIgnoreCase("NAN"))
						continue;
					port=Integer.parseInt(value);
				}
			}catch(Exception ex){
				error(ex);
			}
		}
		try {
			init();
		} catch (Exception e) {
			error(e);
		}
	}

	public _netin(){
		this.ToolTipText = 
			ResourceBundle.getBundle("JMCAD_Internationalize").
			getString("Input_in_the_document_for_network_connection_OUT=IN_if_there_is_no_connection_OUT=INFINITY");
		in = new double[0];
		in_text = new String[0];
		out = new double[1];
		// Infinity stands for "no connection" until a client sends data.
		out[0] = Double.POSITIVE_INFINITY;
		out_text = new String[1];
		out_text[0] = "OUT";
		out_obj = new Object[1];
		out_obj_index = new int[1];
		w = 66;
		h = 36;
		panel_c.setBackground(Color.GREEN);
		try{
			init();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void paint_info(Graphics g){
		g.drawImage(img,0,0,this);
	}
	public void calc_pre() {
		try{
			// If the port cannot be bound, the catch below reports it and stops the document's
			// calculation.
			server_socket = new ServerSocket(port);
			thread_server_socket = new Thread(){
				public void run() {
					while (thread_server_socket==this){
						try{
							// Any previous client is closed before accept blocks, so only one
							// sender is served at a time.
							if(client_socket!=null)
								client_socket.close();
							client_socket = server_socket.accept();
							dis = new DataInputStream(client_socket.getInputStream());
							// A NaN from the client ends this session and sends the loop back to
							// accept; end of stream or a closed socket throws instead.
							while(!Double.isNaN(in_value=dis.readDouble())){
								out[0]=in_value;
								put();
							}
						}catch(Exception ex){
							// On any failure OUT falls back to infinity and the thread waits one
							// second before trying again, so a failing accept does not loop at
							// full speed.
							out[0]=Double.POSITIVE_INFINITY;
							put();
							try{
								Thread.sleep(1000);
							}catch(Exception exx){}
						}
					}
				}
			};
			thread_server_socket.start();
		}catch(Exception ex){
			error(ex);
			this.getDocument().Document_Calc_Stop();
		}
	}
	public void calc_post(){
		try{
			Thread.yield();
			// Clearing the field ends the worker's loop; closing the server socket makes a blocked
			// accept throw so the worker reaches that check.
			thread_server_socket = null;
			if(dis!=null)
				dis.close();
			if(client_socket!=null)
				client_socket.close();
			if(server_socket!=null)
				server_socket.close();
		}catch(Exception ex){
			error(ex);
		}
	}
	public void edit_pre(){
		edit_panel = new JPanel(new BorderLayout());
		tf.setText(this.port+"");
		edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Port_of_network_connection")), "West");
		edit_panel.add(tf, "Center");
		edit_panel.add(new JLabel(" "),"North");
		edit_panel.add(new JLabel(" "),"South");
	}
	public void edit_post(){
		try{
			// A non-numeric entry is reported and the old port kept.
			port=Integer.parseInt(tf.getText());
		}catch(Exception ex){
			error(ex);
		}
	}
}
