/*
 * Shows a picture as a diagram element with no input or output ports. parse reads the picture path
 * from the saved text, and write puts it back as an "image = <path>" line. edit_pre builds a path
 * field with a file chooser, and edit_post loads whatever path that field holds. A successful load
 * replaces the bundled placeholder and resizes the element to the picture's pixel size, while a
 * failed load leaves the previous picture and size in place.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class _image extends JMCADObject {
    /**
     * Placeholder drawn while no picture has loaded, read from the class resources next to this
     * class.
     */
    private final Image img =
            new ImageIcon(getClass().getResource("_image.png")).getImage();
    /**
     * Loaded picture; it stays null until load_image succeeds, so paint_info falls back to img
     * until then.
     */
    private Image image = null;

    /**
     * Path exactly as saved and edited; when it is empty, parse does not try to load anything.
     */
    private String image_file = "";
    private File file = null;
    /**
     * Created by edit_pre and read by edit_post, so edit_pre must run first.
     */
    private JTextField tf;

    @Override
    public void write(RandomAccessFile raf) throws IOException {
        // The parent's fields go first, then one line for the path, which parse later recognises
        // by its leading IMAGE token.
        super.write(raf);
        raf.writeBytes("image = " + image_file + "\n");
    }

    @Override
    public void parse(String fields) {
        super.parse(fields);
        StringTokenizer st = new StringTokenizer(fields, "\n");
        while (st.hasMoreTokens()) {
            try {
                String line = st.nextToken().trim();
                if (line.length() != 0) {
                    StringTokenizer st1 = new StringTokenizer(line, " =,\t");
                    if (st1.nextToken().equalsIgnoreCase("IMAGE")) {
                        // The path is everything after the first '=', trimmed, so spaces inside it
                        // survive: "image = my pics/a.png" gives "my pics/a.png".
                        image_file = line.substring(line.indexOf('=') + 1).trim();
                    }
                }
            } catch (Exception ex) {
                // A bad line is reported and the scan goes on with the next one.
                error(ex);
            }
        }
        try {
            init();
        } catch (Exception ex) {
            error(ex);
        }
        // With no path the placeholder stays.
        if ((image_file != null) && (image_file.length() > 0)) {
            try {
                load_image();
            } catch (Exception ex) {
                error(ex);
            }
        }
    }

    public _image() {
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("Image");
        isVisual = true;
        w = 36;
        h = 36;

        panel_c.setBorder(null);
        panel_c.setOpaque(false);
        setOpaque(false);

        panel_c.setSize(36, 36);
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The size is set again after init() so the panel ends at 36 by 36 whatever init() did to
        // it.
        panel_c.setSize(36, 36);
        // The picture has no ports, so both port panels are taken out.
        remove(panel_in);
        remove(panel_out);
    }

    @Override
    public void edit_pre() {
        edit_panel = new JPanel(new VerticalFlowLayout());
        tf = new JTextField();
        JPanel panel = new JPanel(new BorderLayout());

        tf.setText(image_file);
        JButton bt = new JButton("...");
        bt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    FileNameExtensionFilter filter = new FileNameExtensionFilter(
                            "Open *.jpg, *.jpeg, *.gif, *.png", "jpg", "jpeg", "gif", "png");
                    JFileChooser fc = new JFileChooser(".");
                    fc.addChoosableFileFilter(filter);
                    fc.setFileFilter(filter);
                    fc.setMultiSelectionEnabled(false);
                    int returnVal = fc.showOpenDialog((Component) evt.getSource());
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        file = fc.getSelectedFile();
                        // The chosen path is taken only while the image filter is active; if the
                        // user switched to another filter, the field keeps its old text.
                        if (fc.getFileFilter().equals(filter) && (file != null)) {
                            image_file = file.getPath();
                            tf.setText(image_file);
                        }
                    }
                } catch (Exception ex) {
                    error(ex);
                }
            }
        });

        panel.add(new JLabel(ResourceBundle.getBundle("JMCAD_Internationalize").getString("File")), BorderLayout.NORTH);
        panel.add(tf, BorderLayout.CENTER);
        panel.add(bt, BorderLayout.EAST);

        edit_panel.add(panel);
    }

    @Override
    public void edit_post() {
        try {
            // Any thrown error, including a failed load, goes to error(), and the previous picture
            // stays.
            image_file = tf.getText().trim();
            load_image();
        } catch (Exception ex) {
            error(ex);
        }
    }

    // a picture on the class path (the working folder), else the file of that name
    private void load_image() throws IOException {
        URL url = getClass().getResource(image_file);
        ImageIcon ii = url != null ? new ImageIcon(url) : new ImageIcon(image_file);
        // ImageIcon reports a negative width when the picture could not be read; that becomes
        // FileNotFoundException before any field changes.
        if (ii.getIconWidth() < 0) throw new FileNotFoundException(image_file);
        image = ii.getImage();
        // The element takes the picture's own size, e.g. a 120 by 80 picture makes w 120 and h 80.
        w = ii.getIconWidth();
        h = ii.getIconHeight();
        panel_c.setSize(w, h);
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This repeats the constructor's resize, init, resize and port removal, now at the
        // picture's size; revalidate asks Swing to lay the element out again.
        panel_c.setSize(w, h);
        remove(panel_in);
        remove(panel_out);
        revalidate();
    }

    @Override
    public void paint_info(Graphics g) {
        g.drawImage((image == null ? img : image), 0, 0, this);
    }
}
