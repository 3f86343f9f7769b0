package cn.velvinor.webreader.menu;

/**
 * Font item data class
 */
class FontItem {
    String title;
    String fontPath;
    final FontMenu owner;

    FontItem(FontMenu fontMenu) {
        owner = fontMenu;
    }
}
