/*
 * Presents a directory of chapter files, listed in list.iyd2, as one continuous byte stream.
 * loadIndex builds the chapter list, giving each chapter but the last one extra byte for the
 * separator value 5, which readInto and readByte insert between chapters. seek and getOffset
 * translate between global positions and a chapter plus an offset within its file. The chapter
 * list, flags and current chapter index are static, so all instances share them and each new
 * instance resets them. needsRebuild decides whether DecodingFile converts bytes through the view.
 */
package com.velvinor.readeriyd.epub.cache;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.ChapterEntry;
import com.velvinor.readeriyd.util.FileUtils;
import com.velvinor.readeriyd.util.TitleUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterFileBook implements BookSource {
    /**
     * Maps a placeholder character to an image path, read from epub.cache lines of the form
     * char|path.
     */
    public static HashMap charTable;
    public static HashMap pathTable;
    /**
     * Passed to every DecodingFile as its decode flag. It is true only when neither epub.cache nor
     * .ok exists and view.checkBijiFile() returns false.
     */
    public static boolean needsRebuild;
    /**
     * Index of the chapter whose file is currently open; static and shared by all instances.
     */
    private static int chapterIndex;
    private static List chapters;
    /**
     * One entry for every index line, including those not marked true, with the third field stored
     * in the title slot.
     */
    private static List chapterFlags;
    private File dir;
    private DecodingFile chapterFile;
    private long totalLength;
    /**
     * Set whenever a chapter file opens; readByte clears it to emit one separator byte before
     * moving to the next chapter.
     */
    private boolean needsReopen;
    private List titles;
    private BookView view;
    /**
     * Chapter indices of the first and last chapter touched by the most recent readInto, returned
     * by getPosition.
     */
    private int startOffset;
    private int endOffset;

    static {
        chapters = new ArrayList();
        chapterFlags = new ArrayList();
    }

    public ChapterFileBook(File f, BookView view) {
        this.titles = new ArrayList();
        this.needsReopen = true;
        this.view = view;
        this.dir = resolveDirectory(f);
        File charFile = new File(this.dir + "/epub.cache");
        File okFile = new File(this.dir + "/.ok");
        // The table is static, so the previous book's mappings are discarded first.
        if (charTable != null) {
            charTable.clear();
            charTable = null;
        }
        FileUtils.prepareDirectory(this.dir.getPath());
        // If only .ok exists, the reader fails to open and the table stays empty.
        if (charFile.exists() || okFile.exists()) {
            needsRebuild = false;
            charTable = new HashMap();
            pathTable = new HashMap();
            try {
                FileReader fr = new FileReader(charFile);
                BufferedReader br = new BufferedReader(fr);
                while (true) {
                    String s = br.readLine();
                    // Reading stops at end of file or at the first line of three characters or
                    // fewer; substring(2) skips the character and '|'.
                    if (s == null || s.length() <= 3) {
                        break;
                    }
                    charTable.put(Character.valueOf(s.charAt(0)), s.substring(2));
                }
                br.close();
                fr.close();
            } catch (Exception ignored) {
            }
        } else if (view.checkBijiFile()) {
            needsRebuild = false;
        } else {
            needsRebuild = true;
        }
        // loadIndex has just reset chapterIndex to 0, so the first chapter is opened; if it is
        // missing, chapterFile stays null.
        if (loadIndex() && !chapters.isEmpty()) {
            String fileName = this.dir.getPath() + '/' + ((ChapterEntry) chapters.get(chapterIndex)).name + ".iyd2";
            close();
            try {
                this.chapterFile = new DecodingFile(fileName, "r", view, needsRebuild);
                this.needsReopen = true;
            } catch (FileNotFoundException ignored) {
            }
        }
    }

    @Override
    public int getPosition(boolean start) {
        return start ? this.startOffset : this.endOffset;
    }

    @Override
    public int readInto(byte[] dest) {
        int bytesRead = 0;
        this.startOffset = chapterIndex;
        boolean endSwitch = false;
        try {
            // In the last chapter a plain read is done, which returns -1 at its end.
            if (chapterIndex >= chapters.size() - 1) {
                this.endOffset = chapterIndex;
                return this.chapterFile.read(dest);
            }
            bytesRead += this.chapterFile.read(dest);
            if (bytesRead <= 0) {
                bytesRead = 0;
                this.startOffset++;
            }
            if (bytesRead >= dest.length) {
                this.endOffset = chapterIndex;
                return bytesRead;
            }
            if (chapterIndex < chapters.size() - 1) {
                int remaining = dest.length - bytesRead;
                endSwitch = false;
                while (true) {
                    chapterIndex++;
                    if (chapterIndex < chapters.size()) {
                        // chapter separator byte
                        System.arraycopy(new byte[]{5}, 0, dest, bytesRead, 1);
                        remaining--;
                        bytesRead++;
                        if (remaining == 0) {
                            endSwitch = true;
                        }
                    }
                    String fileName = this.dir.getPath() + '/' + ((ChapterEntry) chapters.get(chapterIndex)).name + ".iyd2";
                    this.chapterFile.close();
                    this.chapterFile = new DecodingFile(fileName, "r", this.view, needsRebuild);
                    this.needsReopen = true;
                    byte[] temp = new byte[remaining];
                    // Math.max keeps a -1 from an empty chapter from reducing the counts.
                    int read = Math.max(0, this.chapterFile.read(temp));
                    System.arraycopy(temp, 0, dest, bytesRead, read);
                    remaining -= read;
                    bytesRead += read;
                    if (remaining == 0) {
                        break;
                    } else if (chapterIndex >= chapters.size() - 1) {
                        break;
                    }
                }
            }
            this.endOffset = chapterIndex;
            if (endSwitch) {
                this.endOffset--;
            }
            return bytesRead;
        } catch (IOException e) {
            // Returns -1 on I/O failure, although chapterIndex may already have advanced.
            this.endOffset = chapterIndex;
            if (endSwitch) {
                this.endOffset--;
            }
            return -1;
        } catch (Throwable th) {
            this.endOffset = chapterIndex;
            if (endSwitch) {
                this.endOffset--;
            }
            throw th;
        }
    }

    File resolveDirectory(File f) {
        return f;
    }

    @Override
    public String getChapterName(int i) {
        return TitleUtils.normalizeTitle(((ChapterEntry) chapters.get(i)).title);
    }

    @Override
    public void close() {
        try {
            if (this.chapterFile != null) {
                this.chapterFile.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void seek(long pos) {
        try {
            long curPos = 0;
            long chapterStart = 0;
            int oldIndex = chapterIndex;
            chapterIndex = chapters.size() - 1;
            int i = 0;
            while (i < chapters.size()) {
                long nextPos = curPos + ((ChapterEntry) chapters.get(i)).length;
                if (nextPos > pos) {
                    chapterIndex = i;
                    chapterStart = curPos;
                    break;
                }
                i++;
                chapterStart = curPos;
                curPos = nextPos;
            }
            long rel = pos - chapterStart;
            String bookName = this.dir.getPath() + '/' + ((ChapterEntry) chapters.get(chapterIndex)).name + ".iyd2";
            DecodingFile next;
            try {
                // The new file opens before the old one closes, so a failed open restores the
                // index and keeps the current file.
                next = new DecodingFile(bookName, "r", this.view, needsRebuild);
            } catch (IOException e) {
                chapterIndex = oldIndex;
                throw e;
            }
            this.chapterFile.close();
            this.chapterFile = next;
            this.needsReopen = true;
            this.chapterFile.seek(rel);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getOffset() {
        try {
            long result = 0;
            for (int i = 0; i < chapterIndex; i++) {
                result += ((ChapterEntry) chapters.get(i)).length;
            }
            return this.chapterFile.getFilePointer() + result;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public boolean isChapterComplete(int index) {
        String chapterName = ((ChapterEntry) chapters.get(index)).name;
        boolean found = false;
        for (int i = 0; i < chapterFlags.size() - 1; i++) {
            if (((ChapterEntry) chapterFlags.get(i)).name.equals(chapterName)) {
                found = true;
            } else if (found) {
                return ((ChapterEntry) chapterFlags.get(i)).title.equals("true");
            }
        }
        return found;
    }

    @Override
    public long getChapterOffset() {
        try {
            return this.chapterFile.getFilePointer();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public long getLength() {
        return this.totalLength;
    }

    @Override
    public int readByte() {
        int result;
        try {
            if (chapterIndex >= chapters.size() - 1) {
                result = this.chapterFile.read();
            } else {
                result = this.chapterFile.read();
                if (result == -1) {
                    if (this.needsReopen) {
                        this.needsReopen = false;
                        return 5;
                    }
                    chapterIndex++;
                    String path = this.dir.getPath() + '/' + ((ChapterEntry) chapters.get(chapterIndex)).name + ".iyd2";
                    this.chapterFile.close();
                    this.chapterFile = new DecodingFile(path, "r", this.view, needsRebuild);
                    this.needsReopen = true;
                    result = this.chapterFile.read();
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public String getTitle() {
        // The second header line of list.iyd2, where writeIndex puts the book title; a fixed
        // fallback string is used when fewer than two lines were read.
        return this.titles.size() > 1 ? (String) this.titles.get(1) : "没有标题";
    }

    @Override
    public List getChapters() {
        // Returns the shared static list itself, so later reloads change what callers see.
        return chapters;
    }

    @Override
    public boolean loadIndex() {
        String path = this.dir + "/list.iyd2";
        File f = new File(path);
        if (!f.exists()) {
            return false;
        }
        this.totalLength = 0;
        chapters.clear();
        chapterFlags.clear();
        this.titles.clear();
        chapterIndex = 0;
        try (FileReader file = new FileReader(f);
             BufferedReader reader = new BufferedReader(file)) {
            boolean isTitle = true;
            int line = 0;
            while (true) {
                String currentLine = reader.readLine();
                if (currentLine == null) {
                    break;
                }
                // The first five lines are header lines and go to titles.
                if (line >= 5) {
                    isTitle = false;
                }
                if (isTitle) {
                    this.titles.add(currentLine);
                } else {
                    String[] parts = currentLine.split("\\|");
                    // Only lines marked true become readable chapters. A chapter's length is its
                    // stated size, or otherwise its file size, plus one for the separator; a
                    // missing file gives 0.
                    if (parts[2].equals("true")) {
                        long length = 0;
                        if (parts.length == 4) {
                            length = Long.parseLong(parts[3]) + 1;
                        } else {
                            path = this.dir.getPath() + '/' + parts[0] + ".iyd2";
                            File epubFile = new File(path);
                            if (epubFile.exists()) {
                                length = epubFile.length() + 1;
                            }
                        }
                        // Each chapter is given the running total before it as its fourth
                        // argument.
                        chapters.add(new ChapterEntry(parts[0], parts[1], length, this.totalLength));
                        this.totalLength += length;
                    }
                    chapterFlags.add(new ChapterEntry(parts[0], parts[2], 0, 0));
                }
                line++;
            }
            // No separator follows the last chapter, so its length and the total drop by one.
            // Example: sizes 100 and 200 give lengths 101 and 200, for a total of 301.
            if (chapters.size() > 0) {
                ((ChapterEntry) chapters.get(chapters.size() - 1)).length--;
                this.totalLength--;
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
