/*
 * Computes the sine of the input times k on each calc; it creates no ports of its own, so in, out
 * and k come through _acos.
 */
import java.awt.Color;
import java.awt.Graphics;

public class _sin extends _acos {

    public _sin() {
        super();

        ToolTipText = "OUT=sin(IN)";

        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void paint_info(Graphics g) {
        // "sin"
        g.setColor(Color.black);
        g.drawString("sin", 5, 16);
    }

    @Override
    public synchronized void calc() {
        out[0] = Math.sin(in[0] * k);
        in[0] = Double.NaN;
    }

}
