/*
 * Trapezoidal generator whose parameters can be driven by inputs IN0 to IN4, in the order a, b, c,
 * d, v. It keeps the parent's saving, loading and edit dialog, so the values set there are the
 * starting parameters until an input replaces them, and it draws its own icon.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Генератор трапецеидального сигнала, параметры которого задаются входами
 */
public class _trapezoidal_wave_control extends _trapezoidal_wave{
    
    private final Image img = new javax.swing.ImageIcon(getClass().getResource("_trapezoidal_wave_control.gif")).getImage(); 

  
    
   public _trapezoidal_wave_control() {
       
    isGeneranor = true;
    ToolTipText = java.util.ResourceBundle.getBundle("JMCAD_Internationalize").getString("Trapezoidal_wave_control");
    
    in = new double[5];
    in[0] = Double.NaN;
    in[1] = Double.NaN;
    in[2] = Double.NaN;
    in[3] = Double.NaN;
    in[4] = Double.NaN;
    in_text = new String[5];
    in_text[0] = "IN0(a)";
    in_text[1] = "IN1(b)";
    in_text[2] = "IN2(c)";
    in_text[3] = "IN3(d)";
    in_text[4] = "IN4(v)";
    out = new double[1];
    out[0] = Double.NaN;
    out_text = new String[1];
    out_text[0] = "OUT";
    out_obj = new Object[1];
    out_obj_index = new int[1];
    w = 80;
    h = 36;   
    panel_c.setBackground(Color.GREEN);
    try{init();}catch(Exception e){e.printStackTrace();}
  }

  public @Override void paint_info(Graphics gr) { 
    gr.drawImage(img,panel_c.getWidth()/2-18,panel_c.getHeight()/2-18,this);
  }
  
  /**
   * Each input that is not NaN overwrites its parameter for good. The sample then uses ti - t0
   * without subtracting dt, with the same period folding and piecewise shape as the parent.
   */
  public @Override void start(long t0, long ti, long dt) {
       if(!Double.isNaN(in[0]))a =  in[0];
       if(!Double.isNaN(in[1]))b =  in[1];
       if(!Double.isNaN(in[2]))c =  in[2];
       if(!Double.isNaN(in[3]))d =  in[3];
       if(!Double.isNaN(in[4]))v =  in[4];
       
        double time = ti-t0;
        if(time>d+v) time%=(d+v);
        
        if(time<=b)  out[0] = a*time/b;
        else if(time>b && time<=d-c)
            out[0]= a;
        else if(time>d-c && time<=d)
            out[0]= a*(1-(time-d+c)/c);
        else if(time>d && time<=d+v)
            out[0]= 0;
        
    put();
    // Clearing the inputs after put means a parameter changes only when a new value arrives;
    // otherwise its last value stays.
    in[0] = Double.NaN;
    in[1] = Double.NaN;
    in[2] = Double.NaN;
    in[3] = Double.NaN;
    in[4] = Double.NaN;
   }
}
