/*
 * Keeps the model's blocks as the panel's only children and handles three things with that list: a
 * background thread that steps the blocks, a switch between the scheme layout and the visual
 * layout, and a line-based text file for saving and loading. A run starts with Document_Calc and
 * ends through the shared isStop flag. thread_calc is non-null from the start of a run until its
 * cleanup ends. Saving numbers the blocks through Id. Opening first builds every block from its
 * section and only then turns the saved join strings back into block references by that Id.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *  The model: a panel whose children are the blocks. Runs them in real time,
 *  reads and writes model files (.jmcad) and paints the joins.
 */
public class JMCADRTCDocument extends JPanel
{
	/**
	 * time_sleep is the pause in milliseconds after each step. It is read again every step, so a
	 * change takes effect on the next one.
	 */
	public long time_sleep=100,time_debug=300;
	public String name="",autor="",info="";
	public boolean isDebug=false,isVisual=false;
	public File file;

	Thread thread_calc;
	/**
	 * Volatile so the run thread sees a stop set from another thread; true while no run is going.
	 */
	private volatile boolean isStop=true;
	private HashMap<JMCADObject,Point> position_scheme=new HashMap<JMCADObject,Point>();

	public JMCADRTCDocument()
	{
		super(null);
		setBackground(Color.white);
	}

	public JMCADObject[] getObjects()
	{
		Component[] comps=getComponents();
		JMCADObject[] objects=new JMCADObject[comps.length];
		for(int i=0;i<comps.length;i++) objects[i]=(JMCADObject)comps[i];
		return objects;
	}

	//===========================================
	//Calc
	//===========================================

	public synchronized void Document_Calc()
	{
		// Only one run at a time: a call while a run thread exists returns without effect. This
		// lock pairs with the one taken in the run's cleanup.
		if(thread_calc!=null) return;
		isStop=false;
		thread_calc=new Thread()
		{
			public void run()
			{
				// The block list is taken once, so blocks added or removed during a run are not
				// stepped and get no calc_pre or calc_post.
				JMCADObject[] objects=getObjects();
				try
				{
					// Exceptions are caught per block in every phase, so one failing block neither
					// stops the others nor ends the run.
					for(JMCADObject o:objects)
						try{o.calc_pre();}catch(Exception e){e.printStackTrace();}
					long t0=System.currentTimeMillis();
					while(!isStop)
					{
						long ti=System.currentTimeMillis();
						// Only blocks flagged isGeneranor are called, each with the fixed t0 and
						// this step's clock ti. A step takes the pause plus the time of these
						// calls, e.g. 100 ms plus the work with the default pause.
						for(JMCADObject o:objects)
							if(o.isGeneranor)
								try{o.start(t0,ti,time_sleep);}catch(Exception e){e.printStackTrace();}
						try{Thread.sleep(time_sleep);}catch(InterruptedException e){}
					}
					for(JMCADObject o:objects)
						try{o.calc_post();}catch(Exception e){e.printStackTrace();}
				}
				finally
				{
					isDebug=false;
					for(JMCADObject o:objects) o.isSelected=false;
					if(getComponentCount()>0)
					{
						((JMCADObject)getComponent(0)).clear_in();
						((JMCADObject)getComponent(0)).clear_out();
					}
					// Cleared under the document lock, so a racing Document_Calc either sees the
					// old thread and returns, or sees null and starts a new run.
					synchronized(JMCADRTCDocument.this){thread_calc=null;}
					repaint();
				}
			}
		};
		thread_calc.start();
	}

	public void Document_Calc_Stop()
	{
		// Only requests the stop: the run finishes its current step and pause, then calls
		// calc_post and clears thread_calc on its own thread, so callers that need the end join
		// thread_calc.
		isStop=true;
	}

	//===========================================
	//Visual panel
	//===========================================

	public void setVisual(boolean visual)
	{
		// Returns when nothing changes, so a second switch to visual does not overwrite the saved
		// scheme places with visual ones.
		if(visual==isVisual) return;
		isVisual=visual;
		for(JMCADObject o:getObjects())
		{
			if(visual)
			{
				position_scheme.put(o,o.getLocation());
				o.setVisible(o.isVisual);
				o.setLocation(o.position_visual_x,o.position_visual_y);
			}
			else
			{
				// A block with no saved place, such as one added in the visual layout, keeps its
				// current location.
				Point p=position_scheme.get(o);
				if(p!=null) o.setLocation(p);
				o.setVisible(true);
			}
		}
		if(!visual) position_scheme.clear();
		revalidate();
		repaint();
	}

