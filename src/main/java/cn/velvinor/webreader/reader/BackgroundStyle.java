/*
 * Builds a CSS background declaration for the reader page. An image path, when set, wins;
 * otherwise the stored color is formatted by ReaderStyle.toHexColor.
 */
package cn.velvinor.webreader.reader;

public class BackgroundStyle {
	private int colorValue;
	private String imagePath;

	public BackgroundStyle(int colorValue) {
		this.colorValue = colorValue;
	}

	public BackgroundStyle(String imagePath, int mode) {
		this.imagePath = imagePath;
	}

	/**
	 * The image is stretched to the whole box with background-size 100% 100%, whatever its own
	 * aspect ratio.
	 */
	public String toCssStyle() {
		if (imagePath != null)
			return "background-image: url('" + imagePath + "');" + "background-size: 100% 100%;";
		else
			return "background-color: " + ReaderStyle.toHexColor(colorValue);
	}

	public String getBackgroundValue() {
		if (imagePath != null) {
			return imagePath;
		} else {
			return ReaderStyle.toHexColor(colorValue);
		}
	}

}
