/*
 * Turns one chapter's XHTML into a text cache file in a single pull-parser pass, returning the
 * file's length or -1 if an exception escapes first. Markers are fixed char codes: 1911 after a
 * newline between consecutive blocks, 1916 and 1917 around h1 to h6, 1912 and 1913 around links,
 * and 1920 plus the shared NcxParser.progress counter for each image.
 */
package com.velvinor.readeriyd.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HtmlTextExtractor extends DefaultHandler {

	// Writes the body text of htmlFile to originCachePath, with marker
	// characters for paragraphs, headings, links and images; image paths
	// are appended to iydcBuilder.
	public static long extractText(String htmlFile,
			String originCachePath, StringBuilder iydcBuilder) {
		long result = -1;
		String extractedPath = originCachePath;

		StringBuilder contentBuilder = new StringBuilder();
		File epubFile = new File(htmlFile);
		FileInputStream stream = null;
		try {
			File resourceFile = new File(extractedPath);
			FileWriter writer;
			// A cache left by an aborted load maps none of its images, so the chapter is read again.
			if (!resourceFile.exists() || resourceFile.delete()) {
				
				XmlPullParserFactory factory = null;
				XmlPullParser parser = null;
				factory = XmlPullParserFactory.newInstance();
				factory.setValidating(false);
				factory.setNamespaceAware(false);
				parser = factory.newPullParser();
				stream = new FileInputStream(htmlFile);
				parser.setInput(stream, "utf-8");
				int eventType = parser.getEventType();
				String lastFailure = null;

				boolean inBody = false;
				// Set when a p or heading closes inside body and consumed by the next p or heading
				// start, so separators fall between blocks and never before the first one.
				boolean inEndP = false;
				String elementName;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						elementName = parser.getName();
						if (elementName == null) {
							break;
						}
						// These are prefix tests, so tags such as html, head or hr take the
						// heading path and tags starting with l take the br path.
						if (elementName.equals("p")
								|| elementName.equals("br")
								|| elementName.startsWith("h")
								|| elementName.startsWith("l")) {
							if (elementName.equals("p")
									|| elementName.startsWith("h")) {
								if (inEndP) {
									contentBuilder.append("\n");
									contentBuilder.append((char) 1911);
									inEndP = false;
								}

								// Only h1 to h6 get the 1916 start marker; their end tag adds
								// 1917.
								if (elementName.matches("h[1-6]")) {
									contentBuilder.append((char) 1916);
								}

							} else {
								// br and l-prefixed tags add a bare newline, and only inside body.
								if (inBody) {
									contentBuilder.append("\n");
								}

							}
						} else if (elementName.startsWith("im")) {
							// The source is tried as src, then href, then xlink:href; with
							// namespace awareness off, the prefixed attribute name is matched
							// literally.
							String srcValue = parser.getAttributeValue(null,
									"src");

							if (srcValue == null) {
								srcValue = parser.getAttributeValue(null,
										"href");
							}
							if (srcValue == null) {
								srcValue = parser.getAttributeValue(null,
										"xlink:href");
							}
							if (srcValue != null) {
								// With progress at 2 the image becomes char 1922, the counter
								// moves to 3, and a line of that char, a bar and chapterDir/src
								// goes to iydcBuilder.
								char ch = (char) (1920 + NcxParser.progress++);
								iydcBuilder.append(ch).append('|')
										.append(epubFile.getParent()).append("/")
										.append(srcValue).append("\n");
								contentBuilder.append(ch);
							}
						} else if (elementName.equals("body")) {
							inBody = true;
						} else if (elementName.equals("a")) {
							contentBuilder.append((char) 1912);
						}

						break;
					case XmlPullParser.END_TAG:
						elementName = parser.getName();
						if (elementName == null) {
							break;
						}

						if (elementName.equals("body")) {
							inBody = false;
						} else if (elementName.equals("p")
								|| elementName.startsWith("h")) {
							// Only block ends inside body arm the separator.
							if (inBody) {

								inEndP = true;
							}
							if (elementName.matches("h[1-6]")) {
								contentBuilder.append((char) 1917);
							}

						} else if (elementName.equals("a")) {
							contentBuilder.append((char) 1913);
						}

						break;
					case XmlPullParser.TEXT:
						String text = parser.getText();
						if (text == null) {
							break;
						}
						// Whitespace-only text is dropped, but kept text is appended untrimmed, so
						// its inner and edge spacing survives.
						if (inBody && !text.equals("\n")) {
							String tmpText = text.trim();
							if (tmpText.length() > 0) {
								contentBuilder.append(text);
							}

						}

						break;
					}
					try {
						eventType = parser.next();
					} catch (Exception ex) {
						// A parse error is skipped and parsing goes on; a second failure at the
						// same line:column as the previous failure stops the loop, so a stuck
						// position cannot spin forever.
						String failure = parser.getLineNumber() + ":" + parser.getColumnNumber();
						if (failure.equals(lastFailure)) {
							break;
						}
						lastFailure = failure;
					}
				}

				if (!resourceFile.exists()) {
					// Parent folders are created so FileWriter can open the path.
					resourceFile.getParentFile().mkdirs();
					resourceFile.createNewFile();
				}
				writer = new FileWriter(originCachePath);
				writer.write(contentBuilder.toString());
				writer.close();

				// This is a byte length, which can exceed the char count since FileWriter encodes
				// the marker chars with the platform default charset.
				result = resourceFile.length();

			} else {
				// Reached only when an old cache exists and cannot be deleted: its length is
				// returned without reparsing, and no image lines are added.
				result = resourceFile.length();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		
		return result;

	}
}
