import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Opens model texts in a shown JMCADRTCDocument and runs them, as the program does. */
class Models
{
	static File temp(String name,String text) throws Exception
	{
		File f=File.createTempFile("jmcad",name);
		f.deleteOnExit();
		// ISO_8859_1 is used here and in read so the text round-trips one byte per char.
		Files.write(f.toPath(),text.getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	static JMCADRTCDocument shown() throws Exception
	{
		// A one-element array lets the Swing thread hand back the document.
		final JMCADRTCDocument[] d=new JMCADRTCDocument[1];
		SwingUtilities.invokeAndWait(new Runnable(){public void run(){
			d[0]=new JMCADRTCDocument();
			JFrame f=new JFrame();
			f.getContentPane().add(new JScrollPane(d[0]));
			f.setSize(800,600);
			f.setVisible(true);
		}});
		return d[0];
	}

	static JMCADRTCDocument open(String text) throws Exception
	{
		JMCADRTCDocument d=shown();
		d.open(temp(".jmcad","[document]\ndelay = 20\n\n"+text));
		return d;
	}

	/** Runs the model until it has done the steps (ceiling 5 s), counted by an _i added last and taken away after. */
	static void run(JMCADRTCDocument d,int steps) throws Exception
	{
		_i counter=new _i();
		d.add(counter);
		d.Document_Calc();
		// 100 waits of 50 ms give the 5 s ceiling; it ends early when thread_calc becomes null.
		for(int n=0;n<100&&d.thread_calc!=null&&!(counter.out[0]>=steps-1);n++) Thread.sleep(50);
		stop(d);
		d.remove(counter);
	}

	/** Stops the run and waits until calc_post is done. */
	static void stop(JMCADRTCDocument d) throws Exception
	{
		// Read before the stop call so the join waits on the thread that was running.
		Thread t=d.thread_calc;
		d.Document_Calc_Stop();
		if(t!=null) t.join(10000);
	}

	static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()),StandardCharsets.ISO_8859_1);
	}

	/** The line that joins output 0 to input in of block id. */
	static String to(int id,int in)
	{
		return "OUT 0 = OUT "+id+" "+in;
	}

	/** How many pixels of the block, painted as shown, are of the graphs' line colour. */
	static int bluePixels(final JMCADObject o) throws Exception
	{
		final BufferedImage img=new BufferedImage(o.getWidth(),o.getHeight(),BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable(){public void run(){o.paint(img.getGraphics());}});
		int blue=0;
		for(int x=0;x<img.getWidth();x++)
			for(int y=0;y<img.getHeight();y++) if(img.getRGB(x,y)==Color.BLUE.getRGB()) blue++;
		return blue;
	}

	/** A block section: class, Id, position and its lines. */
	static String block(String cls,int id,String... lines)
	{
		// Blocks are placed 90 pixels apart by Id, so Id 2 sits at x=200.
		String s="["+cls+" "+id+"]\nPOSITION = "+(20+id*90)+", 20\n";
		for(String l:lines) s+=l+"\n";
		return s+"\n";
	}

	/** Model text built block by block; the Id of each block is its index. */
	static class Model
	{
		String text="";
		int n=0;

		int add(String cls,String... lines)
		{
			text+=block(cls,n,lines);
			return n++;
		}

		/** The block, after one _const for each of its inputs, valued as given. */
		int fed(String cls,double[] in,String... lines)
		{
			// Each _const reads n as it is at that moment, so every one targets the same block.
			// Example: n=3 and two inputs; _const 3 targets 3+2-0=5 and _const 4 targets 4+2-1=5.
			for(int i=0;i<in.length;i++) add("_const","value = "+in[i],"OUT 0 = OUT "+(n+in.length-i)+" "+i);
			return add(cls,lines);
		}

		JMCADObject[] run(int steps) throws Exception
		{
			JMCADRTCDocument d=open(text);
			Models.run(d,steps);
			return d.getObjects();
		}
	}
}
