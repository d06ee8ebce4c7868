/*
 * Builds small models through the Models.Model helper, one test per group of blocks. Each test
 * runs its model a few steps and compares block outputs, or the rows a _fileout block writes, with
 * values worked out by hand. Blocks are addressed by the index the helper returns, which is also
 * their place in the document's block list. In the comparison, logic and contact expectations,
 * infinity stands for false.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Each block group placed in a model, fed, run by JMCADRTCDocument and read back. */
class BlocksTest
{
	static final double INF=Double.POSITIVE_INFINITY;

	static double[] v(double... d)
	{
		return d;
	}

	static void assertOut(JMCADObject o,double expected)
	{
		// Compares only the first output, within 1e-9, and names the block class in the failure
		// message.
		assertEquals(expected,o.out[0],1e-9,o.getClass().getName());
	}

	@Test
	void math() throws Exception
	{
		Models.Model m=new Models.Model();
		String[] two={"_addition","_minus","_multiply","_divide","_max","_min"};
		// The expected results for 7 and 2: sum 9, difference 5, product 14, quotient 3.5, max 7,
		// min 2.
		double[] twoOut={9,5,14,3.5,7,2};
		int[] b=new int[two.length];
		for(int i=0;i<two.length;i++) b[i]=m.fed(two[i],v(7,2));
		int abs=m.fed("_module",v(-3)),round=m.fed("_round",v(2.6)),sqrt=m.fed("_sqrt",v(16)),exp=m.fed("_exp",v(1)),
			ln=m.fed("_log",v(Math.E)),log10=m.fed("_log10",v(1000)),random=m.fed("_random",v(5)),sums=m.fed("_sums",v(2));
		int i=m.add("_i");
		JMCADObject[] o=m.run(3);
		for(int k=0;k<two.length;k++) assertOut(o[b[k]],twoOut[k]);
		assertOut(o[abs],3);
		assertOut(o[round],3);
		assertOut(o[sqrt],4);
		assertOut(o[exp],Math.E);
		assertOut(o[ln],1);
		assertOut(o[log10],3);
		// _random fed 5 is only checked to lie in [0,5).
		assertTrue(o[random].out[0]>=0&&o[random].out[0]<5);
		assertTrue(o[i].out[0]>=2);
		// Ties _sums to the _i count read after the run: with _i at 3, _sums must hold 2 times
		// (3+1), i.e. 8.
		assertOut(o[sums],2*(o[i].out[0]+1));
	}

	@Test
	void trigonometry() throws Exception
	{
		Models.Model m=new Models.Model();
		int sin=m.fed("_sin",v(0.5)),sinG=m.fed("_sin",v(30),"units = G"),tan=m.fed("_tan",v(1)),tanG=m.fed("_tan",v(45),"units = G"),
			asin=m.fed("_asin",v(0.5)),acos=m.fed("_acos",v(0.5)),atan=m.fed("_atan",v(1)),
			asinG=m.fed("_asin",v(0.5),"units = G"),acosG=m.fed("_acos",v(0.5),"units = G"),atanG=m.fed("_atan",v(1),"units = G");
		JMCADObject[] o=m.run(1);
		assertOut(o[sin],Math.sin(0.5));
		// With units = G, angles are in degrees, as the expected numbers show. Sine of 30 is 0.5
		// and tangent of 45 is 1; asin, acos and atan of 0.5, 0.5 and 1 give 30, 60 and 45.
		assertOut(o[sinG],0.5);
		assertOut(o[tan],Math.tan(1));
		assertOut(o[tanG],1);
		assertOut(o[asin],Math.asin(0.5));
		assertOut(o[acos],Math.acos(0.5));
		assertOut(o[atan],Math.PI/4);
		assertOut(o[asinG],30);
		assertOut(o[acosG],60);
		assertOut(o[atanG],45);
	}

	@Test
	void comparison() throws Exception
	{
		String[] cls={"_equally","_unequal","_less","_less_equally","_more","_more_equally"};
		double[][] pairs={{3,5},{5,5},{5,3}};
		// One row per pair; for 3 and 5, only _unequal, _less and _less_equally hold. A block that
		// holds is expected to pass its first input and the others to give infinity, e.g. _less on
		// (3,5) gives 3.
		boolean[][] holds={{false,true,true,true,false,false},{true,false,false,true,false,true},{false,true,false,false,true,true}};
		Models.Model m=new Models.Model();
		int[][] b=new int[3][cls.length];
		for(int p=0;p<3;p++)
			for(int c=0;c<cls.length;c++) b[p][c]=m.fed(cls[c],pairs[p]);
		JMCADObject[] o=m.run(1);
		for(int p=0;p<3;p++)
			for(int c=0;c<cls.length;c++) assertOut(o[b[p][c]],holds[p][c]?pairs[p][0]:INF);
	}

