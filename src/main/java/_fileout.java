/*
 * Records the block's inputs to a text file, one tab-separated row per calc, while passing each
 * input straight to the output of the same index. The input count and file name come from the
 * amount_in and file_in lines on load or from the editor, and both paths rebuild the input and
 * output arrays to that count. calc_pre opens the file and empties it, calc appends rows, and
 * calc_post closes it, so each run overwrites the previous data.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _fileout
	extends JMCADObject
{
	private final Image img=new ImageIcon(this.getClass().getResource("_fileout.gif")).getImage();
	private JTextField tf;
	private JTextField tf_in;
	/**
	 * Number of inputs and of matching outputs; zero gives a narrower block 60 pixels wide.
	 */
	private int count=0;
	private String file_name;
	private RandomAccessFile file_out;
	public void write(RandomAccessFile fout) throws IOException
	{
		super.write(fout);
		fout.writeBytes("file_in = "+file_name+"\n");
		fout.writeBytes("amount_in = "+count+"\n");
	}
	public void parse(String sIn)
	{
		StringTokenizer st0=new StringTokenizer(sIn,"\n");
		while(st0.hasMoreTokens())
		{
			try
			{
				String s=st0.nextToken().trim();
				if(s.length()==0){continue;}
				StringTokenizer st=new StringTokenizer(s," =,\t");
				String param=st.nextToken();
				if(param.equalsIgnoreCase("FILE_IN"))
				{
					try
					{
						file_name=s.substring(s.indexOf('=')+1).trim();
					}
					catch(Exception e)
					{
						file_name="";
					}
				}
				else
				if(param.equalsIgnoreCase("AMOUNT_IN"))
				{
					try
					{
						count=Integer.parseInt(st.nextToken());
					}
					catch(Exception e){error(e);}
				}
			}
			catch(Exception e){error(e);}
		}
		// Only w depends on the count: h is set to 36 in either case.
		if(count==0) w=60;else w=78;h=36;
		ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_recording_in_a_file")+" - "+file_name;
		// For amount_in of 2 this creates IN0, IN1 and OUT0, OUT1, all starting at NaN.
		in=new double[count];
		in_text=new String[count];
		out=new double[count];
		out_text=new String[count];
		out_obj=new Object[count];
		out_obj_index=new int[count];
		for(int i=0;i<count;i++)
		{
			in[i]=Double.NaN;
			in_text[i]="IN"+i;
			out[i]=Double.NaN;
			out_text[i]="OUT"+i;
		}
		super.parse(sIn);
		try
		{
			init();
		}
		catch(Exception e){error(e);}
	}
	public _fileout()
	{
		super();
		ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_recording_in_a_file");
		w=60;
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
		g.drawImage(img,panel_c.getWidth()/2-18,panel_c.getHeight()/2-18,this);
	}
	public void calc()
	{
		String row="";
		for(int i=0;i<in.length;i++)
		{
			out[i]=in[i];
			// For inputs 1.5 and 2 the row is 1.5, a tab, 2.0 and a tab; every value, the last
			// included, is followed by a tab, and the write adds a newline.
			row=row+out[i]+"\t";
			in[i]=Double.NaN;
		}
		// Without an open file the values are still passed through; a failed write reports the
		// error and stops the document.
		if(file_out!=null) try
		{
			file_out.writeBytes(row+"\n");
		}
		catch(Exception e){error(e);getDocument().Document_Calc_Stop();}
	}
	public void calc_pre()
	{
		try
		{
			// Mode rw creates the file if it is missing, and setLength(0) discards anything left
			// from an earlier run.
			file_out=new RandomAccessFile(file_name,"rw");
			file_out.setLength(0);
		}
		catch(Exception e){error(e);}
	}
	public void calc_post()
	{
		try
		{
			file_out.close();
		}
		catch(Exception e){error(e);}
	}
	public void edit_pre()
	{
    	edit_panel=new JPanel(new VerticalFlowLayout());
    	tf=new JTextField();
    	tf_in=new JTextField();
    	JPanel pane=new JPanel(new BorderLayout());
    	JPanel pane_in=new JPanel(new BorderLayout());
    	tf.setText(file_name==null?"":file_name);
    	tf_in.setText(""+count);
    	JButton button=new JButton("...");
    	button.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent event)
    		{
    			try
    			{
    				FileDialog fileChooser=new FileDialog(getFrame(),ResourceBundle.getBundle("JMCAD_Internationalize").getString("Save_data"),FileDialog.SAVE);
    				fileChooser.setDirectory(".");
    				fileChooser.show();
    				// Cancelling still sets file_name, but edit_post takes the name from tf, which
    				// changes only when a file is chosen.
    				file_name=fileChooser.getDirectory()+fileChooser.getFile();
    				if(fileChooser.getFile()!=null) tf.setText(file_name);
    			}
    			catch(Exception e){error(e);}
    		}
    	});
    	pane.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Name_of_a_file_for_data_recording")),"North");
    	pane.add(tf,"Center");
    	pane.add(button,"East");
    	pane_in.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Amount_of_inputs")),"North");
    	pane_in.add(tf_in,"Center");
    	edit_panel.add(pane);
    	edit_panel.add(pane_in);
	}
	public void edit_post()
	{
		try
		{
			// file_name is replaced before any check, so a blank name or a count that fails to
			// parse is reported through error after the stored name has already changed; the
			// arrays are rebuilt only once the count is parsed.
			file_name=tf.getText();
			if(file_name.trim().length()==0)
			{
				error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_name_of_a_file_for_data_recording_is_not_set!"));
				return;
			}
			count=Integer.parseInt(tf_in.getText());
			if(count==0) w=60;else w=76;
			h=36;
			ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_recording_in_a_file")+" - "+file_name;
			in=new double[count];
			in_text=new String[count];
			out=new double[count];
			out_text=new String[count];
			out_obj=new Object[count];
			out_obj_index=new int[count];
			for(int i=0;i<count;i++)
			{
				in[i]=Double.NaN;
				in_text[i]="IN"+i;
				out[i]=Double.NaN;
				out_text[i]="OUT"+i;
			}
			init();
			this.revalidate();
		}
		catch(Exception e){error(e);}
	}
}
