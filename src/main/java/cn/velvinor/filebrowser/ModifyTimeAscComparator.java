/*
 * Orders maps by the number stored under "cxy_modifyTime", larger values first. With map1 at 200
 * and map2 at 100, 100 − 200 < 0, so −1 puts map1 ahead.
 */
package cn.velvinor.filebrowser;

import java.util.Comparator;
import java.util.Map;

/**
 * 最近编辑时间排序器（正序）
 */
public class ModifyTimeAscComparator implements Comparator {
    final BookImportFragment host;
    
    public ModifyTimeAscComparator(final BookImportFragment host) {
        this.host = host;
    }
    
    @Override
    public int compare(final Object c1, final Object c2) {
        int result = 0;
        try {
            Map map1 = (Map)c1;
            Map map2 = (Map)c2;
            Long map1Time = Long.parseLong(map1.get("cxy_modifyTime").toString());
            Long map2Time = Long.parseLong(map2.get("cxy_modifyTime").toString());
            if (map2Time - map1Time < 0L) {
                result = -1;
            } else if (map2Time - map1Time > 0L) {
                result = 1;
            }
        }
        catch (Exception e) {}
        return result;
    }
}