	@Test
	void logic() throws Exception
	{
		String[] cls={"_and","_and_not","_or","_or_not","_xor"};
		// Infinity as first input is expected to act as 0: the row for (INF,1) equals the row for
		// (1,0), and _not of infinity gives 1.
		double[][] pairs={{1,1},{1,0},{0,0},{INF,1}};
		double[][] outs={{1,0,1,0,0},{0,1,1,0,1},{0,1,0,1,0},{0,1,1,0,1}};
		Models.Model m=new Models.Model();
		int[][] b=new int[4][cls.length];
		for(int p=0;p<4;p++)
			for(int c=0;c<cls.length;c++) b[p][c]=m.fed(cls[c],pairs[p]);
		int not1=m.fed("_not",v(1)),not0=m.fed("_not",v(0)),notInf=m.fed("_not",v(INF));
		JMCADObject[] o=m.run(1);
		for(int p=0;p<4;p++)
			for(int c=0;c<cls.length;c++) assertOut(o[b[p][c]],outs[p][c]);
		assertOut(o[not1],0);
		assertOut(o[not0],1);
		assertOut(o[notInf],1);
	}

	@Test
	void contacts() throws Exception
	{
		Models.Model m=new Models.Model();
		int ifInf=m.fed("_if",v(INF,4,5)),if1=m.fed("_if",v(1,4,5)),
			ncInf=m.fed("_normally_closed_contact",v(INF,4)),nc1=m.fed("_normally_closed_contact",v(1,4)),
			noInf=m.fed("_normally_opened_contact",v(INF,4)),no1=m.fed("_normally_opened_contact",v(1,4)),
			b2=m.fed("_branching_2",v(6)),b3=m.fed("_branching_3",v(6)),
			cOn=m.fed("_control_normally_closed_contact",v(4),"selected = true"),cOff=m.fed("_control_normally_closed_contact",v(4),"selected = false"),
			coOn=m.fed("_control_normally_closed_opened_contact",v(4,5),"selected = true"),coOff=m.fed("_control_normally_closed_opened_contact",v(4,5),"selected = false");
		JMCADObject[] o=m.run(1);
		// _if is expected to pass its second input for infinity and its third for 1. The normally
		// closed contact passes 4 on infinity, the normally opened one on 1. The control contacts
		// give infinity when selected is true.
		assertOut(o[ifInf],4);
		assertOut(o[if1],5);
		assertOut(o[ncInf],4);
		assertOut(o[nc1],INF);
		assertOut(o[noInf],INF);
		assertOut(o[no1],4);
		assertArrayEquals(v(6,6),o[b2].out);
		assertArrayEquals(v(6,6,6),o[b3].out);
		assertOut(o[cOn],INF);
		assertOut(o[cOff],4);
		assertArrayEquals(v(INF,5),o[coOn].out);
		assertArrayEquals(v(4,INF),o[coOff].out);
	}

	static double[][] rows(File f) throws Exception
	{
		// The trim drops the final newline, so no empty row is parsed. Each line is split on tabs
		// into doubles.
		String[] lines=Models.read(f).trim().split("\n");
		double[][] rows=new double[lines.length][];
		for(int r=0;r<lines.length;r++)
		{
			String[] cols=lines[r].trim().split("\t");
			rows[r]=new double[cols.length];
			for(int c=0;c<cols.length;c++) rows[r][c]=Double.parseDouble(cols[c]);
		}
		return rows;
	}

	/** A _fileout of n inputs into a new data file; the blocks before it join its inputs. */
	static File fileout(Models.Model m,int n) throws Exception
	{
		// The name holds a space and a comma, so the path in the file_in line must survive both
		// characters.
		File f=Models.temp(" rows, 1.txt","");
		m.add("_fileout","file_in = "+f.getPath(),"amount_in = "+n);
		return f;
	}

	@Test
	void time() throws Exception
	{
		Models.Model m=new Models.Model();
		// The four time blocks feed inputs 0 to 3 of block 4, the _fileout that fileout adds next.
		m.add("_t0",Models.to(4,0));
		m.add("_ti",Models.to(4,1));
		m.add("_ti_t0",Models.to(4,2));
		m.add("_i",Models.to(4,3));
		File f=fileout(m,4);
		int dtc=m.fed("_dt_control",v(30)),dt=m.add("_dt");
		long before=System.currentTimeMillis();
		JMCADRTCDocument d=Models.open(m.text);
		Models.run(d,3);
		double[][] r=rows(f);
		// Every row must hold: t0 constant over the run and not before the test started; ti
		// between t0 and now; their difference; and the row number as the _i count.
		assertTrue(r.length>=3);
		for(int k=0;k<r.length;k++)
		{
			assertEquals(r[0][0],r[k][0]);
			assertTrue(r[k][0]>=before&&r[k][1]>=r[k][0]&&r[k][1]<=System.currentTimeMillis());
			assertEquals(r[k][1]-r[k][0],r[k][2]);
			assertEquals(k,r[k][3]);
		}
		// _dt_control fed 30 is expected to change the document's pause, and _dt to report it.
		assertEquals(30,d.time_sleep);
		assertOut(d.getObjects()[dtc],30);
		assertOut(d.getObjects()[dt],30);
	}

