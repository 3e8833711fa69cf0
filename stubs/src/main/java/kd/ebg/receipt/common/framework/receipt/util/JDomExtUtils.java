// Stand-in for the receipt platform's XML helpers: a root element, a document to GBK-declared XML text and back.
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.IOException;
import java.io.StringReader;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomExtUtils {
    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static String doc2StrGBK(Document doc) {
        return new XMLOutputter(Format.getPrettyFormat().setEncoding("GBK")).outputString(doc);
    }

    public static Document str2DocGBK(String text) throws JDOMException, IOException {
        return new SAXBuilder().build(new StringReader(text));
    }
}
