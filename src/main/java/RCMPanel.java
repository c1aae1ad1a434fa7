/*
 * Renders a residue contact map and lets the user pan it with the mouse. Each row of the contact
 * table becomes a filled cell at the residue pair read from its columns 11 and 12, coloured by
 * connection type and drawn over translucent helix, sheet and turn bands. Every painter and mouse
 * handler shares one plot rectangle, from x=50 to width-20 and from y=20 to height-50, with y
 * growing upward, plus the visible residue window iMin..iMax on each axis. The constructor fits
 * that window to the contacts. A press and release pans it, and mouse movement picks the residue
 * whose label is highlighted. The panel can also save its drawing as a JPEG or save the per-pair
 * contact counts as an HTML table.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Swing panel that keeps the contact table, the structure and the visible window, and repaints
 * itself whenever the window or the hovered residue changes.
 */
public class RCMPanel extends JPanel {

    /**
     * Columns 11 and 12 of each row are parsed as integer residue indices for the x and y axes,
     * here, in paintComponent and in SaveBinary.
     */
    protected ResidueContactTable m_RCT;
    public PDBStructure m_pdbStructure;
    /**
     * Visible residue window on each axis, kept inside 0..molecule count by the pan logic. Residue
     * r maps to pixel 50 + (width-70)/(iMaxX-iMinX)*(r-iMinX), so with width 270 and window 0..100
     * each residue is 2 px wide and residue 30 sits at x=110.
     */
    public int iMinX, iMaxX, iMinY, iMaxY;

    public RCMPanel(ResidueContactTable RCT, PDBStructure pdbStructure) {
        m_RCT = RCT;
        m_pdbStructure = pdbStructure;
        initComponents();

        // initialize min / max coordinates
        iMinX = m_pdbStructure.getMoleculesCount();
        iMaxX = 0;
        iMinY = m_pdbStructure.getMoleculesCount();
        iMaxY = 0;

        // Parses every row; a non-numeric cell throws NumberFormatException out of the
        // constructor.
        for (int i = 0; i < m_RCT.getRowsCount(); i++) {
            int x, y;
            x = Integer.parseInt(m_RCT.getElementAt(11, i));
            y = Integer.parseInt(m_RCT.getElementAt(12, i));
            if (iMinX > x) {
                iMinX = x;
            }
            if (iMaxX < x) {
                iMaxX = x;
            }
            if (iMinY > y) {
                iMinY = y;
            }
            if (iMaxY < y) {
                iMaxY = y;
            }
        }
        // Contacts on one residue only (or none) leave no span on an axis, so it shows all residues.
        if (iMaxX <= iMinX) {
            iMinX = 0;
            iMaxX = m_pdbStructure.getMoleculesCount();
        }
        if (iMaxY <= iMinY) {
            iMinY = 0;
            iMaxY = m_pdbStructure.getMoleculesCount();
        }
    }

    /**
     * Fixes the size at 200x200 and routes mouse motion, press and release to the handlers below,
     * which share the press state fields.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        setLayout(new java.awt.BorderLayout());
        setMinimumSize(new java.awt.Dimension(200, 200));
        setPreferredSize(new java.awt.Dimension(200, 200));
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                OnMouseMoved(evt);
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                OnMousePressed(evt);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                OnMouseReleased(evt);
            }
        });

    }
    // </editor-fold>//GEN-END:initComponents
    boolean isMousePressed = false;
    /**
     * Offsets from iMin in residues, not absolute indices; release computes the same offsets, so
     * only the difference between press and release is used.
     */
    int iMousePressedX, iMousePressedY;
    /**
     * Hovered residue on each axis, or -1 on both when the pointer is outside the plot.
     */
    int iMouseMovedX = -1, iMouseMovedY = -1;

