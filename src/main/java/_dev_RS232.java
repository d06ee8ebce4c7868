/*
 * Bridges a serial port into the model. Settings (port name, baud rate, data bits, stop bits and
 * parity) are saved by write, restored by parse, and edited through the combo boxes that edit_pre
 * fills and edit_post reads back. calc_pre opens and configures the port from those fields and
 * registers this object for data-available events. Each calc then sends the TxD input as one byte,
 * and serialEvent passes each received byte to the block joined to output 0. calc_post closes both
 * streams and the port, so calc and serialEvent depend on calc_pre having succeeded first.
 */
import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class _dev_RS232 extends JMCADObject implements SerialPortEventListener {
	
	private final Image img = new ImageIcon(this.getClass().getResource("_dev_RS232.gif")).getImage();
	private JComboBox cb_port = new JComboBox();
	/**
	 * Items are strings, so edit_pre selects by BaudRate+"". A stored rate not in this list, such
	 * as 14400, leaves the current selection unchanged.
	 */
	private JComboBox cb_br = new JComboBox(new String[]{"110","150","300","600","1200","2400","4800","9600","19200","38400","57600","115200"});
	private JComboBox cb_db = new JComboBox(new String[]{"5","6","7","8"});
	/**
	 * "1.5" is the only entry that is not parsed as an integer: edit_post maps it to
	 * SerialPort.STOPBITS_1_5, and edit_pre maps that constant back to "1.5".
	 */
	private JComboBox cb_sb = new JComboBox(new String[]{"1","1.5","2"});
	private JComboBox cb_p = new JComboBox(new String[]{"NONE","ODD","EVEN","MARK","SPACE"});
	private String PortName = "";
	private int BaudRate = 9600;
	private int DataBits = 8;
	/**
	 * Holds 1, 2 or the STOPBITS_1_5 constant and is passed unchanged to setSerialPortParams.
	 * write stores it as an int, so 1.5 round-trips as that constant's integer value.
	 */
	private int StopBits = 1;
	private String Parity = "NONE";
	/**
	 * Serial ports are enumerated only on the first edit_pre for each object; later edits reuse
	 * that list.
	 */
	private boolean PortChacked = false;
	/**
	 * Stays null until calc_pre opens the port; calc_post closes it only when it is non-null.
	 */
	private SerialPort SPort = null;
	private InputStream ins;
	private OutputStream outs;
	
	
	@Override
	public void write(RandomAccessFile raf) throws IOException{
		// The superclass fields come first, then one "Key = value" line per setting. parse matches
		// these keys case-insensitively.
		super.write(raf);
		raf.writeBytes("PortName = "+PortName+"\n");
		raf.writeBytes("BaudRate = "+BaudRate+"\n");
		raf.writeBytes("DataBits = "+DataBits+"\n");
		raf.writeBytes("StopBits = "+StopBits+"\n");
		raf.writeBytes("Parity = "+Parity+"\n");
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
				// Splits on space, '=', ',' and tab, so "BaudRate = 9600" yields "BaudRate" and
				// then "9600". A value containing one of these characters is cut off at that
				// character.
				StringTokenizer s = new StringTokenizer(l," =,\t");
				String t = s.nextToken();
				if(t.equalsIgnoreCase("PORTNAME")){
					try{
						PortName = s.nextToken();
					}catch(Exception e){
						error(e);
					}
					continue;
				}
				if(t.equalsIgnoreCase("BAUDRATE")){
					try{
						BaudRate = Integer.parseInt(s.nextToken());
					}catch(Exception e){
						error(e);
					}
					continue;
				}
				if(t.equalsIgnoreCase("DATABITS")){
					try{
						DataBits = Integer.parseInt(s.nextToken());
					}catch(Exception e){
						error(e);
					}
					continue;
				}
				if(t.equalsIgnoreCase("STOPBITS")){
					try{
						StopBits = Integer.parseInt(s.nextToken());
					}catch(Exception e){
						error(e);
					}
					continue;
				}
				if(t.equalsIgnoreCase("PARITY")){
					try{
						Parity = s.nextToken();
					}catch(Exception e){
						error(e);
					}
					continue;
				}
			}catch(Exception e){
				error(e);
			}
		}
		// init() runs after all settings are read. The centre panel is then set to a 1x2 grid and
		// given a yellow half and a green half.
		try{
			this.init();
		}catch(Exception e){
			error(e);
		}
		JPanel jp1 = new JPanel();
		JPanel jp2 = new JPanel();
		jp1.setBackground(Color.YELLOW);
		jp2.setBackground(Color.GREEN);
		panel_c.setLayout(new GridLayout(1,2));
		panel_c.add(jp1);
		panel_c.add(jp2);
	}


	public _dev_RS232(){
		ToolTipText = "RS-232";
		in = new double[1];
		// Inputs start as NaN, and calc resets the input to NaN after each send.
		for(int i=0;i<in.length;i++){
			in[i] = Double.NaN;
		}
		in_text = new String[1];
		in_text[0] = "TxD";
		out = new double[1];
		for(int i=0;i<out.length;i++){
			out[i] = Double.NaN;
		}
		out_text = new String[3];
		out_obj = new Object[1];
		out_obj_index = new int[1];
		w = 76;
		h = 66;
		try{
			this.init();
		}catch(Exception e){
			e.printStackTrace();
		}
		JPanel jp1 = new JPanel();
		JPanel jp2 = new JPanel();
		jp1.setBackground(Color.YELLOW);
		jp2.setBackground(Color.GREEN);
		panel_c.setLayout(new GridLayout(1,2));
		panel_c.add(jp1);
		panel_c.add(jp2);
	}
	
	@Override
	public void paint_info(Graphics g) {
		g.drawImage(img, 0, 15, this);
	}
	
	@Override
	public void calc_pre(){
		try{
			// Opens the port under its own name with a 2000 ms timeout. An unknown or empty name
			// throws, and error() reports it, leaving SPort and the streams unset.
			SPort = (SerialPort) CommPortIdentifier.getPortIdentifier(PortName).open(PortName,2000);
			// Parity is matched case-insensitively. A value other than these five skips
			// setSerialPortParams, so the port keeps its open-time settings.
			if(Parity.equalsIgnoreCase("NONE")){
				SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_NONE);
			}else{
				if(Parity.equalsIgnoreCase("ODD")){
					SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_ODD);
				}else{
					if(Parity.equalsIgnoreCase("EVEN")){
						SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_EVEN);
					}else{
						if(Parity.equalsIgnoreCase("MARK")){
							SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_MARK);
						}else{
							if(Parity.equalsIgnoreCase("SPACE")){
								SPort.setSerialPortParams(BaudRate,DataBits,StopBits,SerialPort.PARITY_SPACE);
							}
						}
					}
				}
			}
			ins = SPort.getInputStream();
			outs = SPort.getOutputStream();
			// Any listener already on the port is removed first, because RXTX accepts only one
			// listener and addEventListener would otherwise throw.
			SPort.removeEventListener();
			SPort.addEventListener(this);
			// Only data-available notification is enabled here, so serialEvent acts on
			// DATA_AVAILABLE alone.
			SPort.notifyOnDataAvailable(true);
		}catch(Exception e){
			error(e);
		}
	}
	
	@Override
	public void calc(){
		try{
			if(!Double.isInfinite(in[0])){
					// OutputStream.write keeps the low 8 bits of the int: 65.7 becomes 65, and 300
					// becomes 44 (300 & 0xFF). Exceptions are swallowed, for example when outs was
					// never opened.
					outs.write((int)in[0]);
				in[0] = Double.NaN;
			}
		}catch(Exception e){
		}
	}
	
	@Override
	public void calc_post(){
		try{
			ins.close();
			outs.close();
		}catch(Exception e){
			error(e);
		}finally{
			// The port is closed in finally, so it is released even when closing a stream throws.
			if(SPort!=null) SPort.close();
		}
	}
	
	@Override
	public void edit_pre() {
		// Collects the names of all serial-type ports into the port combo box.
		if(!PortChacked){
			Vector v = new Vector();
			for(Enumeration e = CommPortIdentifier.getPortIdentifiers(); e.hasMoreElements();){
				CommPortIdentifier C = (CommPortIdentifier) e.nextElement();
				if(C.getPortType()==CommPortIdentifier.PORT_SERIAL){
					v.addElement(C.getName());
				}
			}
			String P[] = new String[v.size()];
			for(int i=0;i<P.length;i++){
				P[i] = v.elementAt(i)+"";
			}
			cb_port.setModel(new DefaultComboBoxModel(P));
			PortChacked = true;
		}
		cb_port.setSelectedItem(PortName);
		cb_br.setSelectedItem(BaudRate+"");
		cb_db.setSelectedItem(DataBits+"");
		// Turns the 1.5 constant back into the combo's "1.5" label; 1 and 2 are shown as their own
		// digits.
		cb_sb.setSelectedItem(StopBits==SerialPort.STOPBITS_1_5?"1.5":StopBits+"");
		cb_p.setSelectedItem(Parity);
		// A new panel is built on every call. Labels sit in column 0 and combos in column 1 on
		// rows 0 to 4; the first row uses the default relative placement, so its label and combo
		// share row 0.
		edit_panel = new JPanel(new GridBagLayout());
		GridBagConstraints l_gbc = new GridBagConstraints();
		l_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Port")+": "),l_gbc);
		GridBagConstraints e_gbc = new GridBagConstraints();
		e_gbc.fill = GridBagConstraints.HORIZONTAL;
		e_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(cb_port,e_gbc);
		l_gbc = new GridBagConstraints();
		l_gbc.gridx = 0;
		l_gbc.gridy = 1;
		l_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Baud_Rate")+": "),l_gbc);
		e_gbc = new GridBagConstraints();
		e_gbc.gridx = 1;
		e_gbc.gridy = 1;
		e_gbc.fill = GridBagConstraints.HORIZONTAL;
		e_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(cb_br,e_gbc);
		l_gbc = new GridBagConstraints();
		l_gbc.gridx = 0;
		l_gbc.gridy = 2;
		l_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_Bits")+": "),l_gbc);
		e_gbc = new GridBagConstraints();
		e_gbc.gridx = 1;
		e_gbc.gridy = 2;
		e_gbc.fill = GridBagConstraints.HORIZONTAL;
		e_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(cb_db,e_gbc);
		l_gbc = new GridBagConstraints();
		l_gbc.gridx = 0;
		l_gbc.gridy = 3;
		l_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Stop_Bits")+": "),l_gbc);
		e_gbc = new GridBagConstraints();
		e_gbc.gridx = 1;
		e_gbc.gridy = 3;
		e_gbc.fill = GridBagConstraints.HORIZONTAL;
		e_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(cb_sb,e_gbc);
		l_gbc = new GridBagConstraints();
		l_gbc.gridx = 0;
		l_gbc.gridy = 4;
		l_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Parity")+": "),l_gbc);
		e_gbc = new GridBagConstraints();
		e_gbc.gridx = 1;
		e_gbc.gridy = 4;
		e_gbc.fill = GridBagConstraints.HORIZONTAL;
		e_gbc.anchor = GridBagConstraints.WEST;
		edit_panel.add(cb_p,e_gbc);
	}

	@Override
	public void edit_post() {
		try{
			// If no port is selected, the item is null and PortName becomes the text "null". A
			// parse failure stops at that field, leaving the fields already assigned.
			PortName = cb_port.getSelectedItem()+"";
			BaudRate = Integer.parseInt(cb_br.getSelectedItem()+"");
			DataBits = Integer.parseInt(cb_db.getSelectedItem()+"");
			StopBits = "1.5".equals(cb_sb.getSelectedItem())?SerialPort.STOPBITS_1_5:Integer.parseInt(cb_sb.getSelectedItem()+"");
			Parity = cb_p.getSelectedItem()+"";
		}catch(Exception e){
			error(e);
		}
	}

	@Override
	public void serialEvent(SerialPortEvent event) {
		// Line-status and modem-status events are ignored.
		switch(event.getEventType()){
			case SerialPortEvent.BI:
			case SerialPortEvent.OE:
			case SerialPortEvent.FE:
			case SerialPortEvent.PE:
			case SerialPortEvent.CD:
			case SerialPortEvent.CTS:
			case SerialPortEvent.DSR:
			case SerialPortEvent.RI:
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
			break;
			case SerialPortEvent.DATA_AVAILABLE:
				// forward every received byte to the connected object
				try{
					int x = -1;
					// Reads until read() returns -1. Each byte, 0 to 255, goes through set() to
					// the input numbered out_obj_index[0] of the object in out_obj[0], if one is
					// joined.
					while((x = ins.read())>-1){
						if(!Double.isInfinite(x) && !Double.isNaN(x) && out_obj[0]!=null){
							((JMCADObject)out_obj[0]).set(x,out_obj_index[0]);
						}
					}
				}catch(IOException ex){
					ex.printStackTrace();
				}
			break;
		}
	}

}
