/*
 * Holds one name and value pair read from a color XML file; the value stays "#ffffffff" until it
 * is set.
 */
package cn.velvinor.service.themecolor;

public class ColorEntry {
	String name = "";
	String value = "#ffffffff";

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