    /**
     * Maps the pointer to the nearest residue on each axis. Half a cell is added before
     * truncating, so with 2 px cells and residue 30 at x=110, x=110 gives 30.5 and truncates to
     * 30, while x=111 gives 31.
     */
    private void OnMouseMoved(MouseEvent evt) {
        if (evt.getX() < 50 || evt.getX() > getBounds().width - 20
                || evt.getY() < 20 || evt.getY() > getBounds().height - 50) {
            // Repaint only if a highlight was showing, as for moves inside the plot.
            if (iMouseMovedX != -1 || iMouseMovedY != -1)
                repaint();
            iMouseMovedX = -1;
            iMouseMovedY = -1;
            return;
        }

        double dHalfCellWidth = (getBounds().getWidth() - 70) / (iMaxX - iMinX) / 2;
        double dHalfCellHeight = (getBounds().getHeight() - 70) / (iMaxY - iMinY) / 2;

        int iActX = (int) (iMinX + (evt.getX() - 50.0d + dHalfCellWidth) * (iMaxX - iMinX) / (getBounds().width - 70));
        // Y is measured upward from the bottom frame line at height-50, matching the inverted y
        // axis used when painting.
        int iActY = (int) (iMinY + (getBounds().height - 50 - evt.getY() + dHalfCellHeight) * (iMaxY - iMinY) / (getBounds().height - 70));

        // Repaints only when the hovered pair changes. The paint runs later on the event thread,
        // so it sees the values stored just below.
        if ((iActX != iMouseMovedX) || (iActY != iMouseMovedY)) {
            repaint();
        }

        iMouseMovedX = iActX;
        iMouseMovedY = iActY;
    }

    /**
     * Pans the window by the residue distance dragged between press and release. A release outside
     * the plot clears the press flag without panning.
     */
    private void OnMouseReleased(MouseEvent evt) {
        if (!isMousePressed) {
            return;
        }
        isMousePressed = false;

        int iActX, iActY;
        if (evt.getX() < 50 || evt.getX() > getBounds().width - 20) {
            return;
        }
        if (evt.getY() < 20 || evt.getY() > getBounds().height - 50) {
            return;
        }
        iActX = (evt.getX() - 50) * (iMaxX - iMinX) / (getBounds().width - 70);
        // Same offset formula as OnMousePressed, so any constant term cancels in the difference.
        iActY = (getBounds().height - 50 - (evt.getY() - 20)) * (iMaxY - iMinY) / (getBounds().height - 70);

        // The window moves opposite to the drag, so the content follows the pointer, and its width
        // is kept. If the shift would push iMinX below 0, the window is pinned at 0; if it would
        // push iMaxX past the molecule count, it is pinned at the end. Example: window 10..60 with
        // a drag of +15 becomes 0..50, and a drag of -5 gives 15..65 when the count is at least
        // 65.
        if ((iMinX - (iActX - iMousePressedX) < 0)) {
            iMaxX -= iMinX;
            iMinX = 0;
        } else if (iMaxX - (iActX - iMousePressedX) > m_pdbStructure.getMoleculesCount()) {
            iMinX = m_pdbStructure.getMoleculesCount() - (iMaxX - iMinX);
            iMaxX = m_pdbStructure.getMoleculesCount();
        } else {
            iMinX -= iActX - iMousePressedX;
            iMaxX -= iActX - iMousePressedX;
        }

        // Same clamping for Y; because offsets grow upward, dragging up moves the window toward
        // lower residues.
        if ((iMinY - (iActY - iMousePressedY) < 0)) {
            iMaxY -= iMinY;
            iMinY = 0;
        } else if (iMaxY - (iActY - iMousePressedY) > m_pdbStructure.getMoleculesCount()) {
            iMinY = m_pdbStructure.getMoleculesCount() - (iMaxY - iMinY);
            iMaxY = m_pdbStructure.getMoleculesCount();
        } else {
            iMinY -= iActY - iMousePressedY;
            iMaxY -= iActY - iMousePressedY;
        }

        repaint();
    }

