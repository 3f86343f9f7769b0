/*
 * Named sort orders: ascending and descending by size, date and name, plus path and type.
 */
package cn.velvinor.filebrowser;

public enum SortOrder {
    size_asc,
    size_desc,
    date_asc,
    date_desc,
    name_asc,
    name_desc,
    path,
    type
}
