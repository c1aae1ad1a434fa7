/*
 * GUI test of the contact table window RCTForm. After a Start with only the table box ticked, it
 * checks the 50 rows and 11 columns the table shows. It then saves the table three times through
 * the chooser, to cover the .xls that is added to a name, the overwrite question answered No, and
 * a name that already holds a dot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

public class RCTFormTest extends SeqXGui {

    @Test
    public void listsContactsAndSavesThemAsHtmlTable() throws Exception {
        start("checkResiduesTable");
        RCTForm form = form(RCTForm.class);
        JTable table = field(form, "tableRCT");
        // The table is read inside onEdt so that it is seen from the event thread, and the
        // trailing null is the Callable's return value.
        onEdt(() -> {
            assertEquals(50, table.getRowCount());
            assertEquals(11, table.getColumnCount());
            assertEquals("Base Res. Name", table.getColumnName(0));
            String[] sRow = new String[11];
            for (int i = 0; i < 11; i++)
                sRow[i] = (String) table.getValueAt(0, i);
            // Row 0 is ALA 1 against ASN 3, both measured at their CA atoms, 6.0 apart, which is
            // the two-apart distance of the sample.
            assertEquals(Arrays.asList("ALA", "A", "1", "2", "CA ", "ASN", "A", "3", "7", "CA ", "6.0"), Arrays.asList(sRow));
            return null;
        });

        // No dot in the name: ".xls" is added.
        File saved = new File(tmp.getRoot(), "contacts.xls");
        clickLater(button(form, "Save"));
        answerChooser(new File(tmp.getRoot(), "contacts"));
        run(() -> { });
        List<String> lines = Files.readAllLines(saved.toPath());
        assertEquals("\t<TR><TD>Base Res. Name</TD><TD>Base Chain ID</TD><TD>Base Res. Seq. Num.</TD><TD>Base Atom Serial Num.</TD><TD>Base Atom Name</TD>"
                + "<TD>Dest Res. Name</TD><TD>Dest Chain ID</TD><TD>Dest Res. Seq. Num.</TD><TD>Dest Atom Serial Num.</TD><TD>Dest Atom Name</TD><TD>Distance</TD></TR>", lines.get(5));
        assertEquals("\t<TR><TD>ALA</TD><TD>A</TD><TD>1</TD><TD>2</TD><TD>CA </TD><TD>ASN</TD><TD>A</TD><TD>3</TD><TD>7</TD><TD>CA </TD><TD>6.0</TD></TR>", lines.get(6));
        // There are 51 TR lines: the header plus the 50 contacts.
        assertEquals(51, lines.stream().filter(s -> s.startsWith("\t<TR>")).count());

        // The same name again asks first; No keeps the file.
        Files.write(saved.toPath(), "kept".getBytes());
        clickLater(button(form, "Save"));
        answerChooser(saved);
        // The prompt is a Yes/No option pane, and answering No must leave the "kept" bytes written
        // just before untouched.
        assertEquals("SeqX Analytical Tool: File already exists. \nAre you sure to overwrite?", answerOption("OptionPane.noButtonText"));
        assertEquals("kept", new String(Files.readAllBytes(saved.toPath())));

        // A name with a dot is kept as it is.
        File dotted = new File(tmp.getRoot(), "contacts.v2");
        clickLater(button(form, "Save"));
        answerChooser(dotted);
        run(() -> { });
        // The file is written under the exact name, with no .xls after it.
        assertTrue(dotted.exists());
    }
}
