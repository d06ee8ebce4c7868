/*
 * Variable block that holds a starting value, saved as a "value = " line, read back by parse and
 * set in the edit dialog. calc_pre resets the output to that value. Each start call then replaces
 * it with any non-NaN input, sends it with put and clears the input, so the output keeps its last
 * value between updates.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _var extends JMCADObject{
    
  private JTextField tf; // поле ввода значения
  /**
   * The output is set from this value in calc_pre and after each successful edit.
   */
  private double start_var = 0;
  
  public @Override void write(RandomAccessFile file) throws IOException { 
        super.write(file);
        file.writeBytes("value = "+start_var+"\n"); 
  } 

  /**
   * Only a line whose first token is VALUE, in any case, is used; a missing or unreadable number
   * is reported and leaves start_var unchanged.
   */
  public @Override void parse(String str) {
        super.parse(str);
        StringTokenizer tk = new StringTokenizer(str,"\n");
        while(tk.hasMoreTokens()) {
            try{
                String line = tk.nextToken().trim();
                if(line.length()==0)continue;
                StringTokenizer tk2 = new StringTokenizer(line," =,\t");
                String s = tk2.nextToken();
                if(s.equalsIgnoreCase("VALUE")) 
                    start_var = Double.parseDouble(tk2.nextToken());
            }catch(Exception e) {
                error(e);
            }
        }
        try{init();}catch(Exception e){error(e);}
    }
    
  public _var() {
    
    isGeneranor = true;
    ToolTipText = java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("Variable");
    in = new double[1];
    in[0] = Double.NaN;
    in_text = new String[1];
    in_text[0] = "IN";
    out = new double[1];
    // The field initializer has already run, so OUT starts at 0 here; a value loaded later reaches
    // OUT through calc_pre or edit_post.
    out[0] = start_var;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 70;
    h = 10;
    panel_c.setBackground(Color.GREEN);
    try{init();}catch(Exception e){e.printStackTrace();}
  }

  public @Override void paint_info(Graphics gr){
    gr.setColor(Color.black);
    gr.drawString("Var",5,15);
  }
  
    public @Override void calc_pre(){
        out[0] = start_var;
        in[0] = Double.NaN;
    }
    
    public @Override synchronized void start(long t0, long ti, long dt) { 
        if(!Double.isNaN(in[0])){ // изменить значение
          out[0] = in[0];
        }
        put();
        in[0] = Double.NaN;
    } 
    
    /**
     * A new text field is made on every call, so edit_post has to follow edit_pre to read it.
     */
    public @Override void edit_pre(){
        edit_panel = new JPanel(new BorderLayout());
        tf = new JTextField();
        tf.setText(start_var+"");
        edit_panel.add(tf,BorderLayout.CENTER);
        edit_panel.add(new JLabel(java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("Value")),
                BorderLayout.WEST);  
    }

  
    public @Override void edit_post(){
      try{
        // Parsing comes first, so bad text reports an error and leaves both start_var and OUT
        // unchanged.
        start_var = Double.parseDouble(tf.getText());
        out[0] = start_var;
        in[0] = Double.NaN;
      }catch(Exception ex){error(ex);}
    }  
}
