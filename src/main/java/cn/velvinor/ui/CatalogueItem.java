/*
 * Data holder for one sort-popup row: a shown title, plus an id and a key copied into the charts
 * on selection.
 */
package cn.velvinor.ui;

public class CatalogueItem {
    public String id;
    public String key;
    public String title;

    public CatalogueItem() {
    }
}