	@Test
	void sources() throws Exception
	{
		Models.Model m=new Models.Model();
		m.fed("_var",v(5),"value = 2",Models.to(2,0));
		File var=fileout(m,1);
		// The three constants feed the control variants of the waves, blocks 7, 9 and 11 in
		// insertion order. Block 14 is the _fileout that collects all eight signals.
		m.add("_const","value = 1",Models.to(7,3));
		m.add("_const","value = 50",Models.to(9,0));
		m.add("_const","value = 8",Models.to(11,0));
		m.add("_rectangular_wave","a = 50","b = 20","c = 3","d = 0",Models.to(14,0));
		m.add("_rectangular_wave_control",Models.to(14,1));
		m.add("_sinusoidal_wave","a = 100","b = 4","c = 1","d = 0.5",Models.to(14,2));
		m.add("_sinusoidal_wave_control",Models.to(14,3));
		m.add("_trapezoidal_wave","a = 10","b = 40","c = 40","d = 120","e = 60",Models.to(14,4));
		m.add("_trapezoidal_wave_control",Models.to(14,5));
		m.add("_t0",Models.to(14,6));
		m.add("_ti",Models.to(14,7));
		File f=fileout(m,8);
		m.run(5);
		double[][] vr=rows(var);
		// _var is expected to start at its value property 2 and end at the fed 5.
		assertEquals(2.0,vr[0][0]);
		assertEquals(5.0,vr[vr.length-1][0]);
		double[][] r=rows(f);
		assertTrue(r.length>=5);
		for(double[] row:r)
		{
			long t=(long)row[7]-(long)row[6];
			// t is the run time in ms from the _ti and _t0 columns. Expected 3 while t mod 50 is
			// at most 20, else 0: t=115 gives 15, so 3; t=130 gives 30, so 0.
			assertEquals(t%50<=20?3:0,row[0]);
			// The control wave gives 50 while (t-1) mod 500 is at most 200; floorMod turns t=0
			// into 499, giving 0.
			assertEquals(Math.floorMod(t-1,500)<=200?50:0,row[1]);
			assertEquals(Math.sin(t/100.0+0.5)*4/2+1,row[2],1e-9);
			assertEquals(Math.sin(t/50.0)*20/2,row[3],1e-9);
			// The trapezoid is shifted by 20 ms; its control variant is expected to follow 8, 200,
			// 200, 1000, 500.
			assertEquals(trapezoid(t-20,10,40,40,120,60),row[4],1e-9);
			assertEquals(trapezoid(t,8,200,200,1000,500),row[5],1e-9);
		}
	}

	static double trapezoid(double time,double a,double b,double c,double d,double v)
	{
		// Times past d+v wrap into one period; a time of exactly d+v does not wrap and lands in
		// the final zero part.
		if(time>d+v) time%=(d+v);
		// Rises from 0 to a over [0,b], holds a until d-c, falls to 0 at d, then stays 0. With 10,
		// 40, 40, 120, 60, time 100 gives 10*(1-20/40) = 5.
		return time<=b?a*time/b:time<=d-c?a:time<=d?a*(1-(time-d+c)/c):0;
	}

