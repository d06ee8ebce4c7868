/*
 * Network output block: each calc sends IN as a binary double over a TCP socket to a configured
 * host and port and passes it through to OUT. calc_pre makes the first connection attempt; when a
 * write fails, calc sets OUT to infinity and starts a background reconnect. calc_post closes the
 * stream and socket. Host and port are saved as "port" and "InetAddress" lines and edited in two
 * text fields.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _netout extends JMCADObject {

	private final Image img=new ImageIcon(this.getClass().getResource("_netout.gif")).getImage();
	private Thread thread;
	private JTextField tf_ip=new JTextField();
	private JTextField tf_port=new JTextField();
	
	private Socket socket;
	private DataOutputStream dos;
	private int port=11011;
	private String inetAddress="localhost";
	/**
	 * True while a reconnect thread is running, so repeated failed writes start at most one
	 * reconnect at a time.
	 */
	private boolean isConecting =false;
	public void write(RandomAccessFile raf) throws IOException{
		super.write(raf);
		raf.writeBytes("port = "+port+"\n");
		raf.writeBytes("InetAddress = "+inetAddress+"\n");
	}

	public void parse(String s){
		super.parse(s);
		StringTokenizer st=new StringTokenizer(s,"\n");
		while(st.hasMoreTokens()){
			try{
				String line=st.nextToken().trim();
				if(line.length()==0)
					continue;
				// Keys are matched without regard to case; a port of NAN is skipped and the
				// previous port kept.
				StringTokenizer lx=new StringTokenizer(line," =,\t");
				String name=lx.nextToken();
				if(name.equalsIgnoreCase("PORT")){
					String value=lx.nextToken();
					if(value.equalsIgnoreCase("NAN"))
						continue;
					port=Integer.parseInt(value);
				}else if(name.equalsIgnoreCase("INETADDRESS")){
					inetAddress=lx.nextToken();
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

	public _netout(){
		this.ToolTipText = 
			ResourceBundle.getBundle("JMCAD_Internationalize").
			getString("Exit_from_the_document_for_network_connection_OUT=IN,_if_there_is_no_connection_OUT=INFINITY");
		in = new double[1];
		in_text = new String[1];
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
		panel_c.setBackground(Color.YELLOW);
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
			// A failed connect is ignored here; dos then stays unset, the first calc's write
			// throws, and that starts a reconnect.
			socket = new Socket(inetAddress,port);
			dos = new DataOutputStream(socket.getOutputStream());
		}catch(Exception ex){

		}
	}
	public void calc(){
		try{
			// On success OUT mirrors IN, e.g. IN 3.5 is sent and OUT becomes 3.5.
			dos.writeDouble(in[0]);
			out[0] = in[0];
		}catch(Exception ex){
			out[0] = Double.POSITIVE_INFINITY;
			// Values computed while the reconnect runs are not sent; each such calc yields OUT =
			// infinity.
			if(!isConecting){
				try{
					isConecting=true;
					thread= new Thread(){
						public void run() {
							try{
								if(socket!=null)
									socket.close();
								socket = new Socket(inetAddress,port);
								dos = new DataOutputStream(socket.getOutputStream());
							}catch(Exception exx){
								// The flag is cleared on both success and failure, so the next
								// failed write can try again.
								isConecting=false;
							}
							isConecting=false;
						};
					};
					thread.start();
				}catch(Exception _ex){}
			}
		}
		in[0] = Double.NaN;
	}
	public void calc_post(){
		try{
			dos.close();
			socket.close();
		}catch(Exception ex){
			error(ex);
		}
	}
	public void edit_pre(){
		edit_panel = new JPanel(new BorderLayout());
		tf_ip.setText(this.inetAddress);
		tf_port.setText(this.port+"");
		JPanel jp = new JPanel(new BorderLayout());
		edit_panel.add(new JLabel("IP"), "West");
		jp.add(tf_ip,"Center");
		jp.add(new JLabel("Port"),"East");
		edit_panel.add(tf_port, "East");
		edit_panel.add(jp,"Center");
		edit_panel.add(new JLabel(" "),"North");
		edit_panel.add(new JLabel(" "),"South");
	}
	public void edit_post(){
		try{
			// The port is parsed before either field is assigned, so a bad port leaves both host
			// and port unchanged.
			int port=Integer.parseInt(tf_port.getText());
			String inetAddress=tf_ip.getText();
			this.port=port;
			this.inetAddress=inetAddress;
		}catch(Exception ex){
			error(ex);
		}
	}
}
