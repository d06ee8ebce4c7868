/*
 * Toggle button with no ports that starts and stops the whole document run. A user click calls
 * Document_Calc or Document_Calc_Stop, depending on the button's new state. calc_pre and calc_post
 * set the selected state, so the stop icon shows during a run and the run icon after it. The body
 * is rebuilt with the button centred between four empty panels, both after init in the constructor
 * and after every parse.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class _control_calc extends JMCADObject{

  public ImageIcon img_run = new javax.swing.ImageIcon(getClass().getResource("_on.gif"));
  public ImageIcon img_stop = new javax.swing.ImageIcon(getClass().getResource("_off.gif"));

  public JToggleButton bt = new JToggleButton();

  public void parse(String par_val){
    super.parse(par_val);
    // All child components are removed and the layout rebuilt, so the button fills the centre
    // again after loading.
    removeAll();
    JPanel l_pan = new JPanel(new FlowLayout());
    JPanel l_pan1 = new JPanel(new VerticalFlowLayout());
    JPanel l_pan2 = new JPanel(new VerticalFlowLayout());
    JPanel l_pan3 = new JPanel(new VerticalFlowLayout());
    add(l_pan, BorderLayout.SOUTH);
    add(l_pan1, BorderLayout.NORTH);
    add(l_pan2, BorderLayout.WEST);
    add(l_pan3, BorderLayout.EAST);
    add(bt, BorderLayout.CENTER);
  }

  public _control_calc() {
    isVisual = true;
    ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Start_and_model_stop");
    in = new double[0];
    in_text = new String[0];
    out = new double[0];
    out_text = new String[0];
    out_obj = new Object[0];
    out_obj_index = new int[0];
    w = 56;
    h = 56;
    bt.setBorderPainted(false);
    bt.setContentAreaFilled(false);
    bt.setFocusPainted(false);
    bt.setIcon(img_run);
    bt.setSelectedIcon(img_stop);
    bt.setMargin(new Insets(0,0,0,0));
    // Only user clicks reach start_stop; setSelected in calc_pre and calc_post fires no action
    // event, so those calls only change the icon.
    bt.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ev) {start_stop();
			}
	});
    bt.setToolTipText(ToolTipText);
    try {
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Discards whatever init placed in the component and puts the button layout in its place.
    removeAll();
    JPanel l_pan = new JPanel(new VerticalFlowLayout());
    JPanel l_pan1 = new JPanel(new VerticalFlowLayout());
    JPanel l_pan2 = new JPanel(new VerticalFlowLayout());
    JPanel l_pan3 = new JPanel(new VerticalFlowLayout());
    add(l_pan, BorderLayout.SOUTH);
    add(l_pan1, BorderLayout.NORTH);
    add(l_pan2, BorderLayout.WEST);
    add(l_pan3, BorderLayout.EAST);
    add(bt, BorderLayout.CENTER);
  }

  public void calc_pre(){
    bt.setSelected(true);
  }

  public void calc_post(){
    bt.setSelected(false);
  }

  private void start_stop(){
    if(bt.isSelected())
      getDocument().Document_Calc();
    else
      getDocument().Document_Calc_Stop();
  }

  //Paint

  public void paint_info(Graphics g) {
  }

}
