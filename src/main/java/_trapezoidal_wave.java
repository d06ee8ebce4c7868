/*
 * Generates a periodic trapezoidal signal on its single output: each start call turns the elapsed
 * time into a position within a d+v ms period and sends the matching sample through put. The five
 * parameters a, b, c, d and v live in fields shared by saving (write), loading (parse), the edit
 * dialog (edit_pre, then edit_post) and the sample calculation, so a change from any of these
 * affects the next sample.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Генератор трапецеидального сигнала.
 *
 * Производит периодическую рассылку на один изходящий канал сигнала 
 * трапецеидальной формы каждые d+v миллисекунд. 
 * Амплитуда = a, Время нарастания = b (мs), 
 * Время постояного напряжения = (d - b - c) (ms),
 * Время спадания = c (ms), Время паузы = v (ms).
 */
public class _trapezoidal_wave extends JMCADObject{
    
    private final Image img = new javax.swing.ImageIcon(getClass().getResource("_trapezoidal_wave.gif")).getImage(); 

    /**
     * The edit fields are created once with the object and reused by every dialog; edit_pre
     * refills them and edit_post reads them back.
     */
    JTextField  tf_a = new JTextField(),
                tf_b = new JTextField(),
                tf_c = new JTextField(),
                tf_d = new JTextField(),
                tf_v = new JTextField();
              
    /**
     * The defaults give a 1500 ms period: a 200 ms rise to 100, a plateau until 800 ms, a 200 ms
     * fall ending at 1000 ms, then 500 ms at zero.
     */
    double a = 100;
    double b = 200;
    double c = 200;
    double d = 1000;
    double v = 500;
  
    
    /**
     * Appends one "key = value" line per parameter after the base data; v is stored under the key
     * e, which parse maps back to v.
     */
    public @Override void write(RandomAccessFile file) throws IOException {
        super.write(file);
        file.writeBytes("a = "+a+"\n");
        file.writeBytes("b = "+b+"\n");
        file.writeBytes("c = "+c+"\n");
        file.writeBytes("d = "+d+"\n");
        file.writeBytes("e = "+v+"\n");
    } 

