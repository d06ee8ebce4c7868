/*
 * Turns the parent's progress bar upright at 65 by 250 and adds it to panel_c again, reusing the
 * BorderLayout the parent constructor set; range, saving and value handling are inherited.
 */
import java.awt.BorderLayout;

import javax.swing.JProgressBar;

public class _progress_bar_v extends _progress_bar_h {

    public _progress_bar_v() {
        super();

        w = 65;
        h = 250;        /* "magic" numbers */

        progress_bar.setOrientation(JProgressBar.VERTICAL);

        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        panel_c.removeAll();
        panel_c.add(progress_bar, BorderLayout.CENTER);

    }

}
