/*
 * Data holder for one tab: the key is matched against the charts' tab id and the title is shown;
 * chapters and subItems are untyped lists.
 */
package cn.velvinor.ui;

import java.util.ArrayList;

public class SortItem {
    public ArrayList chapters;
    public String key;
    public ArrayList subItems;
    public String title;

    public SortItem() {
    }
}
