/*
 * Feeds rows of numbers from a text file into the model, one row per start call. The file name is
 * saved and restored as a file_in line; parse and edit_post open the file once to count the tokens
 * on its first data line and size the outputs to match. During a run calc_pre opens the file, each
 * start reads the next data line into the outputs and calls put(), and calc_post closes it. Lines
 * starting with # or // and blank lines are skipped throughout, and reaching the end of the file
 * stops the document's calculation.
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

/**
 *  Class Reading data from a file.
 */
public class _filein
	extends JMCADObject
{
	private final Image img=new ImageIcon(this.getClass().getResource("_filein.gif")).getImage();
	private JTextField tf;
	private String file_name="";
	private RandomAccessFile fin;

	public void write(RandomAccessFile fout) throws IOException
	{
		super.write(fout);
		fout.writeBytes("file_in = "+file_name+"\n");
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
						// Everything after the first '=' is kept, so a path containing spaces or
						// commas survives, unlike the tokenized parameter name.
						file_name=s.substring(s.indexOf('=')+1).trim();
					}
					catch(Exception e)
					{
						file_name="";
					}
				}
			}
			catch(Exception e){error(e);}
		}
		if(file_name.length()!=0)try
		{
			fin=new RandomAccessFile(file_name,"r");
			String s;
			int count=0;
			while((s=fin.readLine())!=null)
				if(!s.trim().startsWith("#") &&
					!s.trim().startsWith("//") &&
					s.trim().length()!=0)
				{
					// For a first data line "1.5 2 7" this gives three outputs named OUT0 to OUT2;
					// a file with no data lines gives zero outputs.
					count=(new StringTokenizer(s)).countTokens();
					break;
				}
			fin.close();
			w=66;
			h=36;
			out=new double[count];
			out_obj=new Object[count];
			out_obj_index=new int[count];
			for(int i=0;i<count;i++)
				out[i]=Double.NaN;
			out_text=new String[count];
			for(int i=0;i<count;i++)
				out_text[i]="OUT"+i;
		}
		catch(Exception e){error(e);}
		// The superclass parse and init run after the outputs are resized, so they see the new
		// counts.
		super.parse(sIn);
		try
		{
			init();
		}
		catch(Exception e){error(e);}
	}
	public _filein()
	{
		super();
  		isGeneranor=true;
		ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("Data_reading_from_a_file");
		in=new double[0];
		in_text=new String[0];
		out=new double[0];
		out_text=new String[0];
		out_obj=new Object[0];
		out_obj_index=new int[0];
		w=60;
		h=36;
		panel_c.setBackground(Color.GREEN);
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
	public void edit_pre()
	{
    	edit_panel=new JPanel(new VerticalFlowLayout());
    	tf=new JTextField();
    	JPanel pane=new JPanel(new BorderLayout());
    	tf.setText(file_name==null?"":file_name);
    	JButton button=new JButton("...");
    	button.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent event)
    		{
    			try
    			{
    				FileDialog fileChooser=new FileDialog(getFrame(),ResourceBundle.getBundle("JMCAD_Internationalize").getString("Open_data_file"),FileDialog.LOAD);
    				fileChooser.setDirectory(".");
    				fileChooser.show();
    				// file_name is set even when the dialog is cancelled, but edit_post takes the
    				// name from tf, which changes only when a file was chosen.
    				file_name=fileChooser.getDirectory()+fileChooser.getFile();
    				if(fileChooser.getFile()!=null) tf.setText(file_name);
    			}
    			catch(Exception e){error(e);}
    		}
    	});
    	pane.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Name_of_a_file_with_data")),"North");
    	pane.add(tf,"Center");
    	pane.add(button,"East");
    	edit_panel.add(pane);
	}
	public void edit_post()
	{
		try
		{
			// The field value replaces file_name before the blank check, so a rejected blank name
			// still clears the stored one.
			file_name=tf.getText();
			if(file_name.trim().length()==0)
			{
				error(ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_name_of_a_file_with_data_is_not_set!"));
				return;
			}
			fin=new RandomAccessFile(file_name,"r");
			String s;
			int count=0;
			while((s=fin.readLine())!=null)
				if(!s.trim().startsWith("#") &&
					!s.trim().startsWith("//") &&
					s.trim().length()!=0)
				{
					count=(new StringTokenizer(s)).countTokens();
					break;
				}
			fin.close();
			w=66;h=36;
			out=new double[count];
			out_obj=new Object[count];
			out_obj_index=new int[count];
			for(int i=0;i<count;i++)
				out[i]=Double.NaN;
			out_text=new String[count];
			for(int i=0;i<count;i++)
				out_text[i]="OUT"+i;
			try
			{
				init();
			}
			catch(Exception e){e.printStackTrace();}
			this.getParent().validate();
			this.revalidate();
		}
		catch(Exception e){error(e);}
	}
	public void calc_pre()
	{
		try
		{
			fin=new RandomAccessFile(file_name,"r");
		}
		catch(Exception e){error(e);}
	}
	public void calc_post()
	{
		try
		{
			fin.close();
		}
		catch(Exception e){error(e);}
	}
	public synchronized void start(long t0,long ti,long dt)
	{
		try
		{
			// fin is null only if no file has been opened yet; a handle already closed by parse,
			// edit_post or calc_post fails on readLine and stops the run through the outer catch.
			if(fin==null) return;
			String s=fin.readLine();
			if(s==null) getDocument().Document_Calc_Stop();
			while(s!=null && (
				s.trim().startsWith("#") ||
				s.trim().startsWith("//") ||
				s.trim().length()==0
				))
				s=fin.readLine();
			if(s==null){getDocument().Document_Calc_Stop();return;}
			try
			{
				// Values fill out from index 0 in order; if a token fails to parse, the error is
				// reported, put() still runs, and outputs past the bad token keep the previous
				// row's values.
				StringTokenizer st=new StringTokenizer(s," ,\t");
				int i=0;
				while(st.hasMoreTokens())
				{
					out[i]=Double.parseDouble(st.nextToken());
					i++;
				}
			}
			catch(Exception e){error(e);}
			put();
		}
		catch(Exception e){error(e);getDocument().Document_Calc_Stop();}
	}
}