	@Test
	void display() throws Exception
	{
		BufferedImage picture=new BufferedImage(20,10,BufferedImage.TYPE_INT_RGB);
		// The picture is written to the root of the test class path under the bare name the _image
		// block gets; its 20 by 10 size is what the block's w and h must show.
		ImageIO.write(picture,"png",new File(new File(BlocksTest.class.getResource("/").toURI()),"jmcad_test_picture.png"));
		Models.Model m=new Models.Model();
		int value=m.fed("_value",v(2.5)),on=m.fed("_lamp",v(1)),off=m.fed("_lamp",v(INF)),
			dOn=m.fed("_lamp_digital",v(1)),dOff=m.fed("_lamp_digital",v(0.5)),
			bar=m.fed("_progress_bar_h",v(30),"min = 10","max = 50"),barV=m.fed("_progress_bar_v",v(80),"min = 10","max = 50"),
			text=m.add("_text","text = Hello"),image=m.add("_image","image = jmcad_test_picture.png");
		JMCADRTCDocument d=Models.open(m.text);
		JMCADObject[] o=d.getObjects();
		d.Document_Calc();
		// Waits up to 5 s (100 times 50 ms) for the lamp to turn on and the digital lamp to turn
		// red.
		for(int n=0;n<100&&!(((_lamp)o[on]).isOn&&o[dOn].panel_c.getBackground()==Color.RED);n++) Thread.sleep(50);
		assertTrue(((_lamp)o[on]).isOn);
		assertSame(((_lamp)o[on]).img_on,((_lamp)o[on]).bt.getIcon());
		assertFalse(((_lamp)o[off]).isOn);
		assertEquals(Color.RED,o[dOn].panel_c.getBackground());
		assertEquals(Color.GRAY,o[dOff].panel_c.getBackground());
		Models.stop(d);
		assertFalse(((_lamp)o[on]).isOn);
		assertOut(o[value],2.5);
		assertEquals(30,((_progress_bar_h)o[bar]).progress_bar.getValue());
		assertEquals(10,((_progress_bar_h)o[bar]).progress_bar.getMinimum());
		// 80 is above max 50, and JProgressBar clamps a value to its maximum.
		assertEquals(50,((_progress_bar_v)o[barV]).progress_bar.getValue());
		assertEquals("Hello",((_text)o[text]).txt.getText());
		assertEquals(20,o[image].w);
		assertEquals(10,o[image].h);
		File picked=new File(Files.createTempDirectory("jmcad").toFile(),"picture.png");
		ImageIO.write(new BufferedImage(30,15,BufferedImage.TYPE_INT_RGB),"png",picked);
		// A 30 by 15 picture is chosen through the edit dialog; save and open must carry the new
		// size.
		JMCADTest.editChoosing(o[image],picked);
		File f=Models.temp(".jmcad","");
		d.save(f);
		d.open(f);
		assertEquals(30,d.getObjects()[image].w);
		assertEquals(15,d.getObjects()[image].h);
	}

	@Test
	void graph() throws Exception
	{
		Models.Model m=new Models.Model();
		m.add("_i",Models.to(1,0));
		int g=m.add("_graph1","width = 100","height = 60");
		m.add("_i",Models.to(3,0));
		int t=m.add("_graph1","show_table = true");
		JMCADObject[] o=m.run(3);
		int blue=Models.bluePixels(o[g]);
		assertTrue(blue>50,"line pixels: "+blue);
		JTable table=JMCADTest.find(o[t].panel_c,JTable.class,null);
		assertTrue(table.getRowCount()>=3);
		// Row 2, column 1 is expected to hold 2.0, the _i value on the third row.
		assertEquals(2.0,table.getValueAt(2,1));
	}

	@Test
	void files() throws Exception
	{
		// Comment lines starting with # and //, a blank line, and space, comma and tab separators
		// must all be handled, leaving three pairs.
		File data=Models.temp(" data, 1.txt","# values\n// two columns\n\n1 2\n3, 4\n5\t6\n");
		Models.Model m=new Models.Model();
		m.add("_filein","file_in = "+data.getPath(),"OUT 0 = OUT 1 0","OUT 1 = OUT 1 1");
		File f=fileout(m,2);
		JMCADRTCDocument d=Models.open(m.text);
		d.Document_Calc();
		Thread t=d.thread_calc;
		// The run must end by itself at the end of the data file, within 3 s.
		t.join(3000);
		assertFalse(t.isAlive(),"stops at the end of the file");
		assertArrayEquals(new double[][]{{1,2},{3,4},{5,6}},rows(f));
	}

	@Test
	void documentPorts() throws Exception
	{
		Models.Model m=new Models.Model();
		// The 5 fed to _docin must pass through _docout to _value.
		m.fed("_docin",v(5),Models.to(2,0));
		m.add("_docout",Models.to(3,0));
		int value=m.add("_value"),doc=m.add("_doc");
		JMCADRTCDocument d=Models.open(m.text);
		Models.run(d,1);
		JMCADObject[] o=d.getObjects();
		assertOut(o[value],5);
		// The _doc block gets a model with one _docin and two _docout. After save and open, _doc
		// must have one input and two outputs, and the typed port names must survive in in_text
		// and out_text.
		File model=Models.temp(".jmcad",Models.block("_docin",0)+Models.block("_docout",1)+Models.block("_docout",2));
		JMCADTest.editChoosing(o[doc],model);
		o[1].edit_pre();
		JMCADTest.find(o[1].edit_panel,JTextField.class,null).setText("level");
		o[1].edit_post();
		o[2].edit_pre();
		JMCADTest.find(o[2].edit_panel,JTextField.class,null).setText("flow");
		o[2].edit_post();
		File f=Models.temp(".jmcad","");
		d.save(f);
		d.open(f);
		assertEquals("level",d.getObjects()[1].in_text[0]);
		assertEquals("flow",d.getObjects()[2].out_text[0]);
		assertEquals(1,d.getObjects()[doc].in.length);
		assertEquals(2,d.getObjects()[doc].out.length);
	}
}
