/*
 * Tests Book. normalizeEdition turns ordinal editions such as "3rd" and "third" into a bare
 * number. toXML escapes markup characters, so its output parses with the standard DOM parser and
 * gives the title back unchanged.
 */
package com.selvilor.tests;

import com.selvilor.backend.data.Book;
import com.selvilor.utilities.TestUtilities;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class TestBook extends TestUtilities.DataManager {
    public void testNormalizeEdition() {
        assertEquals("3", Book.normalizeEdition("3rd"));
        assertEquals("3", Book.normalizeEdition("third"));
    }

    /**
     * A title or author with markup characters must still give well-formed XML holding them.
     */
    public void testToXMLEscapesValues() throws Exception {
        String title = newName() + " & <Sons>";
        Book book = watch(Book.fromTitleAuthor(title, newName() + " & Co", "2nd"));
        // The parser throws on malformed XML, so an unescaped "&" or "<" fails the test before the
        // comparison is reached.
        String title2 = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(book.toXML())))
                .getElementsByTagName("Title").item(0).getTextContent();
        assertEquals(title, title2);
    }
}
