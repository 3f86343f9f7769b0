/*
 * Orders file-list entries by the file name at the end of each entry's "cxy_path" value,
 * lowercased and compared with a China-locale collator.
 */
package cn.velvinor.filebrowser;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class FileNameComparator2 implements Comparator{
    final BookImportFragment host;
    RuleBasedCollator collator;

    public FileNameComparator2(BookImportFragment host) {
        this.host = host;

        collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);//这里可以写不同国家/地区编码，就是不同的排序规则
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

            String fname1 = f1.getName();
            String fname2 = f2.getName();

           
            // Only the last path segment counts: "/x/B.txt" and "/y/a.txt" compare "b.txt" with
            // "a.txt", so the second entry sorts first.
            ret = collator.compare(fname1.toLowerCase(), fname2.toLowerCase());
           
        }catch(Exception e){
         
        }

        // Any failure, such as a missing "cxy_path" key, leaves 0, so the pair counts as equal.
        return ret;
    }
    
}
