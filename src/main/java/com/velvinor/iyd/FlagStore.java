/*
 * Keeps named boolean flags in one static map shared by every caller; a key that was never set
 * reads as false, and setting a key again overwrites it.
 */
package com.velvinor.iyd;

import java.util.HashMap;
import java.util.Map;

public class FlagStore {
    public static String tagUserInfo = "tag_userinfo";
    public static String tagShelf = "tag_shelf";
    public static String tagShelfSearch = "tag_shelf_search";
    
    private static Map flags = new HashMap();
    
    public static void setFlag(String key, boolean value) {
        flags.put(key, Boolean.valueOf(value));
    }
    
    public static boolean getFlag(String key) {
        if(flags.containsKey(key)) {
            return ((Boolean)flags.get(key)).booleanValue();
        }
        return false;
    }
}
