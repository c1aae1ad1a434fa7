/*
 * Shows a residue contact map in a dialog and lets the user zoom it and save it. The constructor
 * builds the controls, stores the contact table and structure, then has drawRCM() build an
 * RCMPanel from them, pack the dialog and centre it on screen. The zoom buttons change the panel's
 * shared view window (iMinX, iMaxX, iMinY, iMaxY) and repaint it. The two save buttons ask for a
 * file name and pass it to the panel's SaveBitmap or SaveBinary.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Residue Contact Map Form
 */
public class RCMForm extends JDialog {

    // Data
    protected ResidueContactTable m_RCT;
    /**
     * The structure supplies the title name, the default save folder and file name, and
     * getMoleculesCount(), which is the upper limit for the zoom window on both axes.
     */
    protected PDBStructure m_pdbStructure;

    // Panel
    RCMPanel panelRCM;

    private JButton buttonClose;
    private JButton buttonSave;
    private JButton buttonSaveBinary;
    private JButton buttonZoomIn;
    private JButton buttonZoomOut;
    /**
     * Holds the five buttons in the order they are added and sits at the bottom of the dialog.
     */
    private JPanel jPanel1;
    private JLabel labelTitle;

    public RCMForm(Frame parent, boolean modal, ResidueContactTable RCT, PDBStructure pdbStructure) {

        super(parent, modal);

        // Must run first, because the constructor's later setText on labelTitle and drawRCM's
        // layout both need these components to exist.
        initComponents();

        // These fields must be set before drawRCM(), which builds the panel from them.
        m_RCT = RCT;
        m_pdbStructure = pdbStructure;

        drawRCM();

        // Centers the dialog on the screen of its own graphics configuration, using the size that
        // drawRCM() packed with the map panel in it.
        Rectangle rect = this.getGraphicsConfiguration().getBounds();
        setLocation(rect.x + rect.width / 2 - getPreferredSize().width / 2, rect.y + rect.height / 2 - getPreferredSize().height / 2);

        labelTitle.setText("Residue Contact Map: " + m_pdbStructure.getName());
    }

