/*
 * Feeds package documents, as UTF-8 byte streams, to `OpfParser.parseOpf`. It checks the cover
 * href the parser returns and the title it writes into `CoverInfo`.
 */
package com.velvinor.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** Reading an EPUB's package file for its title and cover image. */
public class OpfParserTest {
    /**
     * The returned href is the result; `info` is filled as a side effect.
     */
    private static String parse(String opf, CoverInfo info) {
        return OpfParser.parseOpf(new ByteArrayInputStream(opf.getBytes(StandardCharsets.UTF_8)), info);
    }

    @Test
    public void findsTitleAndCoverHref() {
        CoverInfo info = new CoverInfo();
        // The tags are upper-case, but the lower-case item is the one expected: the earlier item
        // whose id differs only in case must not be taken as the cover.
        String opf = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<package><metadata><DC:TITLE>Spring Rain</DC:TITLE></metadata>"
                + "<manifest><item id=\"Cover-Image\" href=\"wrong.jpg\"/>"
                + "<ITEM id=\"cover-image\" href=\"images/cover.jpg\"/></manifest></package>";
        assertEquals("images/cover.jpg", parse(opf, info));
        assertEquals("Spring Rain", info.title);
    }

    @Test
    public void noCoverItemGivesNull() {
        CoverInfo info = new CoverInfo();
        // A cover item with an empty href, plus an item that is not the cover, must give null,
        // while the title is still read.
        String opf = "<package><metadata><dc:title>No Cover</dc:title></metadata>"
                + "<manifest><item id=\"cover-image\" href=\"\"/><item id=\"c1\" href=\"c.jpg\"/></manifest></package>";
        assertNull(parse(opf, info));
        assertEquals("No Cover", info.title);
    }
}
