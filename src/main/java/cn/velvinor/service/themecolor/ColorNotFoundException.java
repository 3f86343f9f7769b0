/*
 * Thrown when a color name has no entry or the storage type has no lookup.
 */
package cn.velvinor.service.themecolor;

public class ColorNotFoundException extends RuntimeException {

}
