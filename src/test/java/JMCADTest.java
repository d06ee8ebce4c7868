/*
 * Starts the program through JMCAD.main, with or without a model file, and acts on the event
 * thread. Helpers click, wait for modal dialogs, search components by type and text, and send
 * mouse events. Tests cover adding blocks from the menu, dragging, joining ports, editing,
 * properties, file commands, run controls and the visual layout.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The program's window, driven as a user would: menu items and buttons by doClick, the mouse by events. */
class JMCADTest
{
	static JMCAD start(String... args) throws Exception
	{
		// The new window is the last frame after this count. The empty invokeAndWait lets events
		// queued by main finish first.
		int before=Frame.getFrames().length;
		JMCAD.main(args);
		SwingUtilities.invokeAndWait(new Runnable(){public void run(){}});
		Frame[] frames=Frame.getFrames();
		assertTrue(frames.length>before);
		return (JMCAD)frames[frames.length-1];
	}

	static JMCAD model(String model) throws Exception
	{
		// Short delays, so runs in these tests step every 20 ms.
		return start(Models.temp(".jmcad","[document]\ndelay = 20\ndelay_debug = 20\n\n"+model).getPath());
	}

	static JMenuItem menu(JMCAD j,String... path)
	{
		JMenuItem item=null;
		for(int m=0;m<j.getJMenuBar().getMenuCount();m++)
			if(j.getJMenuBar().getMenu(m).getText().equals(path[0])) item=j.getJMenuBar().getMenu(m);
		// Each further path element is looked up in the current submenu. A level with no matching
		// text keeps the parent, which the closing assertion reports.
		for(int i=1;i<path.length;i++)
			for(Component c:((JMenu)item).getMenuComponents())
				if(((JMenuItem)c).getText().equals(path[i])) {item=(JMenuItem)c;break;}
		assertEquals(path[path.length-1],item.getText());
		return item;
	}

	static void clickLater(final AbstractButton b)
	{
		// For buttons that open a modal dialog, since invokeAndWait would block until the dialog
		// closed.
		SwingUtilities.invokeLater(new Runnable(){public void run(){b.doClick();}});
	}

