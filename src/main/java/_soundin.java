/*
 * Captures live sound as a generator block with no inputs. calc_pre opens and starts a 44.1 kHz,
 * 16-bit, two-channel, signed little-endian capture line. Each start call reads one frame and
 * publishes its two samples on OUT0 and OUT1 through put, and calc_post stops and closes the line.
 * The line is kept in tdl, so calc_pre must run before the first start.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.ImageIcon;

public class _soundin extends JMCADObject{
 private final Image img = new ImageIcon(getClass().getResource("_soundin.gif")).getImage();  
       /**
        * Set by calc_pre and stays null if opening failed; in that case start's read throws into
        * error and put still runs with the previous outputs.
        */
       private TargetDataLine tdl;  
       /**
        * One stereo frame of 2 channels times 2 bytes, matching the frame size 4 given to
        * AudioFormat.
        */
       private byte[] frame = new byte[4];  
	
	public _soundin(){super();
	 isGeneranor = true;			
	 ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Input_from_sound");
     in= new double[0];
	 in_text = new String[0];	
	 
	 out=new double[2];
	 out[0]=Double.NaN;out[1]=Double.NaN;
     out_text = new String[2];
     out_text[0] = "OUT0";out_text[1] = "OUT1";	
	 
	 out_obj = new Object[2];
	 out_obj_index = new int[2];	 
	 
     w = 66; h = 36;		
	 panel_c.setBackground(Color.GREEN);	
	 try {init();} catch (Exception e) {e.printStackTrace();}
	}
	
	public void paint_info(Graphics g){	
	  g.drawImage(img,0,0,this);		
	}	
	
	public void calc_pre(){  
       AudioFormat af = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100.0f, 16, 2, 4, 44100.0f,false);  
            DataLine.Info dli = new DataLine.Info(TargetDataLine.class,af);  
            try{  			
                tdl = (TargetDataLine) AudioSystem.getLine(dli);  
                tdl.open(af);  
                tdl.start();  				
            }catch(Exception ex){error(ex);}			
	}				 	
     
        
   public synchronized void start(long t0, long ti, long dt){		 
		// read blocks until all four bytes have been captured.
		try{tdl.read(frame,0,4);                      	
           // 16-bit little-endian samples, left and right channel
           out[0] = ((frame[0]&0xFF)|(frame[1]<<8));
           // The shift sign-extends the high byte, so bytes FE FF give -256|0xFE = -2, and results
           // span -32768..32767.
           out[1] = ((frame[2]&0xFF)|(frame[3]<<8));
		}catch(Exception e){error(e);}		
     put();	 	
	} 
	      
  public void calc_post() {
	  try{
          tdl.stop();  
          tdl.close();	
   	  }catch(Exception e){error(e);}
  }
}
