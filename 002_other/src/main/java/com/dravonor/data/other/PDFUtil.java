/*
 * Converts Word documents to PDF with Aspose.Words. A static block applies the license before the
 * first conversion, and convert opens the source path and saves to the target path.
 */
package com.dravonor.data.other;

import com.aspose.words.Document;
import com.aspose.words.License;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * word 转pdf
 */
public class PDFUtil {

    private  static final Logger logger = LoggerFactory.getLogger(PDFUtil.class);
    //验证  aspose
    static {
        // Runs once at class load; a missing or bad license file is only logged, so the class
        // still loads.
        try {
            InputStream license = Document.class.getResourceAsStream("/resources/license.xml");
            License aposebiscense=new License();
            aposebiscense.setLicense(license);
        }
        catch (Exception e){
            logger.warn("初始化化PDFUtil组件失败...{}",e);
        }
    }

    /**
     * 转PDF   (采用aspose组件)
     * @param wordFileName
     * @param pdfFileName
     */
    public static void convert(String wordFileName, String pdfFileName) throws  Exception{
        //将你的文件绝对路径考进去
        Document doc = new Document(wordFileName);
        //doc转换为pdf (保存格式 40)
        doc.save(pdfFileName, 40);
    }
}
