/*
 * Extracts every entry of a zip file into a destination directory, reusing one read buffer. Before
 * anything is written, each entry's resolved path is checked to stay inside that directory.
 * Directory entries are created; file entries get their parent directories created and are then
 * written. Any IOException stops extraction and makes the result false.
 */
package cn.velvinor.service.thememgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
	private ZipFile zipFile;
	/**
	 * readCount and buffer are instance state, so one extractor must not run two extractions at
	 * once.
	 */
	private int readCount;
	private byte[] buffer;
	private int bufferSize;

	public ZipExtractor(){
		this(512);
	}

	public ZipExtractor(int buffSize){
		bufferSize = buffSize;
		buffer = new byte[bufferSize];
	}

	public boolean extract(String srcFileName, String destFileName){
		boolean result = false;
		try{
            zipFile = new ZipFile(srcFileName);
			Enumeration enumeration = zipFile.entries();
			result = true;
			while(enumeration.hasMoreElements()) {  
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();			 
				File file = new File(destFileName + File.separator + zipEntry.getName());    
				// An entry such as "../x" resolves outside the destination; throwing here turns
				// the whole extraction into a false result.
				if (!isInsideDir(file, destFileName)) {
					throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {  
					file.mkdirs();  
				} else {  
					File parent = file.getParentFile();  
					if (!parent.exists()) {  
						parent.mkdirs();  
					}  
					if (!file.exists()) {
						file.createNewFile();
					}
					InputStream is = zipFile.getInputStream(zipEntry);  
					try {
						// FileOutputStream truncates an existing file, so extracting again
						// replaces earlier content.
						FileOutputStream fos = new FileOutputStream(file);  
						try {
							while((readCount = is.read(buffer)) > 0) {  
							   fos.write(buffer, 0, readCount);    
							}  
						} finally {
							fos.close();  
						}
					} finally {
						is.close();  
					}
				}  
		    }  
		    zipFile.close();
		}catch (IOException e) {  
			e.printStackTrace();
			result = false;
		}finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}  
		
		return result;

	}

	private static boolean isInsideDir(File file, String dirName) throws IOException {
		// Canonical paths resolve ".." and symbolic links; the separator suffix stops a sibling
		// such as "/themes2" matching base "/themes".
		String base = new File(dirName + File.separator).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String target = file.getCanonicalPath();
		return target.equals(base) || target.startsWith(prefix);
	}
}
