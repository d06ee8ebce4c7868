/*
 * Lamp element that passes its single input straight to its output and shows an on icon while that
 * input is a finite number, an off icon otherwise. The isOn flag lets calc change the icon only on
 * a transition. calc_pre and calc_post both reset the lamp to off.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class _lamp extends JMCADObject {
    public ImageIcon img_on = new ImageIcon(getClass().getResource("_lamp_on.gif"));
    public ImageIcon img_off = new ImageIcon(getClass().getResource("_lamp_off.gif"));
    public JLabel bt = new JLabel(img_off);
    /**
     * Mirrors the icon on bt; only calc, calc_pre and calc_post change it.
     */
    public boolean isOn = false;

    @Override
    public void parse(String fields) {
        super.parse(fields);
        // Re-applies the constructor's layout after the parent has parsed: the centre panel comes
        // out and the icon label goes in.
        remove(panel_c);
        add(bt, BorderLayout.CENTER);
    }

    public _lamp() {
        isVisual = true;
        ToolTipText = ResourceBundle.getBundle("JMCAD_Internationalize").getString("The_lamp_shows_a_signal_condition._ON/OFF_OUT=IN");
        in = new double[1];
        in[0] = Double.NaN;
        in_text = new String[1];
        in_text[0] = "IN";
        out = new double[1];
        out[0] = Double.NaN;
        out_text = new String[1];
        out_text[0] = "OUT";
        out_obj = new Object[1];
        out_obj_index = new int[1];
        w = 78;
        h = 36;
        bt.setBackground(Color.WHITE);
        bt.setForeground(Color.WHITE);
        setBackground(Color.WHITE);
        remove(panel_c);
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        add(bt, BorderLayout.CENTER);
    }

    @Override
    public void calc_pre() {
        isOn = false;
        bt.setIcon(img_off);
    }

    @Override
    public void calc_post() {
        isOn = false;
        bt.setIcon(img_off);
    }

    @Override
    public void calc() {
        if (isOn) {
            // Example: an on lamp receiving NaN or an infinity turns off, while receiving 2.5 it
            // stays on.
            if (Double.isNaN(in[0]) || Double.isInfinite(in[0])) {
                isOn = false;
                bt.setIcon(img_off);
            }
        } else {
            if (!Double.isNaN(in[0]) && !Double.isInfinite(in[0])) {
                isOn = true;
                bt.setIcon(img_on);
            }
        }
        // The output copies the input whatever the lamp shows, NaN included.
        out[0] = in[0];
    }

    @Override
    public void paint_info(Graphics g) {
    }
}
