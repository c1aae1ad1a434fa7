/*
 * Opens the statistics form from the checkStatistics scenario and checks its residue-pair count
 * table, then saves the table and inspects the written file. The save answers the file chooser
 * with a bare name and expects an HTML table in a file with .xls appended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Test;

public class StatisticFormTest extends SeqXGui {

    @Test
    public void countsResiduePairsAndSavesThem() throws Exception {
        start("checkStatistics");
        StatisticForm form = form(StatisticForm.class);
        JTable table = field(form, "tableStatistic");
        onEdt(() -> {
            // Row 0 and column 0 hold residue headers, so the counts fill a 24 by 24 block.
            assertEquals(25, table.getRowCount());
            assertEquals(25, table.getColumnCount());
            assertEquals("ALA", table.getValueAt(0, 1));
            assertEquals("T", table.getValueAt(0, 24));
            assertEquals("ALA", table.getValueAt(1, 0));
            // ALA 1 and ALA 21 reach ASN 3 and ASN 23; ALA 21 also reaches TYR 19.
            assertEquals("2", table.getValueAt(1, 3));
            assertEquals("1", table.getValueAt(1, 19));
            // Sums only the count cells, skipping both header lines, and parses each cell as a
            // string.
            int iTotal = 0;
            for (int i = 1; i < 25; i++)
                for (int j = 1; j < 25; j++)
                    iTotal += Integer.parseInt((String) table.getValueAt(i, j));
            assertEquals(50, iTotal);
            return null;
        });

        clickLater(button(form, "Save"));
        answerChooser(new File(tmp.getRoot(), "stats"));
        run(() -> { });
        // The chooser was given stats, so the form appends the .xls extension.
        String sSaved = new String(Files.readAllBytes(new File(tmp.getRoot(), "stats.xls").toPath()));
        assertTrue(sSaved.startsWith("<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML//EN\">\n<html>\n<head></head>\n<body>\n<TABLE border=1>\n"));
        // The ALA row's first three counts, 0, 0 and 2, match table cells (1,1) to (1,3).
        assertTrue(sSaved.contains("\t<TR><TD>ALA</TD><TD>0</TD><TD>0</TD><TD>2</TD>"));
        assertFalse(sSaved.contains("<img"));
    }
}
