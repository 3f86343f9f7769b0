/*
 * Holds one file's display and selection data: name, path, a preformatted size string, flags and a
 * database row id; toString prints name, path and size.
 */
package cn.velvinor.filebrowser;

public class FileInfo {
    public boolean checked;
    public String fileName;
    public String filePath;
    public String fileSize;
    public boolean hidden;
    public boolean imported;
    public boolean isDirectory;
    public long lastModified;
    public boolean readOnly;
    public long rowId;

    public String toString() {
        return "fileName : " + this.fileName + "///filePath : " + this.filePath + "/// fileSize : " + this.fileSize;
    }
}
