/*
 * Maps a file path to a type code by its extension and picks the reader activity for that type,
 * keeping the result in one instance shared through getInstance. Calls chain: setFilePath then
 * detectType stores the type, and isPdf, isEpub and getReaderActivity read it afterwards. Until a
 * type is set, fileType is 0 and both checks are false.
 */
package com.velvinor.bookcity;

import android.app.Activity;

import com.velvinor.iyd.ReaderActivity;
import com.miverel.mupdf.MuPDFActivity;

public class FileTypeResolver {

  public final int TYPE_DEFAULT = 1 << 15;
  public final int TYPE_BASE = 1 << 14;
  
  public final int MODE_NONE = 0;
  public final int MODE_FIRST = 1;
  public final int MODE_SECOND = 2;
  
  /**
   * Codes are offsets from two bases: TYPE_TXT is 16384 + 3 = 16387, and TYPE_PDF is 32768 + 6 =
   * 32774.
   */
  public final int TYPE_TXT = TYPE_BASE + 3;
  public final int TYPE_IYD2 = TYPE_BASE + 4;
  public final int TYPE_EPUB = TYPE_BASE + 5;
  public final int TYPE_PDF = TYPE_DEFAULT + 6;

  private static FileTypeResolver instance;
  
  private int fileType = 0;
  private String filePath = null;
  
  FileTypeResolver() {
   
  }

  public static FileTypeResolver getInstance() {
    if (instance == null) {
      instance = new FileTypeResolver();
    }
    return instance;
  }

  public FileTypeResolver setFileType(int fileType) {
    this.fileType = fileType;
    return this;
  }
  
  public FileTypeResolver setFilePath(String filePath) {
	this.filePath = filePath;
    return this;
  }
  
  /**
   * filePath must be set first, because a null path makes toLowerCase throw.
   */
  public FileTypeResolver detectType() {
	setTypeFromName(filePath);
    return this;
  }

  public FileTypeResolver setTypeFromName(String filePath) {
    this.fileType = resolveTypeOf(filePath); 
    return this;
  }
  
  public int resolveTypeOf(String filePath) {
    // Lowercasing lets "Book.PDF" match ".pdf". The first matching extension wins, and both .epub
    // and .umd give TYPE_EPUB.
    String path = filePath.toLowerCase();
    int[] fileTypes = new int[] { TYPE_TXT, TYPE_IYD2, TYPE_EPUB, TYPE_EPUB, TYPE_PDF };
    String[] exts = new String[] { ".txt", ".iyd2", ".epub", ".umd", ".pdf" };
    int t = 0;
    for (int i = 0; i < exts.length; i++) {
      if (path.endsWith(exts[i])) {
        t = fileTypes[i];
        fileType = t;
        break;
      }
    }
    // With no match this returns 0 and leaves fileType unchanged, though setTypeFromName then
    // stores that 0.
    return t;
  }

  public boolean isPdf() {
    return TYPE_PDF == fileType;
  }

  public boolean isEpub() {
    return TYPE_EPUB == fileType;
  }

  public Activity getReaderActivity() {
    Activity activity = null;
    if (isPdf()) {
      activity = MuPDFActivity.instance;
    } else {
      activity = ReaderActivity.activity;
    }
    return activity;
  }
}
