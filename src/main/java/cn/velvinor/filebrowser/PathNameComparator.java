/*
 * Orders maps by the file name at the end of the path stored under "cxy_path", lower-cased and
 * compared with a Chinese-locale collator.
 */
package cn.velvinor.filebrowser;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * 路径字符串排序器
 */
public class PathNameComparator implements Comparator {
    final BookImportFragment host;
    RuleBasedCollator collator;
    
    public PathNameComparator(final BookImportFragment host) {
        this.host = host;
        collator = (RuleBasedCollator)Collator.getInstance(Locale.CHINA);
    }
    
    @Override
    public int compare(final Object c1, final Object c2) {
        
        int result = 0;
        try {
            Map map1 = (Map)c1;
            Map map2 = (Map)c2;
            String path1 = map1.get("cxy_path").toString();
            String path2 = map2.get("cxy_path").toString();
            File file1 = new File(path1);
            File file2 = new File(path2);
            String fileName1 = file1.getName();
            String fileName2 = file2.getName();
            // The operands are swapped, which reverses the order, so "b.txt" sorts before "a.txt".
            result = collator.compare(fileName2.toLowerCase(), fileName1.toLowerCase());
        }
        catch (Exception e) {}
        return result;
    }
}
