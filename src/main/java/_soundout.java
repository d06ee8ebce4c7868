/*
 * Plays one input as 16-bit signed PCM on the sound output. edit_pre and edit_post let the user
 * pick the sample rate, mono or stereo and the byte order through combo boxes. calc_pre opens a
 * line with those settings, each calc turns IN into one sample and writes it, and calc_post drains
 * and closes the line. New settings take effect only at the next calc_pre. A failed open leaves
 * sourceDataLine null, which makes calc and calc_post return at once.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class _soundout extends JMCADObject{
 private final Image img = new ImageIcon(getClass().getResource("_soundout.gif")).getImage();  
 private float sampleRate = 44100.0f;  
 private int sampleSizeInBits = 16;  
 /**
  * Only 1 or 2 are offered, and calc treats any value other than 1 as two channels.
  */
 private int channels = 1;  
 private boolean signed = true;  
 private boolean bigEndian = false;    
 private SourceDataLine sourceDataLine;  
 private AudioFormat audioFormat;       
 /**
  * Reused write buffers, 2 bytes for a mono frame and 4 for a stereo frame, so calc allocates
  * nothing per sample.
  */
 private byte[] b_one_channel = new byte[2];  
 private byte[] b_two_channel = new byte[4];  
 private JComboBox cb_sampleRate = new JComboBox(new String[] {"8000.0F", "11025.0F", "16000.0F", "22050.0F", "44100.0F"});
 private JComboBox cb_channels = new JComboBox(new String[] {"1", "2"});
 private JComboBox cb_bigEndian = new JComboBox(new String[] {"true", "false"});
     
 public void edit_pre(){        
  // sampleRate+"F" turns 44100.0f into "44100.0F", which matches a list entry, so the current
  // value is preselected.
  cb_sampleRate.setSelectedItem(sampleRate+"F");
  cb_channels.setSelectedItem(channels+"");
  cb_bigEndian.setSelectedItem(bigEndian+"");
  edit_panel  = new JPanel(new GridBagLayout());  
  GridBagConstraints c = new GridBagConstraints();     
  c.anchor = GridBagConstraints.WEST;       
  edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Sample_rate")+": "),c);
       
  c = new GridBagConstraints();  
  c.fill = GridBagConstraints.HORIZONTAL;  
  c.anchor = GridBagConstraints.WEST;     
  edit_panel.add(cb_sampleRate,c);       
  c = new GridBagConstraints();     
  c.gridx=0; c.gridy=1;
  c.anchor = GridBagConstraints.WEST;       
  edit_panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Channels")+": "),c);
       
  c = new GridBagConstraints();  
  c.gridx=1; c.gridy=1;
  c.fill = GridBagConstraints.HORIZONTAL;  
  c.anchor = GridBagConstraints.WEST;     
  edit_panel.add(cb_channels,c);       
  c = new GridBagConstraints();     
  c.gridx=0; c.gridy=2;
  c.anchor = GridBagConstraints.WEST;       
  edit_panel.add(new JLabel("Big Endian: "),c);
       
  c = new GridBagConstraints();  
  c.gridx=1; c.gridy=2;
  c.fill = GridBagConstraints.HORIZONTAL;  
  c.anchor = GridBagConstraints.WEST;     
  edit_panel.add(cb_bigEndian,c);       
 }
 public void edit_post() {
  try{
   // Float.parseFloat accepts the trailing F, so "22050.0F" parses to 22050.0. A parse failure
   // goes to error and leaves the later fields unchanged.
   sampleRate = Float.parseFloat(cb_sampleRate.getSelectedItem()+"");  
   channels = Integer.parseInt(cb_channels.getSelectedItem()+"");
   bigEndian = Boolean.parseBoolean(cb_bigEndian.getSelectedItem()+"");   
  }catch(Exception e){error(e);}   
 } 
	
	
	public _soundout(){super();
	 ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Exit_from_the_document_on_the_device")+" SOUND OUT = IN";
     in= new double[1];
	 in_text = new String[1];	
	 in[0]=Double.NaN;
     in_text[0] = "IN";
	 out= new double[0];
     out_text = new String[0];	
	 
	 out_obj = new Object[0];
	 out_obj_index = new int[0];	 
	 
     w = 66; h = 36;		
	 panel_c.setBackground(Color.YELLOW);	
	 try {init();} catch (Exception e) {e.printStackTrace();}
	}
	
	public void paint_info(Graphics g){	
	  g.drawImage(img,0,0,this);		
	}	
	
	public void calc_pre(){
	 try{
      // This constructor derives a frame of 2 bytes per channel, so a frame is 2 bytes for mono
      // and 4 for stereo.
      audioFormat = new AudioFormat(sampleRate, sampleSizeInBits, channels, signed, bigEndian);      
      sourceDataLine = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class,audioFormat));    	  
      sourceDataLine.open(audioFormat);  
      sourceDataLine.start();    
	 }catch(Exception e){sourceDataLine=null;error(e);
     }
	}		
					
	public synchronized void calc() {		
	  int s;
	  if(sourceDataLine==null)return;
	  // Clamps to the 16-bit range and truncates toward zero: 40000 becomes 32767 and -1.7 becomes
	  // -1. NaN fails both comparisons and casts to 0.
	  if(in[0]>32767.0)s =32767; else if(in[0]<-32768.0)s=-32768; else s=(int)in[0];   
	  // Little-endian stores the low byte first, so s = -2 (0xFFFE) is written FE FF; the
	  // big-endian branch writes FF FE.
	  if (!bigEndian){   
        if (channels == 1) {  
           b_one_channel[1] = (byte) ((s >> 8) & 0xFF);  
           b_one_channel[0] = (byte) (s & 0xFF);  
           // write blocks until the line accepts the bytes, so once its buffer is full calc runs
           // at the rate the device consumes samples.
           sourceDataLine.write(b_one_channel, 0, 2);  
        } else {  
           // Stereo copies the same sample into both the left and the right half of the frame.
           b_two_channel[1] = (byte) ((s >> 8) & 0xFF);  
           b_two_channel[0] = (byte) (s & 0xFF);  
           b_two_channel[3] = (byte) ((s >> 8) & 0xFF);  
           b_two_channel[2] = (byte) (s & 0xFF);  
           sourceDataLine.write(b_two_channel, 0, 4);  
        }		
     } else {  
        if (channels == 1) {
           b_one_channel[0] = (byte) ((s >> 8) & 0xFF);  
           b_one_channel[1] = (byte) (s & 0xFF);  
           sourceDataLine.write(b_one_channel, 0, 2);  
        } else {  
           b_two_channel[0] = (byte) ((s >> 8) & 0xFF);  
           b_two_channel[1] = (byte) (s & 0xFF);  
           b_two_channel[2] = (byte) ((s >> 8) & 0xFF);  
           b_two_channel[3] = (byte) (s & 0xFF);  
           sourceDataLine.write(b_two_channel, 0, 4);  
        }  
     }  

     in[0]=Double.NaN;	  
	}
	
  public void calc_post() {
	  if(sourceDataLine==null)return;
	  // drain comes first so that samples still queued in the line are played before stop and
	  // close.
	  sourceDataLine.drain();  
      sourceDataLine.stop();  
      sourceDataLine.close();
  }
  
}
