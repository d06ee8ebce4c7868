/*
 * Builds the main window around one JMCADRTCDocument shown in a scroll pane and drives it from the
 * File, Blocks and Model menus. File actions pass through chooser, save_as, save and open, which
 * call the document's own save or open and then update. update retitles the frame, then relays out
 * and repaints the document. Exceptions go to error, which prints the trace and shows a dialog.
 * Menu titles come from the JMCAD_Internationalize bundle, but block items show raw class names.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 *  The program: a window with the model, its menus File, Blocks and Model.
 */
public class JMCAD extends JFrame
{
	/**
	 * Each row is one Blocks submenu: element 0 is the bundle key of its title, and the others are
	 * class names for Class.forName, so each must resolve in the default package, have a
	 * no-argument constructor and be a JMCADObject.
	 */
	static final String[][] BLOCKS={
		{"Math","_addition","_minus","_multiply","_divide","_max","_min","_module","_round","_sqrt","_exp","_log","_log10","_random","_sums","_function"},
		{"Trigonometry","_sin","_tan","_asin","_acos","_atan"},
		{"Comparison","_equally","_unequal","_less","_less_equally","_more","_more_equally"},
		{"Logic","_and","_and_not","_or","_or_not","_xor","_not"},
		{"Contacts","_if","_normally_closed_contact","_normally_opened_contact","_branching_2","_branching_3","_control_normally_closed_contact","_control_normally_closed_opened_contact"},
		{"Time","_t0","_ti","_ti_t0","_dt","_dt_control","_i"},
		{"Sources","_const","_var","_rectangular_wave","_rectangular_wave_control","_sinusoidal_wave","_sinusoidal_wave_control","_trapezoidal_wave","_trapezoidal_wave_control"},
		{"Display","_value","_lamp","_lamp_digital","_progress_bar_h","_progress_bar_v","_graph1","_graph1_gpu","_text","_image"},
		{"Control","_control_calc","_control_end"},
		{"Input/Output","_filein","_fileout","_netin","_netout","_soundin","_soundout","_dev_in","_dev_RS232","_lptin","_lptout"},
		{"Document","_doc","_docin","_docout"}};

	public JMCADRTCDocument document=new JMCADRTCDocument();
	public JCheckBoxMenuItem visual=new JCheckBoxMenuItem(text("Visual_panel"));

	private static String text(String key)
	{
		return ResourceBundle.getBundle("JMCAD_Internationalize").getString(key);
	}

	private JMenuItem item(JMenu menu,String key,ActionListener listener)
	{
		JMenuItem item=new JMenuItem(text(key));
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}

