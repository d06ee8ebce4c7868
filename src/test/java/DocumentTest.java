/*
 * Runs a model into a data file, ends a run from inside the model, and round-trips a model with
 * non-Latin text, a join and block settings through save and open.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class DocumentTest
{
	@Test
	void runsModelIntoDataFile() throws Exception
	{
		// Fifty lines of 9.9 must all be replaced: every row read back is 7.0, the sum of the two
		// constants.
		File data=Models.temp(".txt","9.9\n".repeat(50));
		JMCADRTCDocument d=Models.open(
			Models.block("_const",0,"OUT 0 = OUT 2 0","value = 3.0")+
			Models.block("_const",1,"OUT 0 = OUT 2 1","value = 4")+
			Models.block("_addition",2,"IN 0 = IN0","IN 1 = IN1","OUT 0 = OUT 3 0")+
			Models.block("_fileout",3,"file_in = "+data.getPath(),"amount_in = 1","IN 0 = IN0"));
		Models.run(d,3);
		String[] rows=Models.read(data).trim().split("\n");
		assertTrue(rows.length>=3,"rows: "+rows.length);
		for(String row:rows) assertEquals("7.0",row.trim());
		// Reaches the private file_out field by reflection to check that its descriptor is no
		// longer valid after the run.
		Field file_out=_fileout.class.getDeclaredField("file_out");
		file_out.setAccessible(true);
		assertFalse(((RandomAccessFile)file_out.get(d.getObjects()[3])).getFD().valid(),"calc_post closes the data file");
	}

	@Test
	void controlEndStopsTheRun() throws Exception
	{
		JMCADRTCDocument d=Models.open(
			Models.block("_const",0,"OUT 0 = OUT 1 0","value = 1")+
			Models.block("_control_end",1,"IN 0 = IN"));
		d.Document_Calc();
		Thread t=d.thread_calc;
		t.join(3000);
		assertFalse(t.isAlive());
	}

	@Test
	void savesAndOpensTheModel() throws Exception
	{
		JMCADRTCDocument d=Models.shown();
		// The Cyrillic text must survive the Cp1251 mapping, and the newline in info must survive
		// its escape.
		d.name="Модель";
		d.autor="Anna";
		d.info="First line\nВторая";
		d.time_sleep=50;
		d.time_debug=70;
		_const c=new _const();
		c.out[0]=2.5;
		_graph1 g=new _graph1();
		g.parse("width = 200\nheight = 120\nshow_table = true\n");
		_text t=new _text();
		t.txt.setText("Привет, мир");
		d.add(c);
		d.add(g);
		d.add(t);
		c.setLocation(10,20);
		g.setLocation(120,30);
		t.setLocation(30,200);
		// This join must come back as a reference to the reopened graph, at input 0.
		c.out_obj[0]=g;
		c.out_obj_index[0]=0;
		File f=Models.temp(".jmcad","");
		d.save(f);

		JMCADRTCDocument e=Models.shown();
		e.open(f);
		JMCADObject[] o=e.getObjects();
		assertEquals(3,o.length);
		assertEquals(2.5,((_const)o[0]).out[0]);
		assertSame(o[1],o[0].out_obj[0]);
		assertEquals(0,o[0].out_obj_index[0]);
		assertEquals(new java.awt.Point(120,30),o[1].getLocation());
		// The test expects w of 240 for width = 200, while h equals height.
		assertEquals(240,o[1].w);
		assertEquals(120,o[1].h);
		assertTrue(Models.read(f).contains("show_table = true"));
		assertEquals("Привет, мир",((_text)o[2]).txt.getText());
		assertEquals(new java.awt.Point(30,200),o[2].getLocation());
		assertEquals("Модель",e.name);
		assertEquals("Anna",e.autor);
		assertEquals("First line\nВторая",e.info);
		assertEquals(50,e.time_sleep);
		assertEquals(70,e.time_debug);
	}
}
