/*
 * Reads simple XML string tables into a key/value target. Both overloads run the same pull loop,
 * differing only in the type of the target. The input is decoded as UTF-8, and for every element
 * named "string" its first attribute value becomes the key and its text becomes the value. Parser
 * and I/O errors propagate to the caller.
 */
package com.bralenix.sms.tools;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StringXmlReader
{
    public static void parse(InputStream is, ApConfig xml) throws IOException, XmlPullParserException
    {
        // A null stream or null target returns silently and adds nothing.
        if (null == is || null == xml)
            return;

        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(is, "utf-8");
        int type = pullParser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT)
        {
            switch (type)
            {
                case XmlPullParser.START_TAG:
                {
                    if ("string".equals(pullParser.getName()))
                    {
                        // Index 0 takes the first attribute whatever its name. nextText reads up
                        // to the matching end tag and fails with XmlPullParserException if the
                        // element contains child elements.
                        xml.put(pullParser.getAttributeValue(0), pullParser
                                .nextText());
                    }
                    break;
                }
            }
            // After nextText the parser sits on the end tag, so next() moves past it to the
            // following event.
            type = pullParser.next();
        }
    }

    public static void parse(InputStream is, StringResources xml)
            throws IOException, XmlPullParserException
    {
        // Same rules as the ApConfig overload: null input does nothing, and each string element
        // adds one entry keyed by its first attribute.
        if (null == is || null == xml)
            return;

        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(is, "utf-8");
        int type = pullParser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT)
        {
            switch (type)
            {
                case XmlPullParser.START_TAG:
                {
                    if ("string".equals(pullParser.getName()))
                    {
                        xml.put(pullParser.getAttributeValue(0), pullParser
                                .nextText());
                    }
                    break;
                }
            }
            type = pullParser.next();
        }
    }
}