	public JMCAD()
	{
		super("JMCAD");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().add(new JScrollPane(document),BorderLayout.CENTER);

		JMenuBar bar=new JMenuBar();
		JMenu file=new JMenu(text("File"));
		item(file,"New",new ActionListener(){public void actionPerformed(ActionEvent e){
			visual.setSelected(false);
			document.clear();
			update();
		}});
		item(file,"Open...",new ActionListener(){public void actionPerformed(ActionEvent e){
			JFileChooser fc=chooser();
			if(fc.showOpenDialog(JMCAD.this)==JFileChooser.APPROVE_OPTION) open(fc.getSelectedFile());
		}});
		item(file,"Save",new ActionListener(){public void actionPerformed(ActionEvent e){
			// A document that was never saved has no file, so Save falls back to the Save as
			// chooser.
			if(document.file==null) save_as();
			else save(document.file);
		}});
		item(file,"Save_as...",new ActionListener(){public void actionPerformed(ActionEvent e){save_as();}});
		item(file,"Exit",new ActionListener(){public void actionPerformed(ActionEvent e){System.exit(0);}});
		bar.add(file);

		JMenu blocks=new JMenu(text("Blocks"));
		for(String[] group:BLOCKS)
		{
			JMenu menu=new JMenu(text(group[0]));
			for(int i=1;i<group.length;i++)
			{
				final String name=group[i];
				JMenuItem item=new JMenuItem(name);
				item.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
					try
					{
						// An unknown class, a missing constructor or a failed cast to JMCADObject
						// all land in error before add, so no block is added.
						JMCADObject o=(JMCADObject)Class.forName(name).getDeclaredConstructor().newInstance();
						document.add(o);
						// Puts the block 20 pixels in from the visible area's top-left corner, so
						// it shows even when scrolled: a view at (300,150) gives (320,170).
						o.setLocation(document.getVisibleRect().x+20,document.getVisibleRect().y+20);
						update();
					}
					catch(Exception ex){error(ex);}
				}});
				menu.add(item);
			}
			blocks.add(menu);
		}
		bar.add(blocks);

		JMenu model=new JMenu(text("Model"));
		item(model,"Properties...",new ActionListener(){public void actionPerformed(ActionEvent e){properties();}});
		item(model,"Run",new ActionListener(){public void actionPerformed(ActionEvent e){
			document.Document_Calc();
		}});
		item(model,"Stop",new ActionListener(){public void actionPerformed(ActionEvent e){
			document.Document_Calc_Stop();
		}});
		item(model,"Debug_run",new ActionListener(){public void actionPerformed(ActionEvent e){
			// Does nothing while document.thread_calc is set, so isDebug is not switched on under
			// a running calculation.
			if(document.thread_calc!=null) return;
			document.isDebug=true;
			document.Document_Calc();
		}});
		// Fires only on the user's clicks; setSelected(false) in New and open raises no
		// ActionEvent, so those calls never reach setVisual.
		visual.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
			document.setVisual(visual.isSelected());
		}});
		model.add(visual);
		bar.add(model);
		setJMenuBar(bar);
		setSize(new Dimension(800,600));
	}

	private JFileChooser chooser()
	{
		// Opens in the current file's folder, or in the working directory when there is none.
		JFileChooser fc=new JFileChooser(document.file==null?new File("."):document.file.getParentFile());
		fc.setFileFilter(new FileNameExtensionFilter(text("Open_JMCAD_model_*.jmcad"),"jmcad"));
		return fc;
	}

	private void save_as()
	{
		JFileChooser fc=chooser();
		if(fc.showSaveDialog(this)!=JFileChooser.APPROVE_OPTION) return;
		File f=fc.getSelectedFile();
		// Adds .jmcad unless the name already ends with it in any letter case: report becomes
		// report.jmcad, while report.JMCAD stays as it is.
		if(!f.getName().toLowerCase().endsWith(".jmcad")) f=new File(f.getPath()+".jmcad");
		save(f);
	}

	private void save(File f)
	{
		try
		{
			document.save(f);
			update();
		}
		catch(Exception e){error(e);}
	}

	public void open(File f)
	{
		try
		{
			visual.setSelected(false);
			document.open(f);
			update();
		}
		catch(Exception e){error(e);}
	}

	private void properties()
	{
		JMCADConfigPanel panel=new JMCADConfigPanel();
		panel.name.setText(document.name);
		panel.autor.setText(document.autor);
		panel.info.setText(document.info);
		panel.delay.setText(""+document.time_sleep);
		panel.delay_debug.setText(""+document.time_debug);
		if(JOptionPane.showConfirmDialog(this,panel,text("Parametres"),JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE)!=JOptionPane.OK_OPTION) return;
		try
		{
			// Fields are set in order, so a non-numeric second delay leaves the first delay stored
			// but name, author and info unchanged.
			document.time_sleep=Long.parseLong(panel.delay.getText().trim());
			document.time_debug=Long.parseLong(panel.delay_debug.getText().trim());
			document.name=panel.name.getText();
			document.autor=panel.autor.getText();
			document.info=panel.info.getText();
			update();
		}
		catch(Exception e){error(e);}
	}

	private void update()
	{
		// Needs a non-null document.name; name Motor with file m.jmcad gives JMCAD - Motor
		// [m.jmcad], and an empty name drops the dash part.
		setTitle("JMCAD"+(document.name.length()>0?" - "+document.name:"")+(document.file!=null?" ["+document.file.getName()+"]":""));
		document.revalidate();
		document.repaint();
	}

	private void error(Exception e)
	{
		e.printStackTrace();
		JOptionPane.showMessageDialog(this,text("Error")+": "+e,text("Error")+"!",JOptionPane.ERROR_MESSAGE);
	}

	public static void main(final String[] args)
	{
		// Builds the window on the Swing event thread; only args[0] is used, as a model to open
		// before the window is shown.
		SwingUtilities.invokeLater(new Runnable(){public void run(){
			JMCAD jmcad=new JMCAD();
			if(args.length>0) jmcad.open(new File(args[0]));
			jmcad.setVisible(true);
		}});
	}
}
