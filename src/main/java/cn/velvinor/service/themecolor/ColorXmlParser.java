/*
 * Reads a color XML stream into a list of ColorEntry objects, one for each color tag.
 */
package cn.velvinor.service.themecolor;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ColorXmlParser {
	public static List parseColors(InputStream inStream) throws IOException,
			XmlPullParserException {
		List list = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created only at document start, so it is null if that event never
				// arrives.
				list = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if ("color".equals(parser.getName())) {
					ColorEntry c = new ColorEntry();
					// The first attribute becomes the name, whatever that attribute is called, and
					// the tag's text becomes the value.
					c.setName(parser.getAttributeValue(0));
					c.setValue(parser.nextText());
					list.add(c);
				}
				break;
			}
			eventType = parser.next();
		}

		return list;
	}
}
