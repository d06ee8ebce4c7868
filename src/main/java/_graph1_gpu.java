/*
 * Plots one input signal against simulation time on a panel, or lists the samples in a two-column
 * table. A run calls calc_pre first, which clears the samples, sizes the drawing image to the
 * panel and sets up an OpenCL context, queue and kernel. Then start appends each time stamp to
 * valueX, and calc appends each input value to valueY while updating the scale factors sx, dx, sy
 * and dy. In real-time mode calc maps the samples to pixels at intervals and draws them as
 * connected segments, on the OpenCL device when joclinit is set and on the CPU otherwise.
 * calc_post releases the OpenCL objects and draws the final curve, while write and parse store and
 * restore the size and mode settings.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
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

import org.jocl.CL;
import org.jocl.Pointer;
import org.jocl.Sizeof;
import org.jocl.cl_command_queue;
import org.jocl.cl_context;
import org.jocl.cl_context_properties;
import org.jocl.cl_device_id;
import org.jocl.cl_kernel;
import org.jocl.cl_mem;
import org.jocl.cl_platform_id;
import org.jocl.cl_program;

public class _graph1_gpu extends JMCADObject{
	private BufferedImage	offscreen;
  private BufferedImage	offscreen_grid;
  private	Graphics2D		offgraphics;
  private	Graphics2D		offgraphics_grid;
  /**
   * Parallel sample lists of Float: valueX holds masked time stamps added by start and valueY
   * holds input values added by calc. Element i of each forms point i of the curve and row i of
   * the table.
   */
  private Vector			valueX, valueY;
  /**
   * sx and sy are data units per pixel and dx, dy are pixel offsets, so a value v maps to x = v/sx
   * + dx and y = h_c - v/sy - dy. count is the redraw interval and count_i counts calls since the
   * last redraw.
   */
  private float				sx, sy, dx, dy, count, count_i;
  private float				min_x, min_y, max_x, max_y;
  /**
   * Plot area size in pixels; after parse and edit_post, w is 40 more than w_c.
   */
  private	int								w_c, h_c;
  /**
   * Set only while paint_info draws, so calc skips a redraw of the shared image during that time.
   */
  private boolean isPainted = false;
  private boolean isRt = false;
  private boolean isTable = false;
  private boolean isCuda = false;
  private JTextField tfw = new JTextField();
  private JTextField tfh = new JTextField();
  private JCheckBox cb = 
    new JCheckBox(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Display_of_data_in_real_time"), false);
  private JCheckBox cb_table = 
    new JCheckBox(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Display_of_data_in_the_form_of_the_table"), false);
  private TableModel tableModel;
  private String[] table_hdr;
  private JTable table;
  /**
   * True only after calc_pre has built all OpenCL objects; calc_post clears it, after which calc
   * maps points on the CPU.
   */
  private boolean joclinit=false;
  private cl_kernel kernel;
  private cl_context context;
  private cl_program program;
  private cl_command_queue commandQueue;
  /**
   * Applies the same mapping as the CPU loops: param holds sx, dx, sy, dy and h_c, and each work
   * item rewrites one X element and one Y element in place.
   */
  private static String programSource= "__kernel void sampleKernel(" + 
          "__global float *X, " +
          "            __global float *Y, " +
          "            __global const float *param)" +
          "{ " +
          "int index = get_global_id(0);" +
          " " +
          "    X[index] = X[index]/param[0]+param[1]; " +
          "   Y[index] = param[4] - Y[index]/param[2]-param[3];}";
  
  /**
   * Appends the four settings after the superclass data as "key = value" lines, using the keys
   * that parse matches case-insensitively.
   */
  public void write(RandomAccessFile file) throws IOException
  {
    super.write(file);
    file.writeBytes("width = "+w_c+"\n");
    file.writeBytes("height = "+h_c+"\n");
    file.writeBytes("real_time = "+cb.isSelected()+"\n");
    file.writeBytes("show_table = "+cb_table.isSelected()+"\n");
  }
  public void parse(String input)
  {
    super.parse(input);
    // Each line is split on spaces, '=', ',' and tabs, so "width = 150" yields the tokens width
    // and 150. A line that fails goes to error and the remaining lines are still read.
    StringTokenizer st = new StringTokenizer(input, "\n");
    while(st.hasMoreTokens()){
      try{
        String st1 = st.nextToken().trim();
        if(st1.length()==0)continue;
        StringTokenizer tokenizer = new StringTokenizer(st1, " =,\t");
        String tok = tokenizer.nextToken();
        if(tok.equalsIgnoreCase("WIDTH"))
        {
          tok = tokenizer.nextToken();
          // The stored width excludes 40 pixels that the block adds; e.g. width = 150 gives w =
          // 190 and w_c = 150. If the number is bad, w keeps its old value and w_c follows it.
          try{w = Integer.parseInt(tok)+40;}
          catch(Exception e){this.error(e);}
          w_c = w-40;
        }
        else if(tok.equalsIgnoreCase("HEIGHT"))
        {
          tok = tokenizer.nextToken();
          try{h = Integer.parseInt(tok);}
          catch(Exception e){this.error(e);}
          h_c = h;
        }
        else if(tok.equalsIgnoreCase("REAL_TIME"))
        {
          tok = tokenizer.nextToken();
          try{isRt = Boolean.valueOf(tok).booleanValue();}
          catch(Exception e){this.error(e);}
          cb.setSelected(isRt);
        }
        else if(tok.equalsIgnoreCase("SHOW_TABLE"))
        {
          tok = tokenizer.nextToken();
          try{isTable = Boolean.valueOf(tok).booleanValue();}
          catch(Exception e){this.error(e);}
          cb_table.setSelected(isTable);
        }
      }
      catch(Exception e){this.error(e);}
    }
    // init runs after all keys are read so it sees the restored size.
    try{init();}
    catch(Exception e){this.error(e);}
  }
  /**
   * One input IN and one output OUT, both starting as NaN, with a default plot area of 150 by 100.
   */
  public _graph1_gpu()
		{
      isVisual = true;
			isGeneranor = true;
      ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_time_graph:_Y_-_a_variable;_X_-_time_ti");
			
      in = new double[1];
      in[0] = Double.NaN;
			in_text = new String[1];
			in_text[0] = "IN";
			
			out = new double[1];
			out[0] = Double.NaN;
			out_text = new String[1];
			out_text[0] = "OUT";
			out_obj = new Object[1];
			out_obj_index = new int[1];
      
      w = 150;
      h = 100;
      w_c = 150;
      h_c = 100;
			try{init();}catch(Exception e){e.printStackTrace();}
		}
		/**
		 * Shows the last rendered image, or an empty grid before any run has created one.
		 */
		public void paint_info(Graphics g)
		{
      isPainted = true;
      if(offscreen!=null)g.drawImage(offscreen, 0, 0, this);
      else g.drawImage(getImageGrid(), 0, 0, this);
      isPainted = false;
		}
		/**
		 * Draws evenly spaced gray lines across the plot; e.g. w_c = 150 gives spacing 15 and
		 * vertical lines at 0, 15, ..., 135. The image is kept in offscreen_grid, which calc and
		 * calc_post copy in as the background before each redraw.
		 */
		private	BufferedImage getImageGrid()
		{
			offscreen_grid = new BufferedImage(w_c, h_c, BufferedImage.TYPE_3BYTE_BGR);
			offgraphics_grid = (Graphics2D)offscreen_grid.getGraphics();
			offgraphics_grid.setColor(panel_c.getBackground());
			offgraphics_grid.fillRect(0, 0, w_c, h_c);
			offgraphics_grid.setColor(Color.gray);
			offgraphics_grid.setStroke(new BasicStroke(1));
			double incr = w_c/10.0;
			for(double a=0; a<w_c; a+=incr)
				offgraphics_grid.draw(new Line2D.Double(a, 0, a, h_c));
			incr = h_c/10.0;
			for(double a=0; a<h_c; a+=incr)
				offgraphics_grid.draw(new Line2D.Double(0, a, w_c, a));
			return offscreen_grid;
		}
    public void calc_pre()
    {
      long []rets = new long[1];
      valueX = new Vector();
      valueY = new Vector();
      
      // A zero panel size means the panel is not laid out yet, so the previous size stays.
      if(this.panel_c.getWidth()!=0) w_c = this.panel_c.getWidth();
      if(this.panel_c.getHeight()!=0) h_c = this.panel_c.getHeight();
      
      count_i = 0;
      // count here holds whatever start left from the previous run, divided by the plot width;
      // start overwrites it at each step.
      count = count/w_c;
      sx = 1f;
      sy = 1f;
      // The y extremes start inverted so the first calc sets both; start sets min_x and max_x
      // directly.
      min_x = Float.MAX_VALUE;
      min_y = Float.MAX_VALUE;
      max_x = Float.MIN_VALUE;
      max_y = -Float.MAX_VALUE;
      valueX.removeAllElements();
      valueY.removeAllElements();
      
      offscreen = (BufferedImage)panel_c.createImage(w_c, h_c);
      offgraphics = (Graphics2D)offscreen.getGraphics();
        // Initialize OpenCL
        try
        {
            // Obtain the platform IDs and initialize the context properties
            System.out.println("Obtaining platform...");
            // Exceptions stay off while choosing a device, so a failed GPU context shows up as
            // null or an error code instead of throwing, which allows the CPU fallback.
            CL.setExceptionsEnabled(false);
            cl_platform_id platforms[] = new cl_platform_id[1];
            CL.clGetPlatformIDs(platforms.length, platforms, null);
            cl_context_properties contextProperties = new cl_context_properties();
            contextProperties.addProperty(CL.CL_CONTEXT_PLATFORM, platforms[0]);
            
            // Create an OpenCL context on a GPU device
            int errcode[] = new int[1];
            context = CL.clCreateContextFromType(
                contextProperties, CL.CL_DEVICE_TYPE_GPU, null, null, errcode);
            if (context == null || errcode[0] != CL.CL_SUCCESS)
            {
                // If no context for a GPU device could be created,
                // try to create one for a CPU device.
                context = CL.clCreateContextFromType(contextProperties, CL.CL_DEVICE_TYPE_CPU, null, null, null);
                
                if(context == null)
                {
                    throw new Exception("Unable to create a context");
                }
                else System.out.println("Created an OpenCL context on a CPU device.");
            }
            else System.out.println("Created an OpenCL context on a GPU device.");

            // From here any OpenCL failure throws, lands in the catch below and leaves joclinit
            // false, so calc falls back to the CPU path.
            CL.setExceptionsEnabled(true);
            
            // Get the list of devices associated with the context
            CL.clGetContextInfo(context, CL.CL_CONTEXT_DEVICES, 0, null, rets);
            cl_device_id devices[] = new cl_device_id[(int)rets[0] / Sizeof.cl_device_id];
            CL.clGetContextInfo(context, CL.CL_CONTEXT_DEVICES, rets[0], 
                Pointer.to(devices), null);

            // Create a command-queue for the selected device
            commandQueue = CL.clCreateCommandQueue(context, devices[0], 0, null);
            
            // Create the program from the source code
            program = CL.clCreateProgramWithSource(context, 1, new String[]{programSource}, null, null);
            
            // Build the program
            CL.clBuildProgram(program, 0, null, null, null, null);
            
            // Create the kernel
            kernel = CL.clCreateKernel(program, "sampleKernel", null);
            joclinit = true;
      }
      catch(Exception e)
      {System.out.println("JOCL Error: "+e);}
      // Table mode replaces the panel contents with a scrolling table whose model reads valueX and
      // valueY directly, so rows added later appear once the table is revalidated.
      if(isTable==false)return;
      if(valueX==null||valueY==null)return;
      panel_c.removeAll();
      table_hdr = new String[2];
			table_hdr[0] = "ti";
			table_hdr[1] = "Value";
			tableModel = new AbstractTableModel()
				{
					public int getColumnCount() {return 2;}
					// Rows stop at the shorter list, so a time stamp whose value has not arrived
					// yet is not shown.
					public int getRowCount() {return Math.min(valueX.size(),valueY.size());}
					public Object getValueAt(int row, int col)
					{
						if(col==0) return valueX.elementAt(row);
            else return valueY.elementAt(row);
					}
          public String getColumnName(int col){return table_hdr[col];}
          public boolean isCellEditable(int rowIndex, int columnIndex){return false;}
				};
			table = new JTable(tableModel);
      JScrollPane jsp = new JScrollPane();
      jsp.getViewport().add(table, null);
			this.panel_c.setLayout(new BorderLayout());
      panel_c.add(jsp, BorderLayout.CENTER);
			this.revalidate();
    }
    public void calc()
    {
      // The input is passed to the output before any check, so infinite values still reach OUT but
      // are not plotted.
      out[0] = in[0];
      if(Double.isInfinite(in[0])){return;}
      valueY.addElement(new Float(in[0]));
      min_y = (float)Math.min(min_y, in[0]);
      max_y = (float)Math.max(max_y, in[0]);
      // Example: min_y = -5 and max_y = 5 with h_c = 100 give sy = 0.1 and dy = 50, so 5 maps to y
      // = 100 - 50 - 50 = 0 (top) and -5 maps to 100 (bottom).
      sy = (max_y-min_y)/h_c;
      dy = -min_y/sy;
      // Resetting to NaN marks the input as consumed.
      in[0] = Double.NaN;
      if(isRt==false)return;
      if(isTable&&valueX!=null&&valueY!=null)
      {
        table.revalidate();
        return;
      }
      // Redraws only once more than count calls have passed since the last redraw, then resets
      // count_i; other calls just increment it.
      if(count<count_i)
      {
        if(isPainted)return;
        // Starting from the grid image erases the previous curve.
        offgraphics.drawImage(offscreen_grid, null, 0, 0);
        offgraphics.setColor(Color.BLUE);
        offgraphics.setStroke(new BasicStroke(2));
        float []fp_x = new float[valueX.size()];
        float []fp_y = new float[valueY.size()];
        if(joclinit)
          {
            for(int i=0; i<valueX.size(); i++) fp_x[i] = (Float)valueX.elementAt(i);
            for(int i=0; i<valueY.size(); i++) fp_y[i] = (Float)valueY.elementAt(i);
              float []f_param = new float[5];
              f_param[0] = sx;
              f_param[1] = dx;
              f_param[2] = sy;
              f_param[3] = dy;
              f_param[4] = h_c;
            Pointer pX = Pointer.to(fp_x);
            Pointer pY = Pointer.to(fp_y);
            Pointer pP = Pointer.to(f_param);
            cl_mem memB[] = new cl_mem[7];
            // host data is copied into the buffers so the kernel sees it
            memB[0] = CL.clCreateBuffer(context, CL.CL_MEM_READ_WRITE|CL.CL_MEM_COPY_HOST_PTR,Sizeof.cl_float*fp_x.length,pX,null);
            memB[1] = CL.clCreateBuffer(context, CL.CL_MEM_READ_WRITE|CL.CL_MEM_COPY_HOST_PTR,Sizeof.cl_float*fp_y.length,pY,null);
            memB[2] = CL.clCreateBuffer(context, CL.CL_MEM_READ_WRITE|CL.CL_MEM_COPY_HOST_PTR,Sizeof.cl_float*f_param.length,pP,null);
            
            CL.clSetKernelArg(kernel, 0, Sizeof.cl_mem, Pointer.to(memB[0]));
            CL.clSetKernelArg(kernel, 1, Sizeof.cl_mem, Pointer.to(memB[1]));
            CL.clSetKernelArg(kernel, 2, Sizeof.cl_mem, Pointer.to(memB[2]));

            // One work item per element, in work groups of size one; the global size takes the
            // longer of the two lists.
            long [] gws = new long[1];
            gws[0] = fp_x.length<fp_y.length?fp_y.length:fp_x.length;
            long [] lws = new long[1];
            lws[0] = 1;
            CL.clEnqueueNDRangeKernel(commandQueue,kernel,1,null,gws,lws,0,null,null);
            // Blocking reads (CL_TRUE) copy the mapped coordinates back into fp_x and fp_y, so the
            // arrays are ready for drawing when the calls return; all three buffers are freed
            // after each redraw.
            CL.clEnqueueReadBuffer(commandQueue, memB[0], CL.CL_TRUE, 0, fp_x.length*Sizeof.cl_float, pX, 0, null, null);
            CL.clEnqueueReadBuffer(commandQueue, memB[1], CL.CL_TRUE, 0, fp_y.length*Sizeof.cl_float, pY, 0, null, null);
            CL.clReleaseMemObject(memB[0]);
            CL.clReleaseMemObject(memB[1]);
            CL.clReleaseMemObject(memB[2]);
          }
        else for(int i=0; i<valueX.size()&&i<valueY.size(); i++)
        {
          // CPU version of the kernel mapping; e.g. t0 = 0, ti = 300 and w_c = 150 give sx = 2 and
          // dx = 0, so x = 300 maps to pixel 150.
          fp_x[i] = (Float)valueX.elementAt(i)/sx + dx;
          fp_y[i] = h_c-(Float)valueY.elementAt(i)/sy - dy;
        }
        try{
          // Joins consecutive points with two-pixel blue segments; a single point draws nothing.
          for(int i=0; i<fp_x.length-1; i++)
            offgraphics.draw(new Line2D.Double(fp_x[i], fp_y[i], fp_x[i+1], fp_y[i+1]));
        }catch(Exception e){e.printStackTrace();}
        repaint();
        count_i = 0;
      }
      else count_i++;
    }
    public void calc_post()
    {
     // Releases the kernel, program, queue and context and clears the fields, so a later calc uses
     // the CPU path until calc_pre builds them again.
     if(context!=null)
      {
        if(kernel!=null) CL.clReleaseKernel(kernel);
        if(program!=null) CL.clReleaseProgram(program);
        if(commandQueue!=null) CL.clReleaseCommandQueue(commandQueue);
        CL.clReleaseContext(context);
        kernel = null; program = null; commandQueue = null; context = null;
        joclinit = false;
      }
      if(isTable&&valueX!=null&&valueY!=null)
      {
        table.revalidate();
        return;
      }
      // Outside table mode the whole series is redrawn on the CPU, whatever the real-time setting.
      offgraphics.drawImage(offscreen_grid, null, 0, 0);
      offgraphics.setColor(Color.BLUE);
      offgraphics.setStroke(new BasicStroke(2));
      if(valueX==null || valueY==null)return;
      float []fp_x = new float[valueX.size()];
      float []fp_y = new float[valueY.size()];
      for(int i=0; i<valueX.size()&&i<valueY.size(); i++)
      {
        fp_x[i] = (Float)valueX.elementAt(i)/sx + dx;
        fp_y[i] = h_c-(Float)valueY.elementAt(i)/sy - dy;
      }

      try{
        for(int i=0; i<fp_x.length-1; i++)
          offgraphics.draw(new Line2D.Double(fp_x[i], fp_y[i], fp_x[i+1], fp_y[i+1]));
      }catch(Exception e){}
      repaint();
    }
		public synchronized void start(long t0, long ti, long dt)
		{
			// Masking keeps the low 24 bits of the time, which a float holds exactly. min_x and
			// max_x span from the run start t0 to the current time ti, so the x scale stretches as
			// the run goes on.
			valueX.addElement(new Float(ti&0xFFFFFF));
      min_x = t0&0xFFFFFF;
      max_x = ti&0xFFFFFF;
			// (ti - t0)/h is integer division on long values, done before the result is stored as
			// a float.
			count = (ti-t0)/h;
      sx = (max_x - min_x)/(w_c);
      dx = -min_x/sx;
    }
    /**
     * Builds the settings panel with the width and height fields filled from the current plot size
     * and both check boxes set from the current modes.
     */
    public void edit_pre()
    {
      edit_panel = new JPanel(new VerticalFlowLayout());
      tfw.setText(""+w_c);
      tfh.setText(""+h_c);
      this.cb.setSelected(this.isRt);
      this.cb_table.setSelected(this.isTable);
      JPanel jp1 = new JPanel(new BorderLayout());
      JPanel jp2 = new JPanel(new BorderLayout());
      jp1.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Width")), BorderLayout.WEST);
      jp1.add(tfw, BorderLayout.CENTER);
      jp2.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("Height")), BorderLayout.WEST);
      jp2.add(tfh, BorderLayout.CENTER);
      edit_panel.add(jp1);
      edit_panel.add(jp2);
      edit_panel.add(cb);
      edit_panel.add(cb_table);
    }
    public void edit_post()
    {
      try{
      // The 40 pixels added here match the offset that parse subtracts; a non-numeric field throws
      // and the catch reports it through error.
      setSize(Integer.parseInt(tfw.getText())+40, Integer.parseInt(tfh.getText()));
      validate();
      revalidate();
      // Sizes are read back from the laid-out panel, so the scale factors and the image match what
      // is actually shown.
      w_c = this.panel_c.getWidth();
      h_c = this.panel_c.getHeight();
      size_visual_w = w_c;
      size_visual_h = h_c;
      sx = (max_x - min_x)/(w_c);
      dx = -min_x/sx;
      sy = (max_y - min_y)/h_c;
      dy = -min_y/sy;
      offscreen = (BufferedImage)panel_c.createImage(w_c, h_c);
      offgraphics = (Graphics2D)offscreen.getGraphics();
      // isRt is cleared only around calc_post, which redraws the curve at the new size and also
      // releases any OpenCL objects; the check boxes then set both modes.
      isRt = false;
      calc_post();
      panel_c.removeAll();
      isRt = this.cb.isSelected();
      isTable = this.cb_table.isSelected();
        // When table mode is chosen, rebuilds the same table as calc_pre after removeAll has
        // emptied the panel.
        if(isTable)
        {
        if(valueX==null||valueY==null)return;
        panel_c.removeAll();
        table_hdr = new String[2];
        table_hdr[0] = "ti";
        table_hdr[1] = "Value";
        tableModel = new AbstractTableModel()
          {
            public int getColumnCount() {return 2;}
            public int getRowCount() {return Math.min(valueX.size(),valueY.size());}
            public Object getValueAt(int row, int col)
            {
              if(col==0) return valueX.elementAt(row);
              else return valueY.elementAt(row);
            }
            public String getColumnName(int col){return table_hdr[col];}
            public boolean isCellEditable(int rowIndex, int columnIndex){return false;}
          };
        table = new JTable(tableModel);
        JScrollPane jsp = new JScrollPane();
        jsp.getViewport().add(table, null);
        this.panel_c.setLayout(new BorderLayout());
        panel_c.add(jsp, BorderLayout.CENTER);
        }
      validate();
      }catch(Exception e){this.error(e);}
    }
		
}
