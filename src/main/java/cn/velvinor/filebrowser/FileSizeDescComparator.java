/*
 * Orders file-list entries by the size of the file at each entry's "cxy_path", smaller files
 * first.
 */
package cn.velvinor.filebrowser;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

/** 
 * 按文件尺寸升序
 * */
public class FileSizeDescComparator implements Comparator{
    final BookImportFragment host;

    public FileSizeDescComparator(BookImportFragment host) {
        this.host = host;

    }

    @Override
    public int compare(Object lhs, Object rhs) {

        int ret = 0;
        try { 
            Map entry1 = (Map) lhs;
            Map entry2 = (Map) rhs;

            String path1 = entry1.get("cxy_path").toString();
            String path2 = entry2.get("cxy_path").toString();

            File f1 = new File(path1);
            File f2 = new File(path2);
            
            // With lhs at 200 bytes and rhs at 500, 200 minus 500 is negative, so it returns -1
            // and lhs comes first. Equal sizes or any exception give 0.
            if( f1.length() - f2.length() < 0){
                ret = -1;
            }else if( f1.length() - f2.length() > 0){
                ret = 1;
            }
            
        }catch(Exception e){
         
        }

        return ret;
    }
    
}
