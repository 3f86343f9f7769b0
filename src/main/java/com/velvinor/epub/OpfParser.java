/*
 * Pull-parses an epub OPF stream for its title and cover href. parseOpf records the text after a
 * dc:title start tag into info.title. It returns the href of the first item whose id is
 * "cover-image" as soon as it reaches it. It returns null when there is no such item or parsing
 * fails.
 */
package com.velvinor.epub;

import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpfParser {
	static String parseOpf(InputStream stream, CoverInfo info) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = factory.newPullParser();

			factory.setValidating(false);
			factory.setNamespaceAware(false);

			parser.setInput(stream, "utf-8");

			int eventType = parser.getEventType();
			// Set by a dc:title start tag and used by the next TEXT event, so <dc:title>My
			// Book</dc:title> gives "My Book"; any other start tag clears it.
			boolean fintitle = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.TEXT:
					if (fintitle == true) {// 因为XML.TEXT事件部只一个
						info.title = parser.getText();
						fintitle = false;
					}
					break;
				case XmlPullParser.START_TAG:
					// Namespace awareness is off, so the "dc:" prefix stays part of the name being
					// compared.
					String nodeName = parser.getName().toLowerCase(
							Locale.US);
					if (nodeName.equals("item")) {
						String attr = parser.getAttributeValue(null,
								"id");
						if (attr != null && attr.equals("cover-image")) {
							attr = parser.getAttributeValue(null, "href");

							if (attr != null && attr.length() > 0) {
								// 结果未被使用，但过短的href会在此抛出异常
								if (attr.startsWith(".")) {
									attr.substring(1, (attr.length() - 1));
									// Either branch returns the href exactly as written in the
									// OPF.
									return attr;
								}
								if (attr.startsWith("..")) {
									attr.substring(2, (attr.length() - 1));
								}
								return attr;
							}
						}
						fintitle = false;
					} else if (nodeName.equals("dc:title")) {
						fintitle = true;
					} else {
						fintitle = false;
					}
					break;
				}
				// A failure while advancing returns null even if a title was already recorded in
				// info.
				try {
					eventType = parser.next();
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
