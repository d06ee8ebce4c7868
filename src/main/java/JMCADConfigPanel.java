/*
 * Builds a form for editing document properties: a name, an author, a wrapped multi-line
 * description and two delay values. All captions come from the "JMCAD_Internationalize" resource
 * bundle. The fields are public, so other code reads and fills them directly; the panel holds no
 * logic of its own. The name row sits at the top, and below it the author row, the scrolling
 * description and the two delay rows, stacked top to bottom.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class JMCADConfigPanel extends JPanel
{
	
	/**
	 * delay_debug asks for a width of 3 columns, while the others take whatever width their
	 * BorderLayout slot gives them.
	 */
	public JTextField delay=new JTextField(),delay_debug=new JTextField(3),name=new JTextField(),autor=new JTextField();
	public JTextArea info=new JTextArea();
	
	public JMCADConfigPanel()
	{
		try{
			setLayout(new BorderLayout());
			Border etched = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
			// This titled border goes on the scroll pane, so the caption frames the description
			// area.
			Border etched_time_debug = new TitledBorder(etched, ResourceBundle.getBundle("JMCAD_Internationalize").getString("Document_description"));
			
			JScrollPane scrollPane=new JScrollPane();
			
			info.setWrapStyleWord(true);  
			info.setLineWrap(true);
			
			scrollPane.setBorder(etched_time_debug);
			// The width of 12 hardly matters because the centre slot stretches it; the height of
			// 145 is the description's preferred height when the window is packed.
			scrollPane.setPreferredSize(new Dimension(12,145));
			
			JPanel panel_name=new JPanel(new BorderLayout());
			JPanel panel_centre=new JPanel(new BorderLayout());
			JPanel panel_autor=new JPanel(new BorderLayout());
			JPanel panel_info=new JPanel(new BorderLayout());
			JPanel panel_delay=new JPanel(new BorderLayout());
			JPanel panel_delay_debug=new JPanel(new BorderLayout());
			// A two-row GridLayout gives the delay row and the debug delay row equal heights.
			JPanel panel_delay_all=new JPanel(new GridLayout(2,1));

			panel_name.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Name")), BorderLayout.WEST);
			panel_name.add(name, BorderLayout.CENTER);
			
			panel_autor.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Author")), BorderLayout.WEST);
			panel_autor.add(autor, BorderLayout.CENTER);
			
			panel_info.add(scrollPane, BorderLayout.CENTER);
			// The text area goes into the viewport so a long description scrolls inside the titled
			// border.
			scrollPane.getViewport().add(info);

			panel_delay.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Delay")+", "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")), BorderLayout.WEST);
			panel_delay.add(delay, BorderLayout.CENTER);
			
			panel_delay_debug.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Delay")+" "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("for_debugging")+", "+ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")), BorderLayout.WEST);
			panel_delay_debug.add(delay_debug, BorderLayout.CENTER);

			add(panel_name,BorderLayout.NORTH);
			add(panel_centre,BorderLayout.CENTER);
			
			panel_delay_all.add(panel_delay);
			panel_delay_all.add(panel_delay_debug);
			
			
			panel_centre.add(panel_autor,BorderLayout.NORTH);
			panel_centre.add(panel_info,BorderLayout.CENTER);
			panel_centre.add(panel_delay_all,BorderLayout.SOUTH);
		}
		catch(Exception e)
		{
			// Any failure, such as a bundle key that cannot be found, is only printed, and the
			// panel is left partly built.
			e.printStackTrace();
		}
	}
}