    /**
     * Stores the press offsets. A press outside the plot leaves isMousePressed false, so the
     * matching release does nothing.
     */
    private void OnMousePressed(MouseEvent evt) {
        if (evt.getX() < 50 || evt.getX() > getBounds().width - 20) {
            return;
        }
        if (evt.getY() < 20 || evt.getY() > getBounds().height - 50) {
            return;
        }
        iMousePressedX = (evt.getX() - 50) * (iMaxX - iMinX) / (getBounds().width - 70);
        iMousePressedY = (getBounds().height - 50 - (evt.getY() - 20)) * (iMaxY - iMinY) / (getBounds().height - 70);
        isMousePressed = true;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        FontMetrics metrics = g2.getFontMetrics();
        if (isOpaque()) { //paint background
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        g2.setColor(Color.BLACK);
        g2.drawLine(50, 20, getBounds().width - 20, 20);
        g2.drawLine(getBounds().width - 20, 20, getBounds().width - 20, getBounds().height - 50);
        g2.drawLine(getBounds().width - 20, getBounds().height - 50, 50, getBounds().height - 50);
        g2.drawLine(50, getBounds().height - 50, 50, 20);

        String str;
        Font originalFont;
        originalFont = g2.getFont();
        Font boldFont = originalFont.deriveFont(Font.BOLD, 14.0f);

        // Counts every table row, including contacts outside the current window.
        str = m_RCT.getRowsCount() + " residue co-locations found";
        g2.drawString(str, 50 + (getBounds().width - 70) / 2 - metrics.stringWidth(str) / 2, 7 + metrics.getHeight() / 2);


        // Five ticks at quarter positions. Labels use integer division, so a window of 0..10 shows
        // 0, 2, 5, 7 and 10.
        for (int i = 0; i < 5; i++) {
            str = String.valueOf(iMinX + i * (iMaxX - iMinX) / 4);
            int x = 50 + (getBounds().width - 70) / 4 * i;
            int y = getBounds().height - 45 + metrics.getHeight() / 2;
            g2.drawString(str, x - metrics.stringWidth(str) / 2, y);
            g2.drawLine(x, getBounds().height - 50, x, getBounds().height - 55);
        }
        for (int i = 0; i < 5; i++) {
            str = String.valueOf(iMinY + i * (iMaxY - iMinY) / 4);
            int x = 45;
            int y = getBounds().height - 50 - (getBounds().height - 70) / 4 * i;
            g2.drawString(str, x - metrics.stringWidth(str), y + metrics.getAscent() / 2);
            g2.drawLine(50, y, 55, y);
        }
        // Names residues iMinX up to iMaxX-1. The hovered one is drawn bold and green, then font
        // and colour are restored so the following labels stay plain; its centring uses the plain
        // font's metrics.
        for (int i = iMinX; i < iMaxX; i++) {
            String s = m_pdbStructure.getMolecule(i).m_sResidueShortName;
            int x = (int) (50 + (getBounds().getWidth() - 70) / (iMaxX - iMinX) * (i - iMinX));
            int y = getBounds().height - 20 + metrics.getHeight() / 2;
            if (i == iMouseMovedX) {
                g2.setFont(boldFont);
                g2.setColor(Color.green);
            }
            g2.drawString(s, x - metrics.stringWidth(s) / 2, y);
            if (i == iMouseMovedX) {
                g2.setFont(originalFont);
                g2.setColor(Color.black);
            }
        }
        // Y-axis names are centred on x=10, the same way the x-axis names are centred under their
        // positions.
        for (int i = iMinY; i < iMaxY; i++) {
            String s = m_pdbStructure.getMolecule(i).m_sResidueShortName;
            int x = 10;
            int y = (int) (getBounds().getHeight() - 50 - (getBounds().getHeight() - 70) / (iMaxY - iMinY) * (i - iMinY));
            if (i == iMouseMovedY) {
                g2.setFont(boldFont);
                g2.setColor(Color.green);
            }
            g2.drawString(s, x - metrics.stringWidth(s) / 2, y + metrics.getAscent() / 2);
            if (i == iMouseMovedY) {
                g2.setFont(originalFont);
                g2.setColor(Color.black);
            }
        }

        // forming regions:
        for (int i = 0; i < m_pdbStructure.m_helixData.size(); i++) {
            g2.setColor(new Color(255, 255, 0, 128));
            PDBStructure.StructureData hData = m_pdbStructure.m_helixData.get(i);
            int x1, y1, x2, y2;
            x1 = (int) (50 + (float) (getBounds().width - 70) / (iMaxX - iMinX) * (hData.m_iBaseResiduePos - iMinX));
            y1 = (int) (getBounds().height - 50 - (float) (getBounds().height - 70) / (iMaxY - iMinY) * (hData.m_iBaseResiduePos - iMinY));
            x2 = (int) (50 + (float) (getBounds().width - 70) / (iMaxX - iMinX) * (hData.m_iDestResiduePos - iMinX));
            y2 = (int) (getBounds().height - 50 - (float) (getBounds().height - 70) / (iMaxY - iMinY) * (hData.m_iDestResiduePos - iMinY));
            // Sorting is needed because the inverted y axis gives the base residue the larger
            // pixel y.
            if (x1 > x2) {
                int x = x1;
                x1 = x2;
                x2 = x;
            }
            if (y1 > y2) {
                int y = y1;
                y1 = y2;
                y2 = y;
            }
            // Clamping starts inside the frame lines at 51 and 21. A band wholly outside the
            // window ends up with a negative size, and fillRect then draws nothing.
            if (x1 < 51) {
                x1 = 51;
            }
            if (y1 < 21) {
                y1 = 21;
            }
            if (x2 > getBounds().width - 20) {
                x2 = getBounds().width - 20;
            }
            if (y2 > getBounds().height - 50) {
                y2 = getBounds().height - 50;
            }
            g2.fillRect(x1, 21, x2 - x1, getBounds().height - 70);
            g2.fillRect(51, y1, getBounds().width - 70, y2 - y1);
            g2.setColor(Color.black);
        }

        // forming regions:
        for (int i = 0; i < m_pdbStructure.m_sheetData.size(); i++) {
            g2.setColor(new Color(0, 255, 255, 128));
            PDBStructure.StructureData sData = m_pdbStructure.m_sheetData.get(i);
            int x1, y1, x2, y2;
            x1 = (int) (50 + (float) (getBounds().width - 70) / (iMaxX - iMinX) * (sData.m_iBaseResiduePos - iMinX));
            y1 = (int) (getBounds().height - 50 - (float) (getBounds().height - 70) / (iMaxY - iMinY) * (sData.m_iBaseResiduePos - iMinY));
            x2 = (int) (50 + (float) (getBounds().width - 70) / (iMaxX - iMinX) * (sData.m_iDestResiduePos - iMinX));
            y2 = (int) (getBounds().height - 50 - (float) (getBounds().height - 70) / (iMaxY - iMinY) * (sData.m_iDestResiduePos - iMinY));
            if (x1 > x2) {
                int x = x1;
                x1 = x2;
                x2 = x;
            }
            if (y1 > y2) {
                int y = y1;
                y1 = y2;
                y2 = y;
            }
            if (x1 < 51) {
                x1 = 51;
            }
            if (y1 < 21) {
                y1 = 21;
            }
            if (x2 > getBounds().width - 20) {
                x2 = getBounds().width - 20;
            }
            if (y2 > getBounds().height - 50) {
                y2 = getBounds().height - 50;
            }
            g2.fillRect(x1, 21, x2 - x1, getBounds().height - 70);
            g2.fillRect(51, y1, getBounds().width - 70, y2 - y1);
            g2.setColor(Color.black);
        }

        // forming regions:
        for (int i = 0; i < m_pdbStructure.m_turnData.size(); i++) {
            g2.setColor(new Color(128, 128, 128, 128));
            PDBStructure.StructureData sData = m_pdbStructure.m_turnData.get(i);
            int x1, y1, x2, y2;
            x1 = (int) (50 + (float) (getBounds().width - 70) / (iMaxX - iMinX) * (sData.m_iBaseResiduePos - iMinX));
            y1 = (int) (getBounds().height - 50 - (float) (getBounds().height - 70) / (iMaxY - iMinY) * (sData.m_iBaseResiduePos - iMinY));
            x2 = (int) (50 + (float) (getBounds().width - 70) / (iMaxX - iMinX) * (sData.m_iDestResiduePos - iMinX));
            y2 = (int) (getBounds().height - 50 - (float) (getBounds().height - 70) / (iMaxY - iMinY) * (sData.m_iDestResiduePos - iMinY));
            if (x1 > x2) {
                int x = x1;
                x1 = x2;
                x2 = x;
            }
            if (y1 > y2) {
                int y = y1;
                y1 = y2;
                y2 = y;
            }
            if (x1 < 51) {
                x1 = 51;
            }
            if (y1 < 21) {
                y1 = 21;
            }
            if (x2 > getBounds().width - 20) {
                x2 = getBounds().width - 20;
            }
            if (y2 > getBounds().height - 50) {
                y2 = getBounds().height - 50;
            }
            g2.fillRect(x1, 21, x2 - x1, getBounds().height - 70);
            g2.fillRect(51, y1, getBounds().width - 70, y2 - y1);
            g2.setColor(Color.black);
        }


        // One cell per contact. Contacts whose position falls outside the frame are skipped.
        for (int i = 0; i < m_RCT.getRowsCount(); i++) {
            int x, y, dX, dY, dXp1, dXm1, dYp1, dYm1, iX, iY, iW, iH;
            x = Integer.parseInt(m_RCT.getElementAt(11, i)) - iMinX;
            y = Integer.parseInt(m_RCT.getElementAt(12, i)) - iMinY;
            dX = (int) (50 + (float) (getBounds().width - 70) / (iMaxX - iMinX) * x);
            dY = (int) (getBounds().height - 50 - (float) (getBounds().height - 70) / (iMaxY - iMinY) * y);
            if (dX < 50 || dX > getBounds().width - 20) {
                continue;
            }
            if (dY < 20 || dY > getBounds().height - 50) {
                continue;
            }
            // Colour by connection type. A type not listed keeps whatever colour is already set on
            // the graphics.
            switch (m_RCT.getConnectionType(i)) {
                case Protein_Protein:
                    g2.setColor(Color.black);
                    break;
                case NA_NA:
                    g2.setColor(Color.blue);
                    break;
                case Protein_NA:
                    g2.setColor(Color.red);
                    break;
            }
            // The cell runs from halfway toward the previous residue to the next residue's
            // position. With 2 px cells and residue 30 at x=110, dXm1=108 gives iX=109, and
            // dXp1=112 gives iW=3; the edges are clamped to the frame.
            dXp1 = (int) (50 + (float) (getBounds().width - 70) / (iMaxX - iMinX) * (x + 1));
            dXm1 = (int) (50 + (float) (getBounds().width - 70) / (iMaxX - iMinX) * (x - 1));
            dYp1 = (int) (getBounds().height - 50 - (float) (getBounds().height - 70) / (iMaxY - iMinY) * (y + 1));
            dYm1 = (int) (getBounds().height - 50 - (float) (getBounds().height - 70) / (iMaxY - iMinY) * (y - 1));
            if (dXm1 < 50) {
                iX = 50;
            } else {
                iX = dXm1 + (dX - dXm1) / 2;
            }
            if (dXp1 > getBounds().width - 20) {
                iW = getBounds().width - 20 - iX;
            } else {
                iW = dXp1 - iX;
            }
            // Vertically the cell starts halfway between y+1 (above) and y, and extends down to
            // the y-1 position, clamped to the frame edges.
            if (dYp1 < 20) {
                iY = 20;
            } else {
                iY = dYp1 + (dY - dYp1) / 2;
            }
            if (dYm1 > getBounds().height - 50) {
                iH = getBounds().height - 50 - iY;
            } else {
                iH = dYm1 - iY;
            }
            g2.fillRect(iX, iY, iW, iH);
        }
    }

    /**
     * Renders into an off-screen RGB image the size of the panel by calling paintComponent
     * directly, after filling it white, since paintComponent fills the background only when
     * opaque. It always writes JPEG whatever the file name, asks before replacing an existing file
     * unless bOverwrite is set, and reports any exception in a warning dialog.
     */
    public void SaveBitmap(String sFileName, boolean bOverwrite) {
        try {
            BufferedImage image = new BufferedImage(getBounds().width, getBounds().height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, getBounds().width, getBounds().height);
            paintComponent(g);
            File f = new File(sFileName);
            if (!bOverwrite && f.exists()) {
                int ret = JOptionPane.showConfirmDialog(this, "File already exists. \nAre you sure to overwrite?", "SeqX Analytical Tool", JOptionPane.YES_NO_OPTION);
                if (ret != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            ImageIO.write(image, "jpeg", f);

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Error occured during file save. (" + ex.getMessage() + ")", "SeqX Analytical Tool", JOptionPane.WARNING_MESSAGE);
        }
        invalidate();
    }

    /**
     * Counts contacts per (x, y) residue pair in an N×N matrix, where N is the molecule count;
     * duplicate pairs increment the same cell. It then writes an HTML table with a header row of
     * residue names and one row per residue. An index outside 0..N-1 throws, and the exception is
     * shown in the warning dialog.
     */
    public void SaveBinary(String sFileName, boolean bOverwrite) {
        try {
            int i, j;
            int x, y;
            int[][] iBinaryData = new int[m_pdbStructure.getMoleculesCount()][m_pdbStructure.getMoleculesCount()];

            for (i = 0; i < m_RCT.getRowsCount(); i++) {
                x = Integer.parseInt(m_RCT.getElementAt(11, i));
                y = Integer.parseInt(m_RCT.getElementAt(12, i));
                iBinaryData[x][y]++;
            }
            File f = new File(sFileName);
            if (!bOverwrite && f.exists()) {
                int ret = JOptionPane.showConfirmDialog(this, "File already exists. \nAre you sure to overwrite?", "SeqX Analytical Tool", JOptionPane.YES_NO_OPTION);
                if (ret != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            // Opened with append false, so an existing file is truncated and replaced.
            FileWriter fw = new FileWriter(f, false);
            fw.write("<TABLE border=1>\n");
            fw.write("\t<TR><TD></TD>");
            // Loops run from 1 to N and index with i-1, so every residue 0..N-1 gets a header cell
            // and a row.
            for (i = 1; i < m_pdbStructure.getMoleculesCount() + 1; i++) {
                fw.write("<TD>" + m_pdbStructure.getMolecule(i - 1).m_sResidueShortName + "</TD>");
            }
            fw.write("</TR>\n");
            for (i = 1; i < m_pdbStructure.getMoleculesCount() + 1; i++) {
                fw.write("\t<TR><TD>" + m_pdbStructure.getMolecule(i - 1).m_sResidueShortName + "</TD>");
                for (j = 1; j < m_pdbStructure.getMoleculesCount() + 1; j++) {
                    fw.write("<TD>" + String.valueOf(iBinaryData[i - 1][j - 1]) + "</TD>");
                }
                fw.write("</TR>\n");
            }
            fw.write("</TABLE>\n");
            fw.close();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Error occured during file save. (" + ex.getMessage() + ")", "SeqX Analytical Tool", JOptionPane.WARNING_MESSAGE);
        }
        invalidate();
    }
}
