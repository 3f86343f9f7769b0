/*
 * Thrown when a color file does not exist or cannot be parsed into entries.
 */
package cn.velvinor.service.themecolor;

public class ColorFileMissingException extends RuntimeException {

}
