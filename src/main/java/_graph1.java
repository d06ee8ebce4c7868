/*
 * Records a stream of input samples against simulation time and shows them as a blue line over a
 * ten-by-ten gray grid, or as a two-column table. calc_pre must run first: it creates the sample
 * vectors and the off-screen image that start, calc and calc_post then fill and draw into. start
 * appends each time stamp and rescales x, and calc appends each input, copies it to the output and
 * rescales y. The whole curve is drawn once in calc_post, unless real-time mode redraws it from
 * calc. Settings persist as "key = value" lines through write and parse and are changed through
 * edit_pre and edit_post.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class _graph1 extends JMCADObject 
{
    /**
     * offscreen holds the finished plot that paint_info copies; offscreen_grid holds the bare
     * grid, which is drawn under the curve on every redraw.
     */
    private BufferedImage offscreen,offscreen_grid;
    private Graphics2D offgraphics,offgraphics_grid;
    /**
     * valueX gets a time stamp from each start call and valueY a sample from each calc call; pairs
     * are formed by index, up to the shorter length.
     */
    private Vector valueX, valueY ; 
    /**
     * sx and sy are data units per pixel, and dx and dy shift the minimum to pixel 0. For example,
     * min_x=100, max_x=300 and w_c=200 give sx=1 and dx=-100, so time 250 lands at x=150. count is
     * the number of calc calls between real-time redraws, and count_i counts toward it.
     */
    private double sx,sy,min_x,max_x,min_y,max_y,dx,dy,count,count_i;
    /**
     * Pixel size of the plot area; parse and edit_post set the block width w to w_c plus 40.
     */
    private int w_c,h_c;
    /**
     * isPainted is true while paint_info copies the image, so calc skips drawing into the buffer
     * during the copy.
     */
    private boolean isPainted=false,isRt=false,isTable=false;
    
    private JTextField tfw=new JTextField(),tfh=new JTextField();
    private JCheckBox cb=new JCheckBox(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Display_of_data_in_real_time"),false);
    private JCheckBox cb_table=new JCheckBox(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Display_of_data_in_the_form_of_the_table"),false);
    private TableModel tableModel;
    private String[] table_hdr;
    private JTable table;

    
    public void write(RandomAccessFile raf) throws java.io.IOException
    {
        // The four settings follow the superclass data, one key per line, in the form parse reads
        // back.
        super.write(raf);
        raf.writeBytes("width = "+w_c+"\n");
        raf.writeBytes("height = "+h_c+"\n");
        raf.writeBytes("real_time = "+cb.isSelected()+"\n");
        raf.writeBytes("show_table = "+cb_table.isSelected()+"\n");
    }
       
    public void parse(String param) 
    {
        super.parse(param);
        StringTokenizer st = new StringTokenizer(param,"\n");
        while(st.hasMoreTokens())
        {
            try
            {
                String token = st.nextToken().trim();
                if(token.length()==0) continue;
                // Splitting on spaces, '=', ',' and tabs turns "width = 150" into the tokens
                // "width" and "150"; lines with unknown keys are ignored.
                StringTokenizer st1 = new StringTokenizer(token," =,\t");
                String id = st1.nextToken();
                if(id.equalsIgnoreCase("WIDTH"))
                {
                    String w_s = st1.nextToken();
                    // The stored width gets 40 extra pixels and w_c takes them off again; if the
                    // number is bad, w keeps its old value and w_c is still derived from it.
                    try{w = Integer.parseInt(w_s)+40;} catch(Exception e){error(e);}
                    w_c=w-40;
                }
                else if(id.equalsIgnoreCase("HEIGHT"))
                {
                    String h_s = st1.nextToken();
                    try{h = Integer.parseInt(h_s);}catch(Exception e){error(e);}
                    h_c=h;
                }
                else if(id.equalsIgnoreCase("REAL_TIME"))
                {
                    String s = st1.nextToken();
                    try{isRt=Boolean.valueOf(s).booleanValue();}catch(Exception e){error(e);}
                    cb.setSelected(isRt);
                }
                else if(id.equalsIgnoreCase("SHOW_TABLE"))
                {
                    String s = st1.nextToken();
                    try{isTable=Boolean.valueOf(s).booleanValue();}catch(Exception e){error(e);}
                    cb_table.setSelected(isTable);
                }
            }
            catch(Exception e)
            {
                // A line with a key but no value throws here, is reported, and parsing goes on
                // with the next line.
                error(e);
            }
        }
        // init runs once, after every key has been applied.
        try{init();}catch(Exception e){error(e);}
    }
        
    public _graph1()
    {
        isVisual=true;
        isGeneranor=true;
        ToolTipText=ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_time_graph:_Y_-_a_variable;_X_-_time_ti");
        // One input and one output, both starting as NaN.
        in=new double[1];in[0]=Double.NaN;
        in_text=new String[1];in_text[0]="IN";
        out=new double[1];out[0]=Double.NaN;
        out_text=new String[1];out_text[0]="OUT";
        out_obj=new Object[1];
        out_obj_index=new int[1];
        w = 150;
        h = 100;
        w_c = 150;
        h_c = 100;
        try{init();}catch(Exception e){e.printStackTrace();}
    }
    
    public void paint_info(Graphics g)
    {
        // Set for the length of the copy so a real-time calc does not redraw offscreen at the same
        // time.
        isPainted=true;
        if(offscreen!=null)
            g.drawImage(offscreen, 0, 0, this);
        else
        {
            // Before the first run offscreen is null, so a bare grid is shown; this call also
            // creates offscreen_grid, which later redraws use as their background.
            g.drawImage(getImageGrid(), 0, 0, this);
        }
        isPainted=false;
    }
    
    private BufferedImage getImageGrid()
    {
        offscreen_grid = new BufferedImage(w_c, h_c,BufferedImage.TYPE_3BYTE_BGR);
        offgraphics_grid=(Graphics2D)offscreen_grid.getGraphics();
        offgraphics_grid.setColor(panel_c.getBackground());
        offgraphics_grid.fillRect(0, 0, w_c, h_c);
        offgraphics_grid.setColor(Color.gray);
        offgraphics_grid.setStroke(new BasicStroke(1));
        // The step is a tenth of the size, so w_c=150 puts lines at 0, 15, …, 135. The loop stops
        // below w_c, so no line is drawn on the far edge.
        double w=w_c/10.0;
        for(double i=0.0; i<w_c;i+=w)
        {
            offgraphics_grid.draw(new Line2D.Double(i,0,i,h_c));
        }
        w=h_c/10.0;
        for(double i=0.0; i<h_c;i+=w)
        {
            offgraphics_grid.draw(new Line2D.Double(0,i,w_c,i));
        }
        return offscreen_grid;
    }
    
    public void calc_pre()
    {
        valueX= new Vector();
        valueY= new Vector();
        // The panel size is used only once it has been laid out; a zero size keeps the earlier
        // value.
        if(panel_c.getWidth()!=0)
            w_c=panel_c.getWidth();
        if(panel_c.getHeight()!=0)
            h_c=panel_c.getHeight();
        count_i = 0;
        // Divides the count left by the previous run's last start call by the plot width; start
        // overwrites it again on each step.
        count/=w_c;
        sx = 1;
        sy = 1;
        min_x=Double.MAX_VALUE; max_x=Double.MIN_VALUE;
        // The y extents start inverted, so the first sample becomes both min_y and max_y.
        min_y=Double.MAX_VALUE; max_y=-Double.MAX_VALUE;
        valueX.removeAllElements();
        valueY.removeAllElements();
        offscreen = (BufferedImage)panel_c.createImage(w_c, h_c);
        offgraphics=(Graphics2D)offscreen.getGraphics();    
        if(isTable)
        {
            if ((valueX==null)||(valueY==null)) return;                   
            // Table mode replaces the panel contents with a scroll pane holding a read-only table.
            panel_c.removeAll(); 
            table_hdr = new String[2];
            table_hdr[0] = "ti";
            table_hdr[1] = "Value";
            tableModel = new AbstractTableModel()
            {
                public int getColumnCount() { return 2; }
                // The model reads the live vectors, so rows appear as samples arrive; a time stamp
                // without a value yet is not shown.
                public int getRowCount() {return Math.min(valueX.size(),valueY.size()); }
                public Object getValueAt(int row, int col) 
                {
                    if(col==0) return valueX.elementAt(row);
                    return valueY.elementAt(row);
                }
                public String getColumnName(int column) {return table_hdr[column]; }
                public boolean isCellEditable(int row, int col){return false;}
            };                    
            table = new JTable(tableModel);
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.getViewport().add(table, null);                 
            panel_c.setLayout(new BorderLayout());  
            panel_c.add(scrollPane,BorderLayout.CENTER);
            revalidate();
        }            
    }
    
    public void calc()
    {
        // The input is forwarded before the check, so an infinite value still reaches the output
        // but is not recorded.
        out[0]=in[0];
        if (Double.isInfinite(in[0])) return;                
        valueY.addElement(new Double(in[0]));  
        min_y  = Math.min(min_y,in[0]);
        max_y  = Math.max(max_y,in[0]);
        // With min_y=-1, max_y=1 and h_c=100, sy=0.02 and dy=50. The value 1 then maps to
        // y=100-50-50=0 (top) and -1 maps to y=100+50-50=100 (bottom).
        sy = 1*(max_y-min_y)/h_c;
        dy = -min_y/sy;
        in[0]=Double.NaN;
        // Without real-time mode nothing is shown until calc_post.
        if(!isRt) return;
        if(isTable && valueX!=null && valueY!=null)
        {                    
            table.revalidate();
        }
        else
        {                    
            // Redraws only once count_i passes count; with count=3, count_i runs 0 to 3 over four
            // calls and the fifth call redraws.
            if(count<count_i)
            {
                // count_i is not reset here, so the next call tries the redraw again.
                if(isPainted) return;
                offgraphics.drawImage(offscreen_grid, null, 0, 0);
                offgraphics.setColor(Color.BLUE);
                offgraphics.setStroke(new BasicStroke(2));
                double[] xp = new double[valueX.size()];
                double[] yp = new double[valueY.size()];
                for(int i=0;((i<valueX.size())&&(i<valueY.size()));i++)
                {
                    xp[i]=(((Double)valueX.elementAt(i)).doubleValue())/sx + dx; 
                    yp[i]=h_c-(((Double)valueY.elementAt(i)).doubleValue())/sy-dy;
                }
                try
                {
                    // Segments are drawn in order; an exception, such as an index past the end of
                    // yp when valueX is longer, ends drawing there and is dropped, leaving the
                    // segments already drawn.
                    for(int i=0;i<xp.length-1;i++)
                        offgraphics.draw(new Line2D.Double(xp[i],yp[i],xp[i+1],yp[i+1]));
                }
                catch(Exception e){}
                repaint();
                count_i=0;
            }
            else count_i++;
            in[0]=Double.NaN;
        }
    }

    public void calc_post()
    {
        // In real-time mode the last frame drawn by calc stays as the result.
        if(isRt) return;
        if(isTable && valueX!=null && valueY!=null)
        {                    
            table.revalidate();
        }
        else
        {                    
            // The grid background is drawn before the null check, so a run with no data still
            // shows the grid.
            offgraphics.drawImage(offscreen_grid, null, 0, 0);
            offgraphics.setColor(Color.BLUE);
            offgraphics.setStroke(new BasicStroke(2));
            if ((valueX==null)||(valueY==null)) return;
            double[] xp = new double[valueX.size()];
            double[] yp = new double[valueY.size()];
            for(int i=0;((i<valueX.size())&&(i<valueY.size()));i++)
            {
                xp[i]=(((Double)valueX.elementAt(i)).doubleValue())/sx + dx; 
                yp[i]=h_c-(((Double)valueY.elementAt(i)).doubleValue())/sy-dy;
            }
            try
            {
                for(int i=0;i<xp.length-1;i++)
                    offgraphics.draw(new Line2D.Double(xp[i],yp[i],xp[i+1],yp[i+1]));
            }
            catch(Exception e){}
            repaint();
        }
        
    }
    
    /**
     * t0 becomes the left edge and the current time the right edge, so each step rescales x and
     * squeezes earlier points to the left.
     */
    public synchronized void start(long t0, long ti, long dt)    
    {
        valueX.addElement(new Double(ti));
        min_x=t0;
        max_x=ti;
        // Whole-number division by the block height; t0=0, ti=1000 and h=100 give count=10.
        count = (ti-t0)/h;
        sx = 1*(max_x-min_x)/w_c;
        dx = -min_x/sx;
    }
    
    public void edit_pre()
    { 
        edit_panel= new JPanel(new VerticalFlowLayout());
        // The fields show the plot-area size, not the block size, matching what edit_post expects.
        tfw.setText(""+w_c);
        tfh.setText(""+h_c);
        cb.setSelected(isRt);
        cb_table.setSelected(isTable);
        JPanel p1 = new JPanel(new BorderLayout());
        JPanel p2 = new JPanel(new BorderLayout());
        p1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Width")), BorderLayout.WEST);
        p1.add(tfw,            BorderLayout.CENTER);
        p2.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Height")), BorderLayout.WEST);
        p2.add(tfh,            BorderLayout.CENTER);
        edit_panel.add(p1);
        edit_panel.add(p2);
        edit_panel.add(cb);
        edit_panel.add(cb_table);
    }     

    public void edit_post()
    {
        try
        {
            // A bad number throws before anything changes, and the catch reports it.
            setSize(Integer.parseInt(tfw.getText())+40,Integer.parseInt(tfh.getText()));
            validate(); 
            revalidate();
            // The size is read back after layout, so w_c and h_c reflect what the layout gave
            // rather than the typed values.
            w_c=panel_c.getWidth();
            h_c=panel_c.getHeight();
            size_visual_w=w_c;
            size_visual_h=h_c;
            sx = 1*(max_x-min_x)/w_c;
            dx = -min_x/sx;
            sy = 1*(max_y-min_y)/h_c;
            dy = -min_y/sy;
            offscreen = (BufferedImage)panel_c.createImage(w_c, h_c);
            offgraphics=(Graphics2D)offscreen.getGraphics();
            // Real-time mode is turned off for a moment so that calc_post redraws the stored data
            // at the new size; the checkbox value is applied afterwards.
            isRt=false;
            calc_post();
            // Clears any earlier table so the graph or a rebuilt table is the only content.
            panel_c.removeAll();
            isRt=cb.isSelected();
            isTable=cb_table.isSelected();   
            if(isTable)
            {                    
                if ((valueX==null)||(valueY==null)) return;                   
                panel_c.removeAll(); 
                table_hdr = new String[2];
                table_hdr[0] = "ti";
                table_hdr[1] = "Value";
                tableModel = new AbstractTableModel()
                {
                    public int getColumnCount() { return 2; }
                    public int getRowCount() {return Math.min(valueX.size(),valueY.size()); }
                    public Object getValueAt(int row, int col) 
                    {
                        if(col==0) return valueX.elementAt(row);
                        return valueY.elementAt(row);
                    }
                    public String getColumnName(int column) {return table_hdr[column]; }
                    public boolean isCellEditable(int row, int col){return false;}
                };                    
                table = new JTable(tableModel);
                JScrollPane scrollPane = new JScrollPane();
                scrollPane.getViewport().add(table, null);                 
                panel_c.setLayout(new BorderLayout());  
                panel_c.add(scrollPane,BorderLayout.CENTER);
            }            
            validate(); 
        }
        catch(Exception e){error(e);}
    }     
}