    private void initComponents() {

        labelTitle = new JLabel();
        jPanel1 = new JPanel();
        buttonZoomIn = new JButton();
        buttonZoomOut = new JButton();
        buttonSave = new JButton();
        buttonSaveBinary = new JButton();
        buttonClose = new JButton();

        setTitle("Residue Contact Map");

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {

                closeDialog(evt);
            }
        });

        labelTitle.setText("Residue Contact Map:");
        // The dialog's content pane uses border layout, so the title goes on top, the panel in the
        // centre and the buttons at the bottom.
        getContentPane().add(labelTitle,"North");

        // The icon images are looked up on the class path relative to this class.
        buttonZoomIn.setIcon(new ImageIcon(getClass().getResource("ZoomIn.GIF")));
        buttonZoomIn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                buttonZoomInActionPerformed(evt);
            }
        });

        jPanel1.add(buttonZoomIn);

        buttonZoomOut.setIcon(new ImageIcon(getClass().getResource("ZoomOut.GIF")));
        buttonZoomOut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                buttonZoomOutActionPerformed(evt);
            }
        });

        jPanel1.add(buttonZoomOut);

        buttonSave.setText("Save");
        buttonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                buttonSaveActionPerformed(evt);
            }
        });

        jPanel1.add(buttonSave);

        buttonSaveBinary.setText("Save binary");
        buttonSaveBinary.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                buttonSaveBinaryActionPerformed(evt);
            }
        });

        jPanel1.add(buttonSaveBinary);

        buttonClose.setText("Close");
        buttonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                buttonCloseActionPerformed(evt);
            }
        });

        jPanel1.add(buttonClose);

        getContentPane().add(jPanel1,"South");

    }

    private void buttonSaveBinaryActionPerformed(ActionEvent evt) {

        JFileChooser fChooser = new JFileChooser();

        fChooser.addChoosableFileFilter(new XLSFileFilter());

        // Set the selected file
        fChooser.setSelectedFile(new File(m_pdbStructure.getFilePath() + m_pdbStructure.getName() + "_RM.xls"));

        int retval = fChooser.showSaveDialog(this);

        if (retval == JFileChooser.APPROVE_OPTION) {

            String sFileName = fChooser.getSelectedFile().getAbsolutePath();

            // If there is no extension, add .xls to the file name
            if (fChooser.getSelectedFile().getName().indexOf('.') == -1)
                sFileName += ".xls";

            panelRCM.SaveBinary(sFileName, false);
        }

    }

    private void buttonZoomOutActionPerformed(ActionEvent evt) {

        // Zooming out is allowed only while twice the span still fits on both axes. With 100
        // residues, a span of 40 widens to 60, but a span of 60 would give 120, so the else branch
        // shows the whole map.
        if ((panelRCM.iMaxX - panelRCM.iMinX) * 2 <= m_pdbStructure.getMoleculesCount() && (panelRCM.iMaxY - panelRCM.iMinY) * 2 <= m_pdbStructure.getMoleculesCount()) {

            // Both ends move by a quarter of the span taken before either moves, so 40..80 becomes
            // 30..90. The Y axis works the same way.
            int iQuarterX = (panelRCM.iMaxX - panelRCM.iMinX) / 4;
            int iQuarterY = (panelRCM.iMaxY - panelRCM.iMinY) / 4;
            panelRCM.iMinX -= iQuarterX;
            panelRCM.iMaxX += iQuarterX;

            panelRCM.iMinY -= iQuarterY;
            panelRCM.iMaxY += iQuarterY;

            // Shift the window back inside 0..getMoleculesCount(), as a drag does, e.g. 0..40 of
            // 100 residues becomes 0..60 rather than -10..50.
            int iShiftX = Math.max(0, -panelRCM.iMinX) - Math.max(0, panelRCM.iMaxX - m_pdbStructure.getMoleculesCount());
            int iShiftY = Math.max(0, -panelRCM.iMinY) - Math.max(0, panelRCM.iMaxY - m_pdbStructure.getMoleculesCount());
            panelRCM.iMinX += iShiftX;
            panelRCM.iMaxX += iShiftX;
            panelRCM.iMinY += iShiftY;
            panelRCM.iMaxY += iShiftY;

            panelRCM.repaint();

        } else {

            // Resets the view so that it covers every residue on both axes.
            panelRCM.iMinX = 0;
            panelRCM.iMaxX = m_pdbStructure.getMoleculesCount();
            panelRCM.iMinY = 0;
            panelRCM.iMaxY = m_pdbStructure.getMoleculesCount();

            panelRCM.repaint();
        }

    }

    private void buttonZoomInActionPerformed(ActionEvent evt) {

        // A quarter of the span must be more than 5, so the span must be at least 24 on both axes.
        // For example, 24 shrinks to 12, and after that the button does nothing.
        if ((panelRCM.iMaxX - panelRCM.iMinX) / 4 > 5 && (panelRCM.iMaxY - panelRCM.iMinY) / 4 > 5) {

            // Both ends move by a quarter of the span taken before either moves, so 0..100 becomes
            // 25..75. The Y axis works the same way.
            int iQuarterX = (panelRCM.iMaxX - panelRCM.iMinX) / 4;
            int iQuarterY = (panelRCM.iMaxY - panelRCM.iMinY) / 4;
            panelRCM.iMinX += iQuarterX;
            panelRCM.iMaxX -= iQuarterX;
            panelRCM.iMinY += iQuarterY;
            panelRCM.iMaxY -= iQuarterY;
            panelRCM.repaint();

        }

    }

    /**
     * Works like the binary save, but offers a JPG filter and a ".jpg" default name, and writes
     * the image through SaveBitmap.
     */
    private void buttonSaveActionPerformed(ActionEvent evt) {

        JFileChooser fChooser = new JFileChooser();

        fChooser.addChoosableFileFilter(new JPGFileFilter());

        // Set the selected file
        fChooser.setSelectedFile(new File(m_pdbStructure.getFilePath() + m_pdbStructure.getName() + "_RM.jpg"));

        int retval = fChooser.showSaveDialog(this);

        if (retval == JFileChooser.APPROVE_OPTION) {

            String sFileName = fChooser.getSelectedFile().getAbsolutePath();

            // If there is no extension, add .jpg to the file name
            if (fChooser.getSelectedFile().getName().indexOf('.') == -1)
                sFileName += ".jpg";

            panelRCM.SaveBitmap(sFileName, false);
        }

    }

    private void buttonCloseActionPerformed(ActionEvent evt) {

        // Hides the dialog and releases its window resources, the same as closing it from the
        // title bar.
        setVisible(false);
        dispose();
    }

    /**
     * Closes the dialog.
     */
    private void closeDialog(WindowEvent evt) {

        setVisible(false);
        dispose();
    }

    /**
     * Draws the residue contact map.
     */
    protected void drawRCM() {

        try {

            // Built from m_RCT and m_pdbStructure, so both must already be set.
            panelRCM = new RCMPanel(m_RCT, m_pdbStructure);

            // This 300 by 300 preferred size is what pack() uses to size the dialog, and it also
            // fixes the size the constructor uses to centre the dialog.
            panelRCM.setMinimumSize(new Dimension(300, 300));
            panelRCM.setPreferredSize(new Dimension(300, 300));

            // Draw a black border around the map
            panelRCM.setBorder(new LineBorder(new Color(0, 0, 0)));

            getContentPane().add(panelRCM, "Center");

            // Make sure the layout size of the form is done correctly
            pack();

        } catch (Exception ex) {
        }

    }

}