    /**
     * Each line is split on spaces, '=', commas and tabs; the first token picks the parameter
     * regardless of case and the second holds its value. Unknown keys are ignored, and a NAN value
     * keeps the current setting. A number that fails to parse is reported through error and the
     * old value stays. A key with no value throws from nextToken and is caught by the outer
     * handler, so the remaining lines are still read.
     */
    public @Override void parse(String str) {
        super.parse(str);
        StringTokenizer tk = new StringTokenizer(str,"\n");
        while(tk.hasMoreTokens()) {
            try {
                String line = tk.nextToken().trim();
                if(line.length()==0)continue;
                StringTokenizer tk2 = new StringTokenizer(line," =,\t");
                String s = tk2.nextToken();
                if(s.equalsIgnoreCase("A")){ // Amplitude
                  s = tk2.nextToken();
                  if(!s.equalsIgnoreCase("NAN"))
                      try{
                          a = Double.parseDouble(s);
                      }catch(Exception e) {
                          error(e);
                      }
                }else if(s.equalsIgnoreCase("B")){ // Время нарастания (мs)
                  s = tk2.nextToken();
                  if(!s.equalsIgnoreCase("NAN")) 
                      try{
                          b = Double.parseDouble(s);
                      }catch(Exception e) {
                          error(e);
                      }
                }else if(s.equalsIgnoreCase("C")){ // Время спадания (ms)
                  s = tk2.nextToken();
                  if(!s.equalsIgnoreCase("NAN")) 
                      try{
                          c = Double.parseDouble(s);
                      }catch(Exception e) {
                          error(e);
                      }
                }else if(s.equalsIgnoreCase("D")){ // Время до конца спада (ms)
                  s = tk2.nextToken();
                  if(!s.equalsIgnoreCase("NAN")) 
                      try{
                          d = Double.parseDouble(s);
                      }catch(Exception e) {
                          error(e);
                      }
                }else if(s.equalsIgnoreCase("E")){  // Время паузы (ms)
                  s = tk2.nextToken();
                  if(!s.equalsIgnoreCase("NAN")) 
                      try{
                          v = Double.parseDouble(s);
                      }catch(Exception e) {
                          error(e);
                      }
                }
            }catch(Exception e) {
                error(e);
            }
        }
        // init is called once after every line has been applied, and any failure is reported
        // through error instead of being thrown.
        try{init();}catch(Exception e){error(e);}
    }

    
  public _trapezoidal_wave() {
    isGeneranor = true;
    ToolTipText = java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("Trapezoidal_wave");
    in = new double[0];
    in_text = new String[0];
    out = new double[1];
    out[0] = Double.NaN;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 70;
    h = 36;
    panel_c.setBackground(Color.GREEN);
    try{init();}catch(Exception e){e.printStackTrace();}
  }
  
  
  /**
   * Builds a new panel on each call, with the configuration picture in the center and a five-row
   * grid at the bottom, one row per parameter with a label, a field holding the current value and
   * a unit.
   */
  public @Override void edit_pre(){
        edit_panel = new JPanel(new BorderLayout());
        edit_panel.add(new JLabel(new ImageIcon(getClass().getResource("_trapezoidal_wave_cfg.gif"))),BorderLayout.CENTER);
        JPanel p_main = new JPanel(new GridLayout(5,1));
        JPanel
                pa = new JPanel(new BorderLayout()),
                pb = new JPanel(new BorderLayout()),
                pc = new JPanel(new BorderLayout()),
                pd = new JPanel(new BorderLayout()),
                pv = new JPanel(new BorderLayout());

        
        
        tf_a.setText(a+"");
        tf_b.setText(b+"");
        tf_c.setText(c+"");
        tf_d.setText(d+"");
        tf_v.setText(v+"");
        
        pa.add(new JLabel("a = "), BorderLayout.WEST);
        pa.add(tf_a, BorderLayout.CENTER);
        pa.add(new JLabel(java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("double")), BorderLayout.EAST);
        
        pb.add(new JLabel("b = "), BorderLayout.WEST);
        pb.add(tf_b, BorderLayout.CENTER);
        pb.add(new JLabel(java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")), BorderLayout.EAST);
        pc.add(new JLabel("c = "), BorderLayout.WEST);
        pc.add(tf_c, BorderLayout.CENTER);
        pc.add(new JLabel(java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")), BorderLayout.EAST);
        pd.add(new JLabel("d = "), BorderLayout.WEST);
        pd.add(tf_d, BorderLayout.CENTER);
        pd.add(new JLabel(java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")), BorderLayout.EAST);
        pv.add(new JLabel("v = "), BorderLayout.WEST);
        pv.add(tf_v, BorderLayout.CENTER);
        pv.add(new JLabel(java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("ms")), BorderLayout.EAST);
        
        edit_panel.add(p_main, BorderLayout.SOUTH);
        p_main.add(pa);
        p_main.add(pb);
        p_main.add(pc);
        p_main.add(pd);
        p_main.add(pv);
  }

  
  /**
   * All five fields are parsed into locals before any parameter is assigned, so one bad field
   * reports an error and leaves every parameter as it was.
   */
  public @Override void edit_post(){
      try{
           double la = Double.parseDouble(tf_a.getText());
            double lb = Double.parseDouble(tf_b.getText());
            double lc = Double.parseDouble(tf_c.getText());
            double ld = Double.parseDouble(tf_d.getText());
            double lv = Double.parseDouble(tf_v.getText());  
      a = la;
      b = lb;
      c = lc;
      d = ld;
      v = lv;
      }catch(Exception ex){error(ex);}
  }

  
  public @Override void paint_info(Graphics g) { 
    g.drawImage(img,panel_c.getWidth()/2-18,panel_c.getHeight()/2-18,this);
  }
  
   /**
    * The sample is taken at elapsed time ti - t0 - dt, and put sends it on.
    */
   public @Override synchronized void start(long t0, long ti, long dt) {
       
        double time = ti-t0-dt; 
        // Folding happens only beyond d+v, so a time exactly equal to d+v stays in the pause; with
        // the defaults, 1650 ms becomes 150 ms.
        if(time>d+v) time%=(d+v);
        
        // Rise a*time/b up to b, plateau a up to d-c, linear fall to zero at d, then zero through
        // the pause. With the defaults, 150 ms gives 100*150/200 = 75, and 900 ms gives
        // 100*(1-(900-1000+200)/200) = 50.
        if(time<=b)  out[0] = a*time/b;
        else if(time>b && time<=d-c)
            out[0]= a;
        else if(time>d-c && time<=d)
            out[0]= a*(1-(time-d+c)/c);
        else if(time>d && time<=d+v)
            out[0]= 0;
        
    put();
   }
}
