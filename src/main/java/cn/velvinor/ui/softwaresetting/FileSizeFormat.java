/*
 * Formats a byte count as text with one decimal place, using binary steps of 1024 for B, K, M and
 * G.
 */
package cn.velvinor.ui.softwaresetting;

import java.text.DecimalFormat;

public class FileSizeFormat
{
    public static String formatSize(long size)
    {
        String result = null;
        DecimalFormat format = new DecimalFormat("0.0");

        // Each branch divides by the unit of its range. For example 1536 gives 1536 / 1024.0 =
        // 1.5, so "1.5K". Zero and negative sizes fall into the B branch, so 0 gives "0.0B".
        if (size < 1024) {
            result = format.format((double) size) + "B";
        } else if (size < 1048576) {
            result = format.format(size / 1024.0) + "K";
        } else if (size < 1073741824) {
            result = format.format(size / 1048576.0) + "M";
        } else {
            result = format.format(size / 1073741824.0) + "G";
        }
        return result;
    }
}
