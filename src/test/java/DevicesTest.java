/*
 * Runs models whose blocks reach outside the JVM: OpenCL for _graph1_gpu, TCP between two
 * documents, a pseudo terminal pair made by socat, and sound and device files. Each test starts a
 * run, polls a block output or an outside file with a bounded wait, and stops the run before
 * checking. One OpenCL case starts a second JVM on this class's main with POCL_DEVICES set to
 * none.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The blocks that talk to outside code or devices, through this machine's stand-ins. */
class DevicesTest
{
	static int freePort() throws Exception
	{
		// Port 0 asks the system for any free port. The socket is closed and only the number is
		// returned, for the model to bind.
		ServerSocket s=new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}

	@Test
	void graphGpuRunsItsKernelAndDrawsTheLine() throws Exception
	{
		Models.Model m=new Models.Model();
		int g=m.add("_graph1_gpu","real_time = true");
		m.add("_i",Models.to(0,0));
		JMCADRTCDocument d=Models.open(m.text);
		PrintStream out=System.out,err=System.err;
		ByteArrayOutputStream log=new ByteArrayOutputStream();
		// Both streams go into one buffer so the OpenCL messages printed during the run can be
		// checked; the finally restores them.
		System.setOut(new PrintStream(log,true));
		System.setErr(new PrintStream(log,true));
		try
		{
			d.Document_Calc();
			// the kernel is built before the first step: on an empty PoCL cache that takes seconds
			for(int n=0;n<1200&&Models.bluePixels(d.getObjects()[g])<=50;n++) Thread.sleep(50);
			// Stops, then runs two more steps before the pixels are counted.
			Models.stop(d);
			Models.run(d,2);
		}
		finally{System.setOut(out);System.setErr(err);}
		// Echoes the captured output to the real stdout.
		out.print(log);
		assertTrue(log.toString().contains("Created an OpenCL context"),log.toString());
		assertFalse(log.toString().contains("JOCL Error"),log.toString());
		assertFalse(log.toString().contains("Exception"),log.toString());
		int blue=Models.bluePixels(d.getObjects()[g]);
		assertTrue(blue>50,"line pixels: "+blue);
	}

	/** Run in a JVM of its own, where OpenCL finds no device: exits 0 once the table of _graph1_gpu has the values. */
	public static void main(String[] args) throws Exception
	{
		Models.Model m=new Models.Model();
		int g=m.add("_graph1_gpu","real_time = true","show_table = true");
		m.add("_i",Models.to(0,0));
		JTable table=JMCADTest.find(m.run(3)[g].panel_c,JTable.class,null);
		// The exit code carries the result to the parent JVM: 0 when the table has at least 3
		// rows.
		System.exit(table!=null&&table.getRowCount()>=3?0:1);
	}

	@Test
	void graphGpuWithoutOpenCLStillShowsTheTable() throws Exception
	{
		ProcessBuilder b=new ProcessBuilder(System.getProperty("java.home")+"/bin/java","-cp",System.getProperty("java.class.path"),"DevicesTest");
		b.environment().put("POCL_DEVICES","none");
		Process p=b.redirectErrorStream(true).start();
		// All output is read before waitFor so the child cannot stall on a full pipe; the output
		// then serves as the failure message.
		String log=new String(p.getInputStream().readAllBytes());
		assertEquals(0,p.waitFor(),log);
	}

	static long netinThreads()
	{
		// Counts live threads whose class is declared inside _netin.
		return Thread.getAllStackTraces().keySet().stream().filter(t->t.getClass().getEnclosingClass()==_netin.class).count();
	}

	@Test
	void netoutSendsToNetinOfAnotherModel() throws Exception
	{
		int port=freePort();
		JMCADRTCDocument b=Models.open(Models.block("_netin",0,"port = "+port,Models.to(1,0))+Models.block("_value",1));
		JMCADRTCDocument a=Models.open(Models.block("_const",0,"value = 7",Models.to(1,0))+Models.block("_netout",1,"port = "+port,"InetAddress = localhost"));
		b.Document_Calc();
		// b starts first and gets 200 ms to start listening before a connects.
		Thread.sleep(200);
		a.Document_Calc();
		for(int n=0;n<100&&b.getObjects()[1].out[0]!=7.0;n++) Thread.sleep(50);
		assertEquals(7.0,b.getObjects()[1].out[0]);
		// The _netout block is expected to show the sent value as its own output.
		assertEquals(7.0,a.getObjects()[1].out[0]);
		Models.stop(a);
		Models.stop(b);
		for(int n=0;n<100&&netinThreads()>0;n++) Thread.sleep(50);
		assertEquals(0,netinThreads(),"the server thread ends with the run");
	}

	@Test
	void netoutWithoutPeerGivesInfinity() throws Exception
	{
		JMCADRTCDocument a=Models.open(Models.block("_const",0,"value = 7",Models.to(1,0))+Models.block("_netout",1,"port = "+freePort()));
		a.Document_Calc();
		// With no listener on the port, the _netout output is expected to become infinity.
		for(int n=0;n<100&&a.getObjects()[1].out[0]!=Double.POSITIVE_INFINITY;n++) Thread.sleep(50);
		assertEquals(Double.POSITIVE_INFINITY,a.getObjects()[1].out[0]);
		Thread t=a.thread_calc;
		a.Document_Calc_Stop();
		// A dialog with an OK button is expected after the stop; it is pressed before the run
		// thread is joined.
		JMCADTest.press(JMCADTest.dialog("OK"),"OK");
		t.join(5000);
	}

