/*
 * Orders File objects by name, lower-casing both names and comparing them with a Chinese-locale
 * collator so that case alone never decides the order.
 */
package cn.velvinor.filebrowser;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件名排序器
 */
public class FileNameComparator implements Comparator {
    final BookImportFragment host;
    RuleBasedCollator collator;
    
    public FileNameComparator(final BookImportFragment host) {
        this.host = host;
        // The collator is built once per comparator and reused for every comparison.
        collator = (RuleBasedCollator)Collator.getInstance(Locale.CHINA);
    }
    
    @Override
    public int compare(final Object c1, final Object c2) {
        
        int result = 0;
        try {
            File file1 = (File)c1;
            File file2 = (File)c2;
            String fileName1 = file1.getName();
            String fileName2 = file2.getName();
            result = collator.compare(fileName1.toLowerCase(), fileName2.toLowerCase());
        }
        catch (Exception e) {}
        return result;
    }
}
