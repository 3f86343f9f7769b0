/*
 * Reader that picks its character set from a byte order mark, falling back to a given charset. On
 * the first read or close, initReader takes up to four bytes from a PushbackInputStream, matches
 * them against known marks and pushes back any bytes that are not part of the mark. It then builds
 * an InputStreamReader, which takes all later calls, so the choice is made once per stream.
 */
package cn.velvinor.service.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

public class EncodingDetectingReader extends Reader {
	
	InputStreamReader reader = null;
	PushbackInputStream pushbackStream;
	String fallbackCharset;
	
	public EncodingDetectingReader(InputStream stream, String fallbackCharset) {
		super();
		// Capacity 4 matches the longest mark, so the four peeked bytes can always be pushed back.
		pushbackStream = new PushbackInputStream(stream, 4);
		this.fallbackCharset = fallbackCharset;
	}

	// Picks the charset from a byte order mark on first use, else the fallback charset.
	protected void initReader() throws IOException {

		if(reader == null) {
			byte bom[] = new byte[4];
			String charset = null;
			
			int unread;
			int n = pushbackStream.read(bom, 0, bom.length);
			
			if((bom[0] == (byte) 0x00) && (bom[1] == (byte) 0x00) &&
		             (bom[2] == (byte) 0xFE) && (bom[3] == (byte) 0xFF)) {
		            charset = "UTF-32BE";
		            unread = n - 4;
		        } else if((bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE) &&
		                  (bom[2] == (byte) 0x00) && (bom[3] == (byte) 0x00)) {
		            charset = "UTF-32LE";
		            unread = n - 4;   
		        } else if ((bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB) &&
		                   (bom[2] == (byte) 0xBF)) {
		            charset = "UTF-8";
		            unread = n - 3;
		        } else if((bom[0] == (byte) 0xFE) && (bom[1] == (byte) 0xFF)) {
		            charset = "UTF-16BE";
		            unread = n - 2;
		        } else if((bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE)) {
		            charset = "UTF-16LE";
		            unread = n - 2;
		        }else {
		        	charset = this.fallbackCharset;
		        	unread = n;
		        }
			
			// Pushes back the bytes after the mark: with a UTF-8 mark and 4 bytes read, unread is
			// 1 and bom[3] returns to the stream, so the first character after the mark is kept.
			if(unread > 0) pushbackStream.unread(bom, (n - unread), unread);
			
			// A null fallback charset leaves the reader on the platform default charset.
			if (charset == null){
				reader = new InputStreamReader(pushbackStream);
		    } else {
		    	reader = new InputStreamReader(pushbackStream, charset);
		    }
		}
	}

	@Override
	public void close() throws IOException {
		this.initReader();
		reader.close();
	}

	@Override
	public int read(char[] buffer, int offset, int length) throws IOException {
		this.initReader();
		return reader.read(buffer, offset, length);
	}
}