	/** The i-th component of the block's edit panel: a combo box. */
	static JComboBox<?> combo(JMCADObject o,int i)
	{
		return (JComboBox<?>)o.edit_panel.getComponent(i);
	}

	@Test
	void rs232SendsAndReceivesOnThePseudoTerminal() throws Exception
	{
		// socat links two raw pseudo terminals: the model uses /dev/ttyS90 and the test reads and
		// writes the other end, /dev/ttyS91.
		Process socat=new ProcessBuilder("socat","pty,raw,echo=0,link=/dev/ttyS90","pty,raw,echo=0,link=/dev/ttyS91").start();
		try
		{
			for(int n=0;n<100&&!new File("/dev/ttyS91").exists();n++) Thread.sleep(50);
			String rs232=Models.block("_dev_RS232",1,"PortName = /dev/ttyS90","BaudRate = 19200","DataBits = 8","StopBits = 1","Parity = NONE","OUT 0 = null 2 0");
			JMCADRTCDocument d=Models.open(Models.block("_const",0,"value = 65","OUT 0 = OUT 1 0")+rs232+Models.block("_value",2));
			File saved=Models.temp(".jmcad","");
			// Save, open and save again checks that the port settings survive a round trip through
			// the file.
			d.save(saved);
			d.open(saved);
			d.save(saved);
			assertTrue(Models.read(saved).contains("BaudRate = 19200"));
			FileInputStream device=new FileInputStream("/dev/ttyS91");
			d.Document_Calc();
			// The constant 65 is expected as the first byte at the other end; 66 written there
			// must reach _value.
			assertEquals(65,device.read());
			FileOutputStream to=new FileOutputStream("/dev/ttyS91");
			to.write(66);
			to.flush();
			for(int n=0;n<100&&d.getObjects()[2].out[0]!=66;n++) Thread.sleep(20);
			assertEquals(66.0,d.getObjects()[2].out[0]);
			Models.stop(d);
			JDialog e=JMCADTest.edit(d.getObjects()[1]);
			// The boxes at 7 and 9 get 1.5 and EVEN; after Ok, save and open, they must still show
			// them.
			combo(d.getObjects()[1],7).setSelectedItem("1.5");
			combo(d.getObjects()[1],9).setSelectedItem("EVEN");
			JMCADTest.press(e,"Ok");
			d.save(saved);
			d.open(saved);
			e=JMCADTest.edit(d.getObjects()[1]);
			assertEquals("1.5",combo(d.getObjects()[1],7).getSelectedItem());
			assertEquals("EVEN",combo(d.getObjects()[1],9).getSelectedItem());
			JMCADTest.press(e,"Cancel");
			device.close();
			to.close();
		}
		finally
		{
			// socat is ended even when an assertion fails.
			socat.destroy();
		}
	}

	@Test
	void soundoutWritesSamplesAndSoundinReadsThem() throws Exception
	{
		File out=Models.temp(".raw",""),in=Models.temp(".raw","");
		ByteBuffer samples=ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
		// Six little-endian 16-bit samples, read as three two-channel frames: (1000,-2000),
		// (300,400), (-5,7).
		samples.putShort((short)1000).putShort((short)-2000).putShort((short)300).putShort((short)400).putShort((short)-5).putShort((short)7);
		Files.write(in.toPath(),samples.array());
		// The sound blocks are pointed at these files through system properties.
		System.setProperty("jmcad.sound.out",out.getPath());
		System.setProperty("jmcad.sound.in",in.getPath());
		Models.Model m=new Models.Model();
		m.add("_i",Models.to(1,0));
		m.add("_soundout");
		m.add("_soundin",Models.to(3,0),"OUT 1 = OUT1 3 1");
		File rows=Models.temp(".txt","");
		m.add("_fileout","file_in = "+rows.getPath(),"amount_in = 2");
		JMCADRTCDocument d=Models.open(m.text);
		JDialog e=JMCADTest.edit(d.getObjects()[1]);
		assertEquals("44100.0F",JMCADTest.find(e,JComboBox.class,null).getSelectedItem());
		JMCADTest.press(e,"Ok");
		Models.run(d,3);
		ByteBuffer written=ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertTrue(written.remaining()>=6);
		// Each written sample must equal its index, the _i count of that step.
		for(int k=0;written.remaining()>=2;k++) assertEquals(k,written.getShort());
		String[] r=Models.read(rows).split("\n");
		assertEquals("1000.0\t-2000.0",r[0].trim());
		assertEquals("300.0\t400.0",r[1].trim());
		assertEquals("-5.0\t7.0",r[2].trim());
	}

	@Test
	void devInReadsOneDoubleAStep() throws Exception
	{
		File device=Models.temp(".dev","");
		DataOutputStream dos=new DataOutputStream(new FileOutputStream(device));
		// DataOutputStream writes big-endian doubles; _dev_in is expected to give one per step.
		dos.writeDouble(1.5);
		dos.writeDouble(2.5);
		dos.writeDouble(3.5);
		dos.close();
		File rows=Models.temp(".txt","");
		Models.Model m=new Models.Model();
		m.add("_dev_in","device = "+device.getPath(),Models.to(1,0));
		m.add("_fileout","file_in = "+rows.getPath(),"amount_in = 1");
		m.run(3);
		String[] r=Models.read(rows).split("\n");
		assertEquals("1.5",r[0].trim());
		assertEquals("2.5",r[1].trim());
		assertEquals("3.5",r[2].trim());
	}
}
