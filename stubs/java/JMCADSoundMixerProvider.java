/*
 * getMixer hands out a FileMixer only for the INFO instance itself, and each FileLine gets its
 * file stream in open, chosen by the line class it was requested as.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 *  Stand-in for a sound card, for machines that have none (not part of the product).
 *  A MixerProvider whose SourceDataLine appends the bytes written to it to the file named by
 *  -Djmcad.sound.out=... and whose TargetDataLine reads the bytes of the file named by -Djmcad.sound.in=...
 */
public class JMCADSoundMixerProvider extends MixerProvider
{
	static final Mixer.Info INFO=new Mixer.Info("JMCAD file sound","JMCAD","Sound lines to and from files","1"){};

	public Mixer.Info[] getMixerInfo()
	{
		return new Mixer.Info[]{INFO};
	}

	public Mixer getMixer(Mixer.Info info)
	{
		if(info!=INFO) throw new IllegalArgumentException("not this provider's mixer: "+info);
		return new FileMixer();
	}

	/** Hands out a FileLine for SourceDataLine and TargetDataLine requests. */
	static class FileMixer implements Mixer
	{
		public Mixer.Info getMixerInfo(){return INFO;}
		public Line.Info[] getSourceLineInfo(){return new Line.Info[]{new Line.Info(SourceDataLine.class)};}
		public Line.Info[] getTargetLineInfo(){return new Line.Info[]{new Line.Info(TargetDataLine.class)};}
		public Line.Info[] getSourceLineInfo(Line.Info info){return isLineSupported(info)?getSourceLineInfo():new Line.Info[0];}
		public Line.Info[] getTargetLineInfo(Line.Info info){return isLineSupported(info)?getTargetLineInfo():new Line.Info[0];}
		public boolean isLineSupported(Line.Info info){return info.getLineClass()==SourceDataLine.class||info.getLineClass()==TargetDataLine.class;}
		public int getMaxLines(Line.Info info){return AudioSystem.NOT_SPECIFIED;}
		public Line[] getSourceLines(){return new Line[0];}
		public Line[] getTargetLines(){return new Line[0];}
		public void synchronize(Line[] lines,boolean maintainSync){throw new IllegalArgumentException("no synchronization");}
		public void unsynchronize(Line[] lines){}
		public boolean isSynchronizationSupported(Line[] lines,boolean maintainSync){return false;}
		public Line.Info getLineInfo(){return new Line.Info(Mixer.class);}
		public void open(){}
		public void close(){}
		/**
		 * Reports open even before open, whereas a Mixer's isOpen is false until it is opened.
		 */
		public boolean isOpen(){return true;}
		public Control[] getControls(){return new Control[0];}
		public boolean isControlSupported(Control.Type control){return false;}
		public Control getControl(Control.Type control){throw new IllegalArgumentException("no controls");}
		public void addLineListener(LineListener listener){}
		public void removeLineListener(LineListener listener){}

		public Line getLine(Line.Info info) throws LineUnavailableException
		{
			if(!isLineSupported(info)) throw new IllegalArgumentException("not supported: "+info);
			return new FileLine(info);
		}
	}

	/** A data line to (source) or from (target) a file. */
	static class FileLine implements SourceDataLine,TargetDataLine
	{
		private final Line.Info info;
		private AudioFormat format;
		private OutputStream out;
		private InputStream in;
		private boolean running;
		private long bytes;

		FileLine(Line.Info info){this.info=info;}

		public void open(AudioFormat format) throws LineUnavailableException
		{
			this.format=format;
			try
			{
				if(info.getLineClass()==SourceDataLine.class) out=new FileOutputStream(System.getProperty("jmcad.sound.out","sound_out.raw"),true);
				else in=new FileInputStream(System.getProperty("jmcad.sound.in","sound_in.raw"));
			}
			catch(IOException e)
			{
				throw (LineUnavailableException)new LineUnavailableException(e.toString()).initCause(e);
			}
		}

		/**
		 * Ignores bufferSize, which javax.sound treats as the requested buffer size; getBufferSize
		 * stays 4096.
		 */
		public void open(AudioFormat format,int bufferSize) throws LineUnavailableException{open(format);}
		public void open() throws LineUnavailableException{open(new AudioFormat(44100f,16,2,true,false));}

		public int write(byte[] b,int off,int len)
		{
			try
			{
				out.write(b,off,len);
				bytes+=len;
				return len;
			}
			catch(IOException e){throw new IllegalStateException(e);}
		}

		public int read(byte[] b,int off,int len)
		{
			try
			{
				int n=Math.max(in.readNBytes(b,off,len),0);
				bytes+=n;
				return n;
			}
			catch(IOException e){throw new IllegalStateException(e);}
		}

		public void close()
		{
			try
			{
				if(out!=null) out.close();
				if(in!=null) in.close();
			}
			catch(IOException e){throw new IllegalStateException(e);}
			out=null;
			in=null;
		}

		public void drain(){try{if(out!=null) out.flush();}catch(IOException e){throw new IllegalStateException(e);}}
		/**
		 * Does nothing, whereas DataLine.flush discards queued data.
		 */
		public void flush(){}
		public void start(){running=true;}
		public void stop(){running=false;}
		public boolean isRunning(){return running;}
		public boolean isActive(){return running;}
		public AudioFormat getFormat(){return format;}
		public int getBufferSize(){return 4096;}
		/**
		 * Fixed at 4096 rather than the bytes that can move without blocking, as
		 * DataLine.available reports.
		 */
		public int available(){return 4096;}
		public int getFramePosition(){return (int)getLongFramePosition();}
		public long getLongFramePosition(){return format==null?0:bytes/format.getFrameSize();}
		public long getMicrosecondPosition(){return format==null?0:(long)(getLongFramePosition()*1000000L/format.getFrameRate());}
		public float getLevel(){return AudioSystem.NOT_SPECIFIED;}
		public Line.Info getLineInfo(){return info;}
		public boolean isOpen(){return out!=null||in!=null;}
		public Control[] getControls(){return new Control[0];}
		public boolean isControlSupported(Control.Type control){return false;}
		public Control getControl(Control.Type control){throw new IllegalArgumentException("no controls");}
		public void addLineListener(LineListener listener){}
		public void removeLineListener(LineListener listener){}
	}
}
