/*
 * GUI tests of the contact map window RCMForm, driven through the SeqXGui helpers. They run the
 * sample with only the map box ticked, then read the drawing back pixel by pixel, hover the mouse,
 * zoom and drag the panel, and save the map both as a JPEG and as an .xls table. px and py turn
 * residue positions into panel pixels, so the colour checks and the mouse events hit the cell of a
 * chosen pair. paint renders into an image on the event thread, so nothing has to be read from the
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class RCMFormTest extends SeqXGui {

    /** Pixel of a residue position (fractions allowed) on the x and y axis of the panel. */
    static int px(RCMPanel p, double dResidue) {
        // Leaves 50 pixels on the left and 20 on the right: with a width of 470 and the window
        // 0..26, residue 13 lands at 50 + 400 * 13 / 26 = 250.
        return (int) (50 + (p.getWidth() - 70) * (dResidue - p.iMinX) / (p.iMaxX - p.iMinX));
    }

    static int py(RCMPanel p, double dResidue) {
        // Y grows upward from a 50-pixel bottom margin: with a height of 470 and the window 0..26,
        // residue 0 sits at y 420 and residue 26 at y 20.
        return (int) (p.getHeight() - 50 - (p.getHeight() - 70) * (dResidue - p.iMinY) / (p.iMaxY - p.iMinY));
    }

    static BufferedImage paint(RCMPanel p) throws Exception {
        // Draws on the event thread, as Swing painting requires, into an RGB image of the panel's
        // current size.
        return onEdt(() -> {
            BufferedImage image = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
            p.paint(image.getGraphics());
            return image;
        });
    }

    static Color at(BufferedImage image, RCMPanel p, double dX, double dY) {
        return new Color(image.getRGB(px(p, dX), py(p, dY)));
    }

    static String window(RCMPanel p) {
        return p.iMinX + ".." + p.iMaxX + " " + p.iMinY + ".." + p.iMaxY;
    }

    static void mouse(RCMPanel p, int iId, int x, int y) throws Exception {
        // The event carries button 1 and a click count of 1, and it is dispatched on the event
        // thread so that the panel's listeners run there.
        run(() -> p.dispatchEvent(new MouseEvent(p, iId, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    static void drag(RCMPanel p, double dFrom, double dTo) throws Exception {
        // Both points sit one residue above the bottom of the window, so the drag is purely
        // horizontal.
        mouse(p, MouseEvent.MOUSE_PRESSED, px(p, dFrom), py(p, p.iMinY + 1));
        mouse(p, MouseEvent.MOUSE_RELEASED, px(p, dTo), py(p, p.iMinY + 1));
    }

    @Test
    public void drawsContactsAndBandsMovesAndSaves() throws Exception {
        start("checkResiduesMap");
        RCMForm form = form(RCMForm.class);
        RCMPanel panel = field(form, "panelRCM");
        assertEquals("0..26 0..26", window(panel));

        BufferedImage image = paint(panel);
        // Each colour check lies 0.2 inside a cell corner, so rounding in px and py cannot land it
        // on a grid line or in a neighbouring cell.
        assertEquals(Color.BLACK, at(image, panel, 0.2, 1.8));
        assertEquals(Color.RED, at(image, panel, 22.2, 23.8));
        assertEquals(Color.BLUE, at(image, panel, 25.8, 24.2));
        Color helix = at(image, panel, 5.5, 5.5);
        // Bands are checked by channel ranges rather than exact colours: yellow-like for the helix
        // at 5.5, cyan-like for the sheet at 15.5 and an even grey for the turn at 1.3.
        assertTrue("helix " + helix, helix.getRed() > 200 && helix.getGreen() > 200 && helix.getBlue() < 150);
        Color sheet = at(image, panel, 15.5, 15.5);
        assertTrue("sheet " + sheet, sheet.getRed() < 150 && sheet.getGreen() > 200 && sheet.getBlue() > 200);
        Color turn = at(image, panel, 1.3, 1.3);
        assertTrue("turn " + turn, turn.getRed() < 200 && turn.getRed() == turn.getGreen() && turn.getGreen() == turn.getBlue());

        // Hovering residue 10 draws its labels in bold green.
        mouse(panel, MouseEvent.MOUSE_MOVED, px(panel, 10), py(panel, 10));
        assertEquals(10, panel.iMouseMovedX);
        image = paint(panel);
        boolean bGreen = false;
        // Scans a 16-pixel strip around residue 10 in the bottom 35 pixels, where the axis labels
        // are drawn, for any pure green pixel.
        for (int x = px(panel, 10) - 8; x < px(panel, 10) + 8; x++)
            for (int y = panel.getHeight() - 35; y < panel.getHeight(); y++)
                bGreen |= new Color(image.getRGB(x, y)).equals(Color.GREEN);
        assertTrue(bGreen);

        // Zoom in narrows the window; drags move it without leaving 0..27.
        click(field(form, "buttonZoomIn"));
        // The span after zooming in is kept, because every drag that follows must move the window
        // without resizing it.
        int iSpan = panel.iMaxX - panel.iMinX;
        assertTrue(panel.iMinX > 0 && panel.iMaxX < 26);
        drag(panel, panel.iMinX + 1, panel.iMinX + 2);
        assertEquals(iSpan, panel.iMaxX - panel.iMinX);
        // Dragging to the right moves the window toward lower residues, and a drag longer than the
        // room left stops it at 0.
        drag(panel, panel.iMinX + 1, panel.iMaxX - 1);
        assertEquals(0, panel.iMinX);
        // Two long drags to the left push it to the top end, which stops at 27, one past the last
        // molecule index 26, with the same span.
        drag(panel, panel.iMaxX - 1, panel.iMinX + 1);
        drag(panel, panel.iMaxX - 1, panel.iMinX + 1);
        assertEquals(27, panel.iMaxX);
        assertEquals(iSpan, panel.iMaxX - panel.iMinX);
        // Zoom out past the structure shows all of it.
        click(field(form, "buttonZoomOut"));
        assertEquals("0..27 0..27", window(panel));

        // clickLater opens the modal chooser without blocking this thread, and the empty run
        // afterwards waits until the save queued behind the chooser has run.
        clickLater(button(form, "Save"));
        answerChooser(new File(tmp.getRoot(), "map"));
        run(() -> { });
        // The name had no extension, so .jpg is added, and the saved image is as wide as the
        // panel.
        assertEquals(panel.getWidth(), ImageIO.read(new File(tmp.getRoot(), "map.jpg")).getWidth());

        clickLater(button(form, "Save binary"));
        answerChooser(new File(tmp.getRoot(), "matrix"));
        run(() -> { });
        List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "matrix.xls").toPath());
        // The matrix is written as an HTML table in an .xls file, 30 lines long.
        assertEquals(30, lines.size());
        assertTrue(lines.get(2).startsWith("\t<TR><TD>A</TD><TD>0</TD><TD>0</TD><TD>1</TD><TD>0</TD>"));
    }

    @Test
    public void singleContactIsDrawnOverAllResidues() throws Exception {
        // Loads a structure with a single contact, picks CA for its only chain and starts with the
        // check boxes as the main window sets them.
        load(copy("single.pdb", "single.pdb"));
        pickAtom(0, "CA ");
        click(field(main, "buttonStart"));
        RCMPanel panel = field(form(RCMForm.class), "panelRCM");
        // Even with one contact, the window spans all residues, 0..3.
        assertEquals("0..3 0..3", window(panel));
        assertEquals(Color.BLACK, at(paint(panel), panel, 0.2, 1.8));
    }

    @Test
    public void zoomKeepsTheCentreAndStaysInsideTheStructure() throws Exception {
        start("checkResiduesMap");
        RCMForm form = form(RCMForm.class);
        RCMPanel panel = field(form, "panelRCM");
        click(field(form, "buttonZoomIn"));
        // Zooming in keeps the centre, 13 of 0..26, and narrows the window to 6..20.
        assertEquals("6..20 6..20", window(panel));
        run(() -> {
            // Sets a window at the low corner by hand, on the event thread, so that zooming out
            // would reach below 0.
            panel.iMinX = panel.iMinY = 0;
            panel.iMaxX = panel.iMaxY = 13;
        });
        click(field(form, "buttonZoomOut"));
        // The grown window is kept inside the structure: it starts at 0 and ends at 19.
        assertEquals("0..19 0..19", window(panel));
        // Painting after the change must finish without an exception.
        paint(panel);
    }
}
