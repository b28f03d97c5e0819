// Stand-in for the paid Aspose.Words library (not served): only the members this project calls.
// Reads a .docx with Apache POI and hands the PDF conversion to xdocreport's converter.
package com.aspose.words;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class Document {

    private final XWPFDocument document;

    public Document(String fileName) throws Exception {
        try (InputStream in = new FileInputStream(fileName)) {
            document = new XWPFDocument(in);
        }
    }

    /**
     * Only 40 (PDF) is a known format here.
     */
    public void save(String fileName, int saveFormat) throws Exception {
        if (saveFormat != 40) {
            throw new IllegalArgumentException("unsupported save format: " + saveFormat);
        }
        try (OutputStream out = new FileOutputStream(fileName)) {
            PdfConverter.getInstance().convert(document, out, PdfOptions.create());
        }
    }
}