	//===========================================
	//Paint
	//===========================================

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if(isVisual) return;
		g.setColor(Color.blue);
		for(JMCADObject o:getObjects())
			for(int i=0;i<o.out_obj.length;i++)
				try
				{
					// Draws from the right middle of output button i to the left middle of the
					// target's input button out_obj_index[i], both converted to panel coordinates.
					// A join that throws, e.g. a null target or a port index past the buttons, is
					// skipped by the empty catch.
					JMCADObject to=(JMCADObject)o.out_obj[i];
					if(to.getParent()!=this) continue;
					Component b_out=o.panel_out.getComponent(i),b_in=to.panel_in.getComponent(o.out_obj_index[i]);
					Point p1=SwingUtilities.convertPoint(b_out,b_out.getWidth(),b_out.getHeight()/2,this);
					Point p2=SwingUtilities.convertPoint(b_in,0,b_in.getHeight()/2,this);
					g.drawLine(p1.x,p1.y,p2.x,p2.y);
				}
				catch(Exception e){}
	}

	public Dimension getPreferredSize()
	{
		// Takes the right and bottom edges of the farthest child and adds a 50-pixel margin. For
		// example, a block at x 120 with width 240 gives width 410, and no children gives 50 by
		// 50.
		int w=0,h=0;
		for(Component c:getComponents())
		{
			w=Math.max(w,c.getX()+c.getWidth());
			h=Math.max(h,c.getY()+c.getHeight());
		}
		return new Dimension(w+50,h+50);
	}

	//===========================================
	//Model file
	//===========================================

	static String encode(String s) throws IOException
	{
		// writeBytes keeps only the low byte of each char. Mapping each Cp1251 byte to one char
		// therefore makes it write Cp1251 text; decode undoes this for lines from readLine.
		return new String(s.getBytes("Cp1251"),"ISO8859_1");
	}

	static String decode(String s) throws IOException
	{
		return new String(s.getBytes("ISO8859_1"),"Cp1251");
	}

	public void save(File f) throws IOException
	{
		boolean visual=isVisual;
		setVisual(false);
		JMCADObject[] objects=getObjects();
		// Ids become the list positions, matching the numbers in the section headers, so open can
		// resolve joins by them.
		for(int i=0;i<objects.length;i++) objects[i].Id=""+i;
		RandomAccessFile raf=new RandomAccessFile(f,"rw");
		try
		{
			// Mode "rw" does not truncate, so a shorter model would otherwise leave the tail of an
			// older file.
			raf.setLength(0);
			raf.writeBytes("[document]\n");
			raf.writeBytes("name = "+encode(name)+"\n");
			raf.writeBytes("author = "+encode(autor)+"\n");
			raf.writeBytes("info = "+encode(info.replace("\n","\\n"))+"\n");
			raf.writeBytes("delay = "+time_sleep+"\n");
			raf.writeBytes("delay_debug = "+time_debug+"\n");
			for(int i=0;i<objects.length;i++)
			{
				raf.writeBytes("\n["+objects[i].getClass().getName()+" "+i+"]\n");
				objects[i].write(raf);
			}
		}
		finally
		{
			raf.close();
			setVisual(visual);
		}
		file=f;
	}

	/** An empty model: the run stopped, no blocks, no name or file. */
	public void clear()
	{
		Document_Calc_Stop();
		setVisual(false);
		removeAll();
		name="";
		autor="";
		info="";
		file=null;
	}

	public void open(File f) throws Exception
	{
		clear();
		RandomAccessFile raf=new RandomAccessFile(f,"r");
		try
		{
			String section=null,text="";
			// Lines gather in text until the next header or end of file; the section before is
			// built then. A null from readLine flushes the last section before the loop ends.
			for(String line=raf.readLine();;line=raf.readLine())
			{
				if(line==null||line.trim().startsWith("["))
				{
					if(section!=null&&!section.equalsIgnoreCase("document"))
					{
						// For example, "[_const 0]" gives class _const and Id "0"; a header
						// without an Id gets an empty Id.
						String[] head=section.trim().split("\\s+");
						JMCADObject o=(JMCADObject)Class.forName(head[0]).getDeclaredConstructor().newInstance();
						o.Id=head.length>1?head[1]:"";
						add(o);
						o.parse(text);
					}
					if(line==null) break;
					String head=line.trim();
					section=head.substring(1,head.indexOf(']')>0?head.indexOf(']'):head.length());
					text="";
				}
				else if(section!=null&&section.equalsIgnoreCase("document")&&line.indexOf('=')>0)
				{
					String key=line.substring(0,line.indexOf('=')).trim(),value=decode(line.substring(line.indexOf('=')+1).trim());
					if(key.equalsIgnoreCase("NAME")) name=value;
					else if(key.equalsIgnoreCase("AUTHOR")) autor=value;
					else if(key.equalsIgnoreCase("INFO")) info=value.replace("\\n","\n");
					else if(key.equalsIgnoreCase("DELAY")) time_sleep=Long.parseLong(value);
					else if(key.equalsIgnoreCase("DELAY_DEBUG")) time_debug=Long.parseLong(value);
				}
				else text+=line+"\n";
			}
		}
		finally
		{
			raf.close();
		}
		// Joins are resolved only once all blocks exist, since a join may name a block whose
		// section comes later.
		JMCADObject[] objects=getObjects();
		for(JMCADObject o:objects)
			for(int i=0;i<o.out_obj.length;i++)
				if(o.out_obj[i] instanceof String)
				{
					// A join string holds the target Id and its input port, e.g. "2 0". An Id
					// matching no block leaves the output null; if several blocks share the Id,
					// the last one wins.
					String[] join=((String)o.out_obj[i]).split(" ");
					o.out_obj[i]=null;
					for(JMCADObject to:objects)
						if(to.Id.equals(join[0]))
						{
							o.out_obj[i]=to;
							o.out_obj_index[i]=Integer.parseInt(join[1]);
						}
				}
		file=f;
		revalidate();
		repaint();
	}
}
