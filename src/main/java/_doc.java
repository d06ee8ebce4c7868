/*
 * Stands for another model file stored by URI. Its ports are sized by scanning that file, counting
 * lines that mention "_docin" for inputs and "_docout" for outputs, and are named IN0.. and
 * OUT0... parse reads the URI, rebuilds the ports through edit_post, and only then hands the text
 * to the superclass. calc does nothing.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class _doc extends JMCADObject{
	
	private final Image img = new ImageIcon(this.getClass().getResource("_doc.gif")).getImage();
	private JTextField tf;

	private URI uri;
	private RandomAccessFile fin;
	
	@Override
	public void write(RandomAccessFile raf) throws IOException{
		super.write(raf);
		// With no URI chosen, the line is written with an empty value.
		raf.writeBytes("model = "+(uri==null?"":uri)+"\n");
	}

	@Override
	public void parse(String props){
		StringTokenizer st = new StringTokenizer(props,"\n");
		while(st.hasMoreTokens()){
			try{
				String l = st.nextToken().trim();
				if(l.length()==0){
					continue;
				}
				StringTokenizer s = new StringTokenizer(l," =,\t");
				String t = s.nextToken();
				if(t.equalsIgnoreCase("MODEL")){
					// An invalid URI throws URISyntaxException, which the loop's catch reports
					// before it moves on to the next line.
					uri = new URI(s.nextToken());
					continue;
				}
			}catch(Exception e){
				error(e);
			}
		}
		// the ports come from the model file, before the joins of the saved ports are read
		if(uri!=null) edit_post();
		super.parse(props);
	}

	public _doc(){
		ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Does_not_work!")+" Модель из файла";
		w = 60;
		h = 36;
		try{
			this.init();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void paint_info(Graphics g) {
		// Offsets of 18 centre an image 36 pixels wide and high within the panel.
		g.drawImage(img, panel_c.getWidth()/2-18, panel_c.getHeight()/2-18, this);
	}
	

	@Override
	public void calc(){
	}
	
	@Override
	public void edit_pre() {
		edit_panel = new JPanel(new VerticalFlowLayout());
		tf = new JTextField();
		JPanel jp = new JPanel(new BorderLayout());
		tf.setText(uri==null?"":uri.toString());
		JButton b = new JButton("...");
		b.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					FileNameExtensionFilter filter = new FileNameExtensionFilter(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Open_JMCAD_model_*.jmcad"), "jmcad");
					JFileChooser jfs = new JFileChooser(".");
					jfs.addChoosableFileFilter(filter);
					jfs.setFileFilter(filter);
					jfs.setMultiSelectionEnabled(false);
					int i = jfs.showOpenDialog((Component) e.getSource());
					if(i==JFileChooser.APPROVE_OPTION){
						File f = jfs.getSelectedFile();
						// The URI is taken only while the jmcad filter is active; a file picked
						// under another filter is ignored.
						if(jfs.getFileFilter().equals(filter)){
							uri = f.toURI();
							if(f!=null){
								tf.setText(uri.toString());
							}
						}
					}
				}catch(Exception ex){
					error(ex);
				}
			}
		});
		jp.add(new JLabel("Имя файла модели"),BorderLayout.NORTH);
		jp.add(tf,BorderLayout.CENTER);
		jp.add(b,BorderLayout.EAST);
		edit_panel.add(jp);
	}

	@Override
	public void edit_post() {
		try{
			System.out.println("Set URI: "+uri.toString().replace('/',File.separatorChar));
			// new File(uri) accepts only an absolute file: URI; any other kind throws, and the
			// outer catch reports it.
			fin = new RandomAccessFile(new File(uri),"r");
			// count the inputs and outputs declared in the model file
			int in_count=0,out_count = 0;
			// Counting is by substring on each line, so a line naming both types counts once for
			// each. For example, two "_docin" lines and one "_docout" line give IN0, IN1 and OUT0.
			for(String str;(str=fin.readLine())!=null;){
				if(str.indexOf("_docin")!=-1){
					in_count++;
				}
				if(str.indexOf("_docout")!=-1){
					out_count++;
				}
			}
			fin.close();
			w = 76;
			h = 36;
			in = new double[in_count];
			in_text = new String[in_count];
			out = new double[out_count];
			out_obj = new Object[out_count];
			out_obj_index = new int[out_count];
			for(int i=0;i<out_count;i++){
				out[i] = Double.NaN;
			}
			out_text = new String[out_count];
			for(int i=0;i<out_count;i++){
				out_text[i] = "OUT"+i;
			}
			for(int i=0;i<in_count;i++){
				in[i] = Double.NaN;
			}
			in_text = new String[in_count];
			for(int i=0;i<in_count;i++){
				in_text[i] = "IN"+i;;
			}
			try{
				this.init();
			}catch(Exception e){
				e.printStackTrace();
			}
			// getParent() is null before the block is placed in a container; the resulting
			// exception is reported after init() has already run.
			this.getParent().validate();
			this.revalidate();
		}catch(Exception ex){
			error(ex);
		}
	}
	
}