	static void click(final AbstractButton b) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable(){public void run(){b.doClick();}});
	}

	/** Waits for a modal dialog, lets the test fill it, then presses the button named. */
	static JDialog dialog(String button) throws Exception
	{
		// Polls up to 5 s for a showing dialog that contains the button.
		for(int n=0;n<100;n++)
		{
			for(Window w:Window.getWindows())
				if(w instanceof JDialog&&w.isShowing())
				{
					JDialog d=(JDialog)w;
					AbstractButton b=find(d,AbstractButton.class,button);
					if(b!=null) return d;
				}
			Thread.sleep(50);
		}
		fail("no dialog");
		return null;
	}

	static void press(JDialog d,String button) throws Exception
	{
		click(find(d,AbstractButton.class,button));
		// Lets events queued by the click run before returning.
		SwingUtilities.invokeAndWait(new Runnable(){public void run(){}});
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c,Class<T> type,String text)
	{
		for(Component k:c.getComponents())
		{
			// Depth-first, returning the first match in component order. With a text given, only
			// buttons and labels whose text equals it match.
			if(type.isInstance(k)&&(text==null||(k instanceof AbstractButton&&text.equals(((AbstractButton)k).getText()))||(k instanceof JLabel&&text.equals(((JLabel)k).getText())))) return (T)k;
			if(k instanceof Container)
			{
				T t=find((Container)k,type,text);
				if(t!=null) return t;
			}
		}
		return null;
	}

	static void mouse(final Component c,final int id,final int x,final int y,final int clicks) throws Exception
	{
		Runnable r=new Runnable(){public void run(){
			c.dispatchEvent(new MouseEvent(c,id,System.currentTimeMillis(),id==MouseEvent.MOUSE_DRAGGED?MouseEvent.BUTTON1_DOWN_MASK:0,x,y,clicks,false,MouseEvent.BUTTON1));
		}};
		// A double click opens a modal dialog, so it is posted without waiting; drag events carry
		// the left-button mask.
		if(clicks==2) SwingUtilities.invokeLater(r);
		else SwingUtilities.invokeAndWait(r);
	}

	/** Double-clicks the block and waits for its edit dialog. */
	static JDialog edit(JMCADObject o) throws Exception
	{
		mouse(o,MouseEvent.MOUSE_CLICKED,5,5,2);
		return dialog("Ok");
	}

	/** Edits the block: picks the file with its "..." button, then Ok. */
	static void editChoosing(JMCADObject o,File f) throws Exception
	{
		JDialog d=edit(o);
		clickLater(find(d,JButton.class,"..."));
		choose(f);
		press(d,"Ok");
	}

	static JButton port(JMCADObject o,boolean in,int i)
	{
		return (JButton)(in?o.panel_in:o.panel_out).getComponent(i);
	}

	static void waitRun(JMCADRTCDocument d,long ms) throws Exception
	{
		Thread t=d.thread_calc;
		// Returns at once when no run is going.
		if(t==null) return;
		t.join(ms);
	}

	@Test
	void startsEmptyOrWithTheModelNamed() throws Exception
	{
		JMCAD j=start();
		assertTrue(j.isShowing());
		assertEquals(0,j.document.getComponentCount());
		JMCAD k=model(Models.block("_const",0,"value = 2"));
		assertTrue(k.isShowing());
		assertTrue(k.document.getObjects()[0] instanceof _const);
	}

	@Test
	void everyBlocksItemAddsItsBlock() throws Exception
	{
		JMCAD j=start();
		JMenu blocks=(JMenu)menu(j,"Blocks");
		int n=0;
		for(int g=0;g<blocks.getItemCount();g++)
			for(Component c:((JMenu)blocks.getItem(g)).getMenuComponents())
			{
				click((JMenuItem)c);
				assertEquals(((JMenuItem)c).getText(),j.document.getObjects()[n++].getClass().getName());
			}
		// The total number of block items across all groups.
		assertEquals(77,n);
	}

	@Test
	void dragMovesAndPressSelects() throws Exception
	{
		JMCAD j=model(Models.block("_const",0)+Models.block("_value",1));
		JMCADObject a=j.document.getObjects()[0],b=j.document.getObjects()[1];
		mouse(b,MouseEvent.MOUSE_PRESSED,5,5,1);
		mouse(a,MouseEvent.MOUSE_PRESSED,5,5,1);
		mouse(a,MouseEvent.MOUSE_DRAGGED,45,25,1);
		mouse(a,MouseEvent.MOUSE_RELEASED,45,25,1);
		// Block a moves by the 40,20 offset between press and drag points; pressing a deselects b.
		assertEquals(new Point(60,40),a.getLocation());
		assertTrue(a.isSelected);
		assertFalse(b.isSelected);
	}

	@Test
	void portClicksJoinInEitherOrderAndTheRunCarriesTheValue() throws Exception
	{
		JMCAD j=model(Models.block("_const",0,"value = 6")+Models.block("_value",1)+Models.block("_const",2,"value = 8")+Models.block("_value",3));
		JMCADObject[] o=j.document.getObjects();
		click(port(o[0],false,0));
		click(port(o[1],true,0));
		click(port(o[3],true,0));
		// The second join is made input first, then output.
		click(port(o[2],false,0));
		assertSame(o[1],o[0].out_obj[0]);
		assertSame(o[3],o[2].out_obj[0]);
		// The joined output port is not left marked red.
		assertNotEquals(Color.red,port(o[0],false,0).getBackground());
		click(menu(j,"Model","Run"));
		for(int n=0;n<100&&(o[1].out[0]!=6.0||o[3].out[0]!=8.0);n++) Thread.sleep(50);
		click(menu(j,"Model","Stop"));
		waitRun(j.document,5000);
		assertEquals(6.0,o[1].out[0]);
		assertEquals(8.0,o[3].out[0]);
		final BufferedImage img=new BufferedImage(j.document.getWidth(),j.document.getHeight(),BufferedImage.TYPE_INT_RGB);
		final JMCADRTCDocument d=j.document;
		SwingUtilities.invokeAndWait(new Runnable(){public void run(){d.paint(img.getGraphics());}});
		// The midpoint between the two port points must lie on the blue join line painted by the
		// document.
		Point p1=SwingUtilities.convertPoint(port(o[0],false,0),10,5,d),p2=SwingUtilities.convertPoint(port(o[1],true,0),0,5,d);
		assertEquals(Color.blue.getRGB(),img.getRGB((p1.x+p2.x)/2,(p1.y+p2.y)/2));
	}

	@Test
	void doubleClickEditsOkAppliesCancelLeavesHelpShows() throws Exception
	{
		JMCAD j=model(Models.block("_const",0,"value = 1"));
		final JMCADObject c=j.document.getObjects()[0];
		mouse(c,MouseEvent.MOUSE_CLICKED,5,5,2);
		JDialog d=dialog("Ok");
		find(d,JTextField.class,null).setText("42");
		press(d,"Ok");
		assertEquals(42.0,c.out[0]);
		mouse(c,MouseEvent.MOUSE_CLICKED,5,5,2);
		d=dialog("Cancel");
		find(d,JTextField.class,null).setText("7");
		press(d,"Cancel");
		// Cancel leaves the value set by Ok.
		assertEquals(42.0,c.out[0]);
		mouse(c,MouseEvent.MOUSE_CLICKED,5,5,2);
		press(dialog("Help"),"Help");
		d=dialog("OK");
		// Help shows a dialog whose label is the block's ToolTipText.
		assertNotNull(find(d,JLabel.class,c.ToolTipText));
		press(d,"OK");
	}

	@Test
	void propertiesAreSetUsedByTheRunAndSaved() throws Exception
	{
		JMCAD j=model(Models.block("_dt",0,"OUT 0 = OUT 1 0")+Models.block("_value",1));
		clickLater(menu(j,"Model","Properties..."));
		JDialog d=dialog("OK");
		JMCADConfigPanel p=find(d,JMCADConfigPanel.class,null);
		p.name.setText("Plant");
		p.autor.setText("Anna");
		p.info.setText("One\nTwo");
		p.delay.setText("40");
		p.delay_debug.setText("15");
		press(d,"OK");
		assertEquals("Plant",j.document.name);
		assertEquals("One\nTwo",j.document.info);
		assertEquals(15,j.document.time_debug);
		Models.run(j.document,1);
		// _dt reports the 40 ms delay set in the dialog.
		assertEquals(40.0,j.document.getObjects()[1].out[0]);
		File f=Models.temp(".jmcad","");
		j.document.save(f);
		String text=Models.read(f);
		// The header lines in their fixed order, with the newline in info written as backslash n.
		assertTrue(text.contains("name = Plant\nauthor = Anna\ninfo = One\\nTwo\ndelay = 40\ndelay_debug = 15\n"),text);
	}

	static void choose(final File f) throws Exception
	{
		// Polls up to 5 s for a showing dialog holding a JFileChooser, then approves the file on
		// the event thread.
		for(int n=0;n<100;n++,Thread.sleep(50))
			for(Window w:Window.getWindows())
			{
				final JFileChooser fc=w.isShowing()&&w instanceof JDialog?find((JDialog)w,JFileChooser.class,null):null;
				if(fc==null) continue;
				SwingUtilities.invokeAndWait(new Runnable(){public void run(){fc.setSelectedFile(f);fc.approveSelection();}});
				SwingUtilities.invokeAndWait(new Runnable(){public void run(){}});
				return;
			}
		fail("no file chooser");
	}

	@Test
	void fileMenuSavesAndOpens() throws Exception
	{
		JMCAD j=model(Models.block("_const",0,"value = 5"));
		File f=new File(Models.temp(".dir","").getPath()+"-model");
		clickLater(menu(j,"File","Save as..."));
		choose(f);
		// Save as is expected to add .jmcad to a name without it.
		File saved=new File(f.getPath()+".jmcad");
		assertTrue(Models.read(saved).contains("[_const 0]"));
		j.document.getObjects()[0].out[0]=9;
		click(menu(j,"File","Save"));
		assertTrue(Models.read(saved).contains("value = 9.0"));
		click(menu(j,"File","New"));
		assertEquals(0,j.document.getComponentCount());
		clickLater(menu(j,"File","Open..."));
		choose(saved);
		assertEquals(9.0,j.document.getObjects()[0].out[0]);
		saved.deleteOnExit();
	}

	@Test
	void controlCalcButtonRunsAndStops() throws Exception
	{
		JMCAD j=model(Models.block("_control_calc",0)+Models.block("_i",1,"OUT 0 = OUT 2 0")+Models.block("_value",2));
		_control_calc c=(_control_calc)j.document.getObjects()[0];
		// The button starts the run and stays selected while it goes; a second click stops the run
		// and clears it.
		click(c.bt);
		Thread t=j.document.thread_calc;
		assertNotNull(t);
		for(int n=0;n<100&&!(j.document.getObjects()[2].out[0]>=2);n++) Thread.sleep(50);
		assertTrue(c.bt.isSelected());
		click(c.bt);
		t.join(5000);
		assertFalse(t.isAlive());
		assertFalse(c.bt.isSelected());
		assertTrue(j.document.getObjects()[2].out[0]>=2);
	}

	@Test
	void debugRunMarksBlocksThenClearsThePorts() throws Exception
	{
		JMCAD j=model(Models.block("_const",0,"value = 3","OUT 0 = OUT 1 0")+Models.block("_value",1)+Models.block("_value",2));
		JMCADObject[] o=j.document.getObjects();
		click(menu(j,"Model","Debug run"));
		boolean marked=false,red=false;
		// Samples about 0.4 s for the first block marked and its output port red at any moment of
		// the debug run.
		for(int n=0;n<40;n++,Thread.sleep(10))
		{
			marked|=o[0].isSelected;
			red|=port(o[0],false,0).getBackground()==Color.red;
		}
		assertTrue(marked&&red);
		click(menu(j,"Model","Stop"));
		waitRun(j.document,5000);
		assertEquals(3.0,o[1].out[0]);
		// After the stop, no block stays selected, no port stays red, and joining still works.
		for(JMCADObject b:o)
		{
			assertFalse(b.isSelected);
			for(Component k:b.panel_in.getComponents()) assertNotEquals(Color.red,k.getBackground());
			for(Component k:b.panel_out.getComponents()) assertNotEquals(Color.red,k.getBackground());
		}
		click(port(o[2],true,0));
		click(port(o[0],false,0));
		assertSame(o[2],o[0].out_obj[0]);
	}

	@Test
	void visualPanelShowsVisualBlocksAtTheirVisualPlaces() throws Exception
	{
		// _value has scheme place 200,200 and visual place 10,60; _const is expected hidden in the
		// visual layout.
		JMCAD j=model(Models.block("_const",0,"OUT 0 = OUT 1 0")+"[_value 1]\nPOSITION = 200, 200\nPOSITION_VISUAL = 10, 60\n\n");
		final JMCADRTCDocument d=j.document;
		JMCADObject[] o=d.getObjects();
		click(j.visual);
		assertFalse(o[0].isVisible());
		assertEquals(new Point(10,60),o[1].getLocation());
		final BufferedImage img=new BufferedImage(d.getWidth(),d.getHeight(),BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(new Runnable(){public void run(){d.paint(img.getGraphics());}});
		// No blue pixel, since joins are not painted in the visual layout.
		for(int x=0;x<img.getWidth();x++)
			for(int y=0;y<img.getHeight();y++) assertNotEquals(Color.blue.getRGB(),img.getRGB(x,y));
		mouse(o[1],MouseEvent.MOUSE_PRESSED,5,5,1);
		mouse(o[1],MouseEvent.MOUSE_DRAGGED,35,15,1);
		mouse(o[1],MouseEvent.MOUSE_RELEASED,35,15,1);
		// Dragging in the visual layout moves by 30,10 to 40,70. Leaving the layout restores
		// 200,200, and the save writes both places.
		assertEquals(new Point(40,70),o[1].getLocation());
		click(j.visual);
		assertTrue(o[0].isVisible());
		assertEquals(new Point(200,200),o[1].getLocation());
		File f=Models.temp(".jmcad","");
		d.save(f);
		assertTrue(Models.read(f).contains("POSITION = 200, 200\nPOSITION_VISUAL = 40, 70\n"));
	}
}
