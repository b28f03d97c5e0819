/*
 * Builds a one-paragraph Word document with POI, converts it through PDFUtil and checks the output
 * starts with the PDF signature. A second test expects a missing input file to throw.
 */
package com.dravonor.data.other;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.junit.jupiter.api.io.TempDir;

class PDFUtilTest {

    @TempDir
    Path dir;

    @Test
    void convertsADocxToPdf() throws Exception {
        Path word = dir.resolve("note.docx");
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = new FileOutputStream(word.toFile())) {
            doc.createStyles();
            // Word always writes the styles part and an A4 page section; a blank POI document lacks them.
            CTPageSz page = doc.getDocument().getBody().addNewSectPr().addNewPgSz();
            // Width and height of the page in twips.
            page.setW(BigInteger.valueOf(11906));
            page.setH(BigInteger.valueOf(16838));
            doc.createParagraph().createRun().setText("Weather report");
            doc.write(out);
        }
        Path pdf = dir.resolve("note.pdf");
        PDFUtil.convert(word.toString(), pdf.toString());
        // Only the first four bytes are compared, so the test checks that a PDF was written, not
        // its content.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf), 0, 4, "US-ASCII"));
    }

    @Test
    void aMissingWordFileThrows() {
        // Any Exception type passes, so this does not fix which exception PDFUtil raises.
        assertThrows(Exception.class, () -> PDFUtil.convert(dir.resolve("none.docx").toString(), dir.resolve("none.pdf").toString()));
    }
}
