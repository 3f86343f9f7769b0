package cn.velvinor.webreader.reader;

/**
 * Text style of the web reader's pages. The spacing and margin fields hold the layout menu's
 * slider values (0 to 100); the static converters turn them into the CSS values that
 * PageHtmlBuilder writes into the page template.
 */
public class ReaderStyle {
    public int lineSpacing;
    public int paragraphSpacing;
    public int charSpacing;
    public int topMargin;
    public int bottomMargin;
    public int horizontalMargin;
    public String fontUrl;
    /**
     * Font size as FontMenu.toFontScale gives it.
     */
    public float textZoom;
    public int textColor;
    public BackgroundStyle background;

    /**
     * The RGB part of a color as "#rrggbb"; the alpha is dropped.
     */
    public static String toHexColor(int color) {
        return String.format("#%06x", color & 0xffffff);
    }

    /**
     * Paragraph spacing 0 to 100 as 0 to 2 em below each paragraph.
     */
    public static float paragraphPaddingEm(int spacing) {
        return spacing / 50.0F;
    }

    /**
     * Character spacing 0 to 100 as 0 to 0.5 em.
     */
    public static float letterSpacingEm(int spacing) {
        return spacing / 200.0F;
    }

    /**
     * Line spacing 0 to 100 as a CSS line-height factor of 1 to 3.
     */
    public static float lineHeightScale(int spacing) {
        return 1.0F + spacing / 50.0F;
    }

    /**
     * Margins are in dp; scale is the display density, so the results are pixels.
     */
    public static float toLeftRightPaddingPx(float margin, float scale) {
        return margin * scale;
    }

    public static float upPaddingPx(int margin, float scale) {
        return margin * scale;
    }

    public static float downPaddingPx(int margin, float scale) {
        return margin * scale;
    }
}
