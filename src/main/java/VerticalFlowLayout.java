/*
 * Lays out a container's visible children in one column at their preferred sizes, flush with the
 * left inset. Its preferred and minimum size are the width of the widest child by the sum of the
 * heights, plus insets.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 *  Stacks the components top to bottom at their preferred size.
 *  Alignment: 0 top, 1 centre, 2 bottom.
 */
public class VerticalFlowLayout implements LayoutManager
{
	private int alignment=0;

	public void setAlignment(int alignment)
	{
		this.alignment=alignment;
	}

	public void addLayoutComponent(String name,Component comp){}

	public void removeLayoutComponent(Component comp){}

	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets=parent.getInsets();
		int width=0,height=0;
		for(Component comp:parent.getComponents())
		{
			if(!comp.isVisible()) continue;
			Dimension d=comp.getPreferredSize();
			width=Math.max(width,d.width);
			height+=d.height;
		}
		return new Dimension(width+insets.left+insets.right,height+insets.top+insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets insets=parent.getInsets();
		// free is the parent height left over; centre adds half of it, bottom all of it, and any
		// other alignment none. Height 300, insets 10 and children 50 and 30 give free 200, so
		// centre starts at 110 and bottom at 210.
		int free=parent.getHeight()-preferredLayoutSize(parent).height;
		int y=insets.top+(alignment==1?free/2:alignment==2?free:0);
		for(Component comp:parent.getComponents())
		{
			if(!comp.isVisible()) continue;
			Dimension d=comp.getPreferredSize();
			comp.setBounds(insets.left,y,d.width,d.height);
			y+=d.height;
		}
	}
}
