/*
 * A draggable block in a block diagram, with input port buttons on the left, output port buttons
 * on the right and a painted centre. Links are stored on the output side: out_obj[i] holds the
 * target block and out_obj_index[i] holds the target's input index, and join() fills both when the
 * user marks an input and an output. Values flow through set(), which stores into in[]; once no
 * input is NaN, put() runs calc() and passes each out[] value to its target's set(), so a chain of
 * blocks computes recursively. write() and parse() save and restore the layout, port labels and
 * links as "KEY = values" lines.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JMCADObject extends JPanel 
{
    /**
     * Id is what write() records as a link target. ToolTipText serves as the tooltip, the edit
     * dialog title and the help text.
     */
    public String Id,ToolTipText;
    public JPanel edit_panel;
    /**
     * These hold the press point in the block's own coordinates and are used as the drag offset.
     */
    private int x,y;
    /**
     * The visual position is stored apart from the diagram position and is updated while dragging
     * only when the document is in visual mode.
     */
    public int position_visual_x=0,position_visual_y=0;

    public boolean isSelected;
    public boolean isGeneranor = false;
    private boolean isDragged;

    public boolean isVisual=false;
    public int w, h, size_visual_w,size_visual_h;
    
    /**
     * A NaN in in[] marks an input not yet received (see isSet). init() makes one port button per
     * entry, so in_text and out_text must be at least as long as these.
     */
    public double[] in = new double[0], out = new double[0];
    
    public Object[] out_obj = new Object[0];
    public int[] out_obj_index = new int[0];
    
    public String[] in_text = new String[0], out_text = new String[0];
    
    public JPanel panel_in,panel_out,panel_c;
    
    public void write(RandomAccessFile raf) throws IOException 
    { 
        // This writes a line such as "POSITION = 120, 40", which parse() reads back with
        // setLocation.
        raf.writeBytes("POSITION = "+getX()+", "+getY()+"\n");
        raf.writeBytes("POSITION_VISUAL = "+position_visual_x+", "+position_visual_y+"\n");
        raf.writeBytes("SIZE_VISUAL = "+size_visual_w+", "+size_visual_h+"\n");
        // String.valueOf turns a null label into the text "null" before it is encoded.
        for(int i=0;i<in_text.length;i++) raf.writeBytes("IN "+i+" = "+JMCADRTCDocument.encode(String.valueOf(in_text[i]))+"\n");
        for(int i=0;i<out_text.length;i++)
        {
            raf.writeBytes("OUT "+i+" = "+JMCADRTCDocument.encode(String.valueOf(out_text[i])));
            // Only an output linked to a block gets the target's Id and input index appended; an
            // unlinked output ends after its label.
            if(i<out_obj.length && out_obj[i] instanceof JMCADObject) raf.writeBytes(" "+((JMCADObject)out_obj[i]).Id+" "+out_obj_index[i]);
            raf.writeBytes("\n");
        }
    } 

    public void parse(String s) 
    { 
        StringTokenizer st = new StringTokenizer(s, "\n");
        while (st.hasMoreTokens()) 
        {
            try 
            {
                String str = st.nextToken().trim();
                if (str.length() == 0) continue;
                // Lines starting with "[" are skipped.
                if (!str.startsWith("[")) 
                {
                    // The delimiters split "POSITION = 120, 40" into POSITION, 120 and 40. An
                    // encoded label therefore has to be a single token without any of these
                    // characters, or decode receives only part of it.
                    StringTokenizer strt = new StringTokenizer(str, " =,\t[]{}");
                    String keyword = strt.nextToken();
                    if (keyword.equalsIgnoreCase("POSITION") ) setLocation(Integer.parseInt(strt.nextToken()), Integer.parseInt(strt.nextToken()));
                    else if(keyword.equalsIgnoreCase("POSITION_VISUAL")) 
                    {
                        position_visual_x=Integer.parseInt(strt.nextToken());
                        position_visual_y=Integer.parseInt(strt.nextToken());
                    }
                    else if(keyword.equalsIgnoreCase("SIZE_VISUAL")) 
                    {
                        size_visual_w=Integer.parseInt(strt.nextToken());
                        size_visual_h=Integer.parseInt(strt.nextToken());
                    }
                    else if(keyword.equalsIgnoreCase("IN")) 
                    {
                        try
                        {
                            // The arrays are not grown here, so they must already be sized; an
                            // out-of-range index ends up in the error dialog.
                            in_text[Integer.parseInt(strt.nextToken())] = JMCADRTCDocument.decode(strt.nextToken());
                        }
                        catch(Exception e)
                        {
                            error(e);
                        }
                    }
                    else if (keyword.equalsIgnoreCase("OUT")) 
                    {
                        try
                        {
                            int n=Integer.parseInt(strt.nextToken());
                            out_text[n] = JMCADRTCDocument.decode(strt.nextToken());
                            // Exactly two remaining tokens are taken as target Id and input index.
                            // They are stored as the text "Id index", not as a block, so put()
                            // cannot forward through this entry until it is replaced by a
                            // JMCADObject.
                            if (strt.countTokens() == 2) out_obj[n] = strt.nextToken()+" "+strt.nextToken();
                        }
                        catch(Exception e)
                        {
                            error(e);
                        }
                    }

                } 
            }
            catch(Exception e)
            {
                error(e);
            }    
        }
        try
        {
            // Rebuilding the ports after loading makes the button tooltips show the loaded labels.
            init();
        }
        catch(Exception e)
        {
            error(e);
        }
    }
    
    private void read_pre()
    {
        // The default size is 62 by 42; init() may raise h to fit the ports.
        w=62;
        h=42;
        isSelected = false;
        isDragged = false;
        edit_panel = new JPanel(new BorderLayout());
        setLayout(new BorderLayout());
        panel_in = new JPanel();
        panel_out = new JPanel();
        VerticalFlowLayout vfl= new VerticalFlowLayout();
        VerticalFlowLayout vflout = new VerticalFlowLayout();
        vfl.setAlignment(1);
        vflout.setAlignment(1);
        panel_out.setLayout(vfl);
        panel_in.setLayout(vflout);

        // paint is overridden so paint_info draws on top of the centre panel's own painting.
        panel_c = new JPanel()
            {
                @Override
                public void paint(Graphics g) 
                {
                    super.paint(g);
                    paint_info(g);
                }
            };

        panel_c.setBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)));
        panel_in.setBackground(Color.white);
        panel_out.setBackground(Color.white);
        add(panel_in, BorderLayout.WEST);
        add(panel_out, BorderLayout.EAST);
        add(panel_c, BorderLayout.CENTER);

        MouseAdapter mouse = new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    x = e.getX();
                    y = e.getY();
                    // Pressing deselects every sibling and then selects this block. Each sibling
                    // is cast to JMCADObject, so the parent is expected to hold only blocks.
                    if (getParent() == null) return;
                    for (Component comp : getParent().getComponents())
                    {
                        ((JMCADObject)comp).isSelected = false;
                        comp.repaint();
                    }
                    isSelected = true;
                }

                public void mouseDragged(MouseEvent e)
                {
                    isDragged = true;
                    // Subtracting the press offset keeps the grabbed point under the cursor.
                    // Pressed at (10,5) on a block at (100,100), a drag event at (15,5) moves the
                    // block to (105,100).
                    setLocation(getX() + e.getX() - x, getY() + e.getY() - y);
                    if (getDocument() != null && getDocument().isVisual)
                    {
                        position_visual_x = getX();
                        position_visual_y = getY();
                    }
                    if (getParent() != null) getParent().repaint();
                }

                public void mouseReleased(MouseEvent e)
                {
                    isDragged = false;
                    if (getParent() != null) getParent().repaint();
                }

                public void mouseClicked(MouseEvent e)
                {
                    // A double click opens the edit dialog.
                    if (e.getClickCount() == 2) edit();
                    if (getParent() != null) getParent().repaint();
                }
            };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public JMCADObject()
    {
        read_pre();
        try 
        {
            init();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        revalidate();
    }
    
    public void paint(Graphics g)
    {
        super.paint(g);
        ((Graphics2D) g).setStroke(new BasicStroke(5f));

        // The red frame shows only while the block is selected and not being dragged.
        if(isSelected&&!isDragged)
        {
            g.setColor(Color.red);
            g.drawRect(0,0,getWidth(),getHeight());
        }

    }

   public void init() throws Exception
   {
        // Each port needs 15 pixels plus a 5 pixel margin. With 3 inputs and 2 outputs, h =
        // max(42, max(50, 35)) = 50; h never shrinks.
        h=Math.max(h,Math.max(in.length*15+5,out.length*15+5));
        setSize(w,h);
        setToolTipText(ToolTipText);
        // Clearing and re-adding the three panels and all port buttons makes init() safe to call
        // again, for example after parse().
        removeAll();
        add(panel_in,BorderLayout.WEST);
        add(panel_out,BorderLayout.EAST);
        add(panel_c,BorderLayout.CENTER);
        panel_in.removeAll();
        panel_out.removeAll();
        panel_c.removeAll();
        
        JButton button;
        for(int x=0;x<in.length;x++)
        {
            button = new JButton();
            button.setToolTipText(in_text[x]);
            button.setPreferredSize(new Dimension(10,10));
            join_on_click(button, true);
            panel_in.add(button);
        }
        for(int x=0;x<out.length;x++)
        {
            button = new JButton();
            button.setToolTipText(out_text[x]);
            button.setPreferredSize(new Dimension(10,10));
            join_on_click(button, false);
            panel_out.add(button);
        }
   }

    // A click on a port button marks it red and joins it with the marked port of the other side
    private void join_on_click(final JButton button, final boolean isIn)
    {
        button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Only the same side is cleared, so a marked port on the other side stays red
                    // and join() can pair the two.
                    if (isIn) clear_in();
                    else clear_out();
                    button.setBackground(Color.red);
                    join();
                }
            });
    }

    /**
     * By default this draws a red cross from corner to corner of the centre panel.
     */
    public void paint_info(Graphics gg)
    {
        gg.setColor(Color.red);
        ((Graphics2D) gg).setStroke(new BasicStroke(7f));
        gg.drawLine(0,0,panel_c.getWidth(),panel_c.getHeight());
        gg.drawLine(0,panel_c.getHeight(),panel_c.getWidth(),0);
    } 
    
    protected void edit()
    {
        edit_pre();
        Object[] arr={ResourceBundle.getBundle("JMCAD_Internationalize").getString("Ok"),ResourceBundle.getBundle("JMCAD_Internationalize").getString("Cancel"),ResourceBundle.getBundle("JMCAD_Internationalize").getString("Help")};
        // The answer is 0 for Ok and 2 for Help; Cancel (1) or closing the dialog (-1) does
        // nothing.
        int answer=JOptionPane.showOptionDialog(this,edit_panel,ToolTipText, JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,null,arr, arr[0]);
        if(answer==0) edit_post();
        else if(answer==2) showHelp();
        
    }

    protected void clear_in()
    {
        // This resets every input button of every block in the parent to the default colour of a
        // fresh JButton.
        Component[] comps = getParent().getComponents();// Alle Elemt
        Component[] comps1 = null;
        for (int l=0;l<comps.length;l++) // Alle Objecte
        {
            comps1 = ((JMCADObject)comps[l]).panel_in.getComponents();// Alle In's

            for (int jj=0;jj<comps1.length;jj++)
            {
                comps1[jj].setBackground((new JButton()).getBackground());
            }
        }
    }
    
    protected void clear_out()
    {
        Component[] comps = getParent().getComponents();// Alle Elemt
        Component[] comps1 = null;
        for (int l=0;l<comps.length;l++) // Alle Objecte
        {
            comps1 = ((JMCADObject)comps[l]).panel_out.getComponents();// Alle Out's

            for (int jj=0;jj<comps1.length;jj++)
            {
                comps1[jj].setBackground((new JButton()).getBackground());
            }
        }
    }

    private void join()
    {
        // p1_i is the parent index of the block with a red input, p2_j is that input's index, and
        // -1 means none was marked.
        int p1_i=-1,p2_j=-1;

        Component[] comps = getParent().getComponents();// Alle Elemt
        Component[] comps1 = null;
        for (int l=0;l<comps.length;l++) // Alle Objecte
        {
            comps1 = ((JMCADObject)comps[l]).panel_in.getComponents();// Alle In's

            for (int jj=0;jj<comps1.length;jj++)
            {
                // The check compares by reference, so it matches only buttons whose background was
                // set to the Color.red constant.
                if(comps1[jj].getBackground()==Color.red)
                {
                    p1_i=l;
                    p2_j=jj;
                }
            }
        }
        for (int l=0;l<comps.length;l++) // Alle Objecte
        {
            comps1 = ((JMCADObject)comps[l]).panel_out.getComponents();// Alle Out's
            for (int jj=0;jj<comps1.length;jj++)
            {
                // A link is made only when an input is also marked. It overwrites any earlier link
                // of that output, and several outputs may feed the same input.
                if(comps1[jj].getBackground()==Color.red&&p1_i!=-1)
                {
                    ((JMCADObject)comps[l]).out_obj[jj]=comps[p1_i];
                    ((JMCADObject)comps[l]).out_obj_index[jj]=p2_j;
                    // Clearing both sides after linking means the next pair of clicks starts
                    // fresh.
                    clear_in();
                    clear_out();
                }
            }
        }
        getParent().repaint();
    }

    /**
     * The lifecycle hooks are empty here; of them, put() calls only calc().
     */
    public synchronized void start(long t0, long ti, long dt) 
    {
       
        
    }

    public synchronized void calc_pre()
    {

    }

    public synchronized void calc()
    { 
 
    }

    public synchronized void calc_post()
    {

    }

    /**
     * This walks up the parent chain and returns the enclosing Frame, or null when there is none.
     */
    public Frame getFrame(Component comp) 
    {
        while (comp != null) 
        {
            if (comp instanceof Frame) return (Frame) comp;
            comp = comp.getParent();
        }
        return null;
    }

    public Frame getFrame() 
    {
        return getFrame(this);
    }

    public void showHelp()
    {
        JOptionPane.showMessageDialog(this, ToolTipText, ResourceBundle.getBundle("JMCAD_Internationalize").getString("Help"), JOptionPane.INFORMATION_MESSAGE);

    }

    /**
     * Once no input holds NaN, each further set() runs put() again. A bad index is only printed.
     */
    protected void set(double in_d,int n)
    {
        try
        {
            in[n]=in_d;
            if(isSet()) put();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void edit_pre()
    {
        // The dialog content is rebuilt on every edit; here it shows only the tooltip text.
        edit_panel = new JPanel(new BorderLayout());
        edit_panel.add(new JLabel(ToolTipText), BorderLayout.CENTER);
    }

    public void edit_post()
    {

    }

    protected void error(Object ob)
    {
        {
            // The error is shown in a dialog first, then printed as a stack trace or as a console
            // line.
            JOptionPane.showMessageDialog(this,ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error")+": "+ob,ResourceBundle.getBundle("JMCAD_Internationalize").getString("Error")+"!", JOptionPane.ERROR_MESSAGE);
            if (ob instanceof Exception) ((Exception) ob).printStackTrace();
            else System.out.println("Error: " + ob);
        }  
    }

    protected void put()
    {
        try
        {   
            // calc() runs first so out[] holds fresh results before they are forwarded.
            calc();
            // In debug mode the block is highlighted and held for the document's debug delay in
            // milliseconds.
            if(isDebug())
            {
                isSelected = true;
                repaint();
                try
                {
                    Thread.sleep(getTimeDebug());
                }
                catch(Exception e)
                {}      
            }

            for(int x=0;x<out.length;x++)
            {
                // Each output has its own try block: an unlinked output (null, a String, or past
                // the end of out_obj) throws and is skipped silently, so the other outputs still
                // forward.
                try
                {
                    // In debug mode, the output port is marked red first, then the target's input
                    // port, with a pause after each, so the flow is visible.
                    if(isDebug())
                    {
                        panel_out.getComponent(x).setBackground(Color.RED);
                        repaint();

                        try
                        {
                            Thread.sleep(getTimeDebug());
                        }
                        catch(Exception e)
                        {

                        }

                        ((JMCADObject)out_obj[x]).panel_in.getComponent(out_obj_index[x]).setBackground(Color.RED);
                        ((JMCADObject)out_obj[x]).repaint();

                        try
                        {
                            Thread.sleep(getTimeDebug());
                        }
                        catch(Exception e)
                        {

                        }

                    }

                    ((JMCADObject)out_obj[x]).set(out[x],out_obj_index[x]);
                }
                catch(Exception e)
                {
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns true when no input is NaN, which includes a block with no inputs.
     */
    private boolean isSet()
    { 
        for(int x=0;x<in.length;x++) 
        {
            if(Double.isNaN(in[x])) return(false);
        }
        return(true);
    }

    /**
     * This walks up the parents to the enclosing document and returns null if there is none.
     */
    protected JMCADRTCDocument getDocument()
    {
        Component comp = this;

        while(comp != null && !(comp instanceof JMCADRTCDocument)) comp = comp.getParent();

        return((JMCADRTCDocument)comp);

    }

    protected boolean isDebug()
    {
        return(getDocument() != null && getDocument().isDebug);
    }

    protected long getTimeDebug()
    {
        // A document is required here; put() calls this only after isDebug() has confirmed that
        // one exists.
        return(getDocument().time_debug);
    }

}
