/*
 * Shows a line of text that the user edits, as a visual block with no ports. The JLabel txt takes
 * the place of panel_c in the centre of the block. write and parse save and restore its text and
 * width, and edit_pre and edit_post copy these to and from two text fields. Each path that sets up
 * the label removes panel_c and adds txt back at the centre.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class _text extends JMCADObject{
 public  JTextField txt_edit = new JTextField();
 public  JTextField size_edit = new JTextField();	
 public  JLabel txt = new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Text")+"...");

 public void write(RandomAccessFile raf) throws IOException{
    super.write(raf);    
    // The text is encoded as Cp1251 and each byte becomes one ISO8859_1 char. writeBytes keeps
    // only the low byte of each char, so the Cp1251 bytes are written unchanged; parse reverses
    // this.
    raf.writeBytes("text = "+new String(txt.getText().getBytes("Cp1251"),"ISO8859_1") + "\n"); 
    // Stores the label's own width; parse adds the panel_in and panel_out widths back to get w.
    raf.writeBytes("size = "+txt.getWidth()+"\n");	    
 }
	
 public void parse(String s) {
  super.parse(s);	 
  StringTokenizer st = new StringTokenizer(s,"\n");		  	 
  while (st.hasMoreTokens()) {try{
   String nextToken = st.nextToken();
   if(nextToken.length()==0)continue;
   StringTokenizer stt = new StringTokenizer(nextToken," =\t");  
   String lvalue = stt.nextToken();
   
   if(lvalue.equalsIgnoreCase("TEXT")){
    try{stt.nextToken();	
    // Everything after the first '=' is kept, so spaces inside the text survive; only the ends are
    // trimmed.
    String string = nextToken.substring(nextToken.indexOf("=")+1);
    string = new String(string.trim().getBytes("ISO8859_1"),"Cp1251");		
    txt.setText(string);   
	}catch(Exception e){error(e);}   
   continue;   
   }
 
   if(lvalue.equalsIgnoreCase("SIZE")){		
    try{		
    // A stored 100 gives w = 100 plus the widths of panel_in and panel_out, and the block is set
    // 20 pixels wider than w.
    w = Integer.parseInt(stt.nextToken())+panel_in.getWidth()+panel_out.getWidth();    
	txt.setPreferredSize(new Dimension(w,txt.getHeight()));
    setSize(w+20,h);
   }catch(Exception e){error(e);}   
   continue;   
   }  

  }catch(Exception e){error(e);}}
   remove(panel_c);		
   add(txt,BorderLayout.CENTER);  
 }	

   	

	public _text(){super();
	 isVisual = true;	
     ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Text");	 
     in= new double[0];
	 in_text = new String[0];	 
	 out= new double[0];
     out_text = new String[0];	
     out_obj = new Object[0];
     out_obj_index = new int[0];		 
	 txt.setPreferredSize(new Dimension(100,txt.getPreferredSize().height));
     w  = txt.getPreferredSize().width; h = txt.getPreferredSize().height;		
	 txt.setBackground(Color.WHITE);
	 txt.setForeground(Color.BLACK);
     setBackground(Color.WHITE);	
     remove(panel_c);	 	 
	 try {init();} catch (Exception e) {e.printStackTrace();};	
	 add(txt,BorderLayout.CENTER);
	}
	public   void edit_pre(){

   edit_panel = new JPanel(new VerticalFlowLayout());

   txt_edit.setText(txt.getText());   
   size_edit.setText(txt.getWidth()+"");
   JPanel p = new JPanel(new BorderLayout());
   JPanel p2 = new JPanel(new BorderLayout());
   p.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Text")),BorderLayout.WEST  );
   p2.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Size")),BorderLayout.WEST  );
   p.add(txt_edit,BorderLayout.CENTER);
   p2.add(size_edit,BorderLayout.CENTER);
   edit_panel.add(p);
   edit_panel.add(p2);
   
	
	}
	
	public   void edit_post(){
      try{	
       // w is computed first, so a non-numeric size throws before the label text changes and both
       // edits are dropped together.
       w = Integer.parseInt(size_edit.getText())+panel_in.getWidth()+panel_out.getWidth();
       txt.setText(txt_edit.getText());   
	   remove(panel_c);
       try {init();} catch (Exception e) {e.printStackTrace();}	   
       add(txt,BorderLayout.CENTER);
       getParent().validate();
       revalidate();
        }catch(Exception e){error(e);}	
	}	

	/**
	 * Left empty because the label paints itself as a child component.
	 */
	public void paint_info(Graphics g){}
}
