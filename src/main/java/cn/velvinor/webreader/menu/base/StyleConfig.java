/*
 * Builds four cached text-style presets (small, medium, large and extra-large) holding font size,
 * paddings, line spacing and indent. A getter reruns init when its preset is null or when the
 * requested context flag differs from the last one, so all presets are rebuilt on a switch. init
 * first looks for a file named after the device maker and model. Otherwise it copies bundled
 * assets into an empty style folder, picks the size file nearest the screen's shorter side and
 * parses it. If parsing fails, it falls back to density-scaled defaults.
 */
package cn.velvinor.webreader.menu.base;

import android.content.res.AssetManager;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.CommonUtils;

import com.velvinor.iyd.ReaderActivity;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;

public class StyleConfig
{
  /**
   * Chooses ReaderActivity.activity or the web reader for assets and display metrics, and
   * "_old.txt" or ".txt" as the file suffix.
   */
  private static boolean useReaderContext;
  public float fontSize;
  public int indent;
  private static StyleConfig largeStyle;
  public int lineSpacing;
  public int paddingLarge;
  public int paddingMedium;
  public int paddingSmall;
  public int paddingTiny;
  /**
   * Shorter screen side in pixels. It is set only when no device-specific file exists.
   */
  private static int screenMinSize;
  private static StyleConfig smallStyle;
  private static StyleConfig mediumStyle;
  private static StyleConfig xLargeStyle;

  /**
   * Example: with scaledDensity 2 and scale 1, fontSize is 36, paddingSmall 7, lineSpacing 54,
   * paddingMedium and paddingLarge 64, and paddingTiny 28, each truncated by the int cast.
   */
  private StyleConfig(float scale)
  {
    // Reads the static useReaderContext flag, so init sets that flag before any preset is built.
    this.fontSize = (scaleByDensity(18.0F) * scale);
    this.paddingSmall = (int)(0.2F * this.fontSize);
    this.lineSpacing = (int)(1.5F * this.fontSize);
    this.indent = 0;
    this.paddingMedium = (int)(1.8F * this.fontSize);
    this.paddingLarge = (int)(1.8F * this.fontSize);
    this.paddingTiny = (int)(0.8F * this.fontSize);
  }

  /**
   * Asset names are appended straight to targetDir, so targetDir must end with a separator. Errors
   * are printed and swallowed.
   */
  private static void copyAssets(String assetDir, String targetDir)
  {
    AssetManager assets;
    if (useReaderContext)
      assets = ReaderActivity.activity.getAssets();
    else
      assets = ReadingJoyApp.webReader.getAssets();
    try
    {
      String[] names = assets.list(assetDir);
      for (int k = 0; k < names.length; ++k)
        CommonUtils.writeStream(assets.open(assetDir + File.separatorChar + names[k]), targetDir + names[k], false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Behaves like Arrays.copyOfRange and keeps the component type, so the String[] cast holds.
   * Slots past the source end stay null. For example, a 20-line file read with range 14 to 21
   * gives a last element of null.
   */
  private static Object[] copyOfRange(Object[] original, int start, int end)
  {
    int originalLength = original.length;
    if (start > end)
      throw new IllegalArgumentException();
    if ((start < 0) || (start > originalLength))
      throw new ArrayIndexOutOfBoundsException();
    int resultLength = end - start;
    int copyLength = Math.min(resultLength, originalLength - start);
    Object[] result = (Object[])Array.newInstance(original.getClass().getComponentType(), resultLength);
    System.arraycopy(original, start, result, 0, copyLength);
    return result;
	}

  private static String getBaseDir()
  {
    return BookPaths.getUserEpubDir();
  }

  private static String getFileSuffix()
  {
    String str;
    if (useReaderContext)
      str = "_old.txt";
    else
      str = ".txt";
    return str;
  }

  private static void init(boolean readerContext)
  {
    try
    {
      int j = 0;
      useReaderContext = readerContext;
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      // A maker M and model N give "config/style/M_N.txt", with the case kept as reported.
      File deviceFile = new File(getBaseDir() + "config/style" + File.separatorChar + manufacturer + "_" + model + getFileSuffix());
      if (deviceFile.exists())
      {
        loadFromFile(deviceFile);
        // Returning here also skips the fallback check after the catch. That is fine, because
        // loadFromFile sets all four presets.
        return;
      }
      DisplayMetrics metrics = new DisplayMetrics();
      if (readerContext)
      {
        ReaderActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      }
      else
      {
        ReadingJoyApp.webReader.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      }
      screenMinSize = Math.min(metrics.widthPixels, metrics.heightPixels);
      File styleDir = new File(getBaseDir() + "config/style" + File.separatorChar);
      // k becomes 0 when the folder is missing or empty, which triggers the asset copy.
      int k = 1;
      if (!styleDir.exists())
        k = 0;
      else if (styleDir.list() == null)
        k = 0;
      else if (styleDir.list().length == 0)
        k = 0;
      if (k == 0)
        copyAssets("config/style", getBaseDir() + "config/style" + File.separatorChar);
      // If the folder is still missing, listFiles returns null and the length access throws. That
      // exception is caught below.
      File[] files = styleDir.listFiles();
      ArrayList sizes = new ArrayList();
      int m = files.length;
      for (int n = 0; n < m; ++n)
      {
        File file = files[n];
        String name = file.getName().trim().toLowerCase();
        // Names are lowercased before the suffix test. The stripped name must parse as an int, so
        // "720.txt" gives 720, and a non-numeric name throws and aborts the search.
        if (readerContext ?
            name.endsWith("_old.txt") :
            (name.endsWith(".txt")) && (!name.endsWith("_old.txt")))
          sizes.add(Integer.valueOf(Integer.parseInt(name.substring(0, name.length() - getFileSuffix().length()))));
      }
      // Ascending order lets the loop compare neighbouring sizes.
      Collections.sort(sizes);
      Integer[] sizeArray = (Integer[])sizes.toArray(new Integer[sizes.size()]);
      int minIndex = 0;
      // pick the style file whose size is nearest to the smaller screen side
      while (true)
      {
        // Trace for sizes 480, 720 and 1080. At screen 800, both 480 and 720 are below, so j moves
        // to 1; then 80 against -280 keeps j at 1, and 720 loads. At screen 1000, 280 against -80
        // moves j to 2, and 1080 loads. At screen 300, both sizes are above, so j stays at 0 and
        // 480 loads.
        if (j < sizeArray.length - 1)
        {
          int diffBelow = screenMinSize - sizeArray[j].intValue();
          int diffAbove = screenMinSize - sizeArray[(j + 1)].intValue();
          if ((diffBelow > 0) && (diffAbove > 0))
          {
            minIndex = j + 1;
            j++;
            continue;
          }
          // An exact match on the lower size, or a screen smaller than both sizes, keeps the lower
          // index. An exact match on the upper size takes the upper index.
          if (((diffBelow < 0) && (diffAbove < 0)) || (diffBelow == 0) || (diffAbove == 0))
          {
            if (diffAbove == 0)
              j++;
          }
          else if (Math.abs(diffBelow) >= Math.abs(diffAbove))
            j++;
        }
        else
        {
          // Reached at the last index, or with fewer than two sizes. It falls back to the upper
          // index of the last pair recorded with both sizes below the screen (0 if none). With no
          // files, the indexing throws.
          j = minIndex;
        }
        loadFromFile(new File(getBaseDir() + "config/style" + File.separatorChar + sizeArray[j] + getFileSuffix()));
        break;
      }
    }
    catch (Exception e)
    {
      // Any failure, including a parse error or a missing file, is printed and swallowed.
      e.printStackTrace();
    }
    // Only a null preset triggers the defaults. Presets created by a loadFromFile call that later
    // threw keep whatever it had read, unless xLarge was never set.
    if ((smallStyle == null) || (mediumStyle == null) || (largeStyle == null) || (xLargeStyle == null))
    {
      smallStyle = new StyleConfig(0.5F);
      mediumStyle = new StyleConfig(1.0F);
      largeStyle = new StyleConfig(2.0F);
      xLargeStyle = new StyleConfig(3.0F);
    }
  }

  public static StyleConfig getLargeStyle(boolean readerContext)
  {
    // The returned object is shared and its fields are public, so changes made by a caller are
    // seen by every later caller.
    if ((largeStyle == null) || (useReaderContext != readerContext))
      init(readerContext);
    return largeStyle;
  }

  public static StyleConfig getMediumStyle(boolean readerContext)
  {
    if ((mediumStyle == null) || (useReaderContext != readerContext))
      init(readerContext);
    return mediumStyle;
  }

  public static StyleConfig getSmallStyle(boolean readerContext)
  {
    if ((smallStyle == null) || (useReaderContext != readerContext))
      init(readerContext);
    return smallStyle;
  }

  public static StyleConfig getXLargeStyle(boolean readerContext)
  {
    if ((xLargeStyle == null) || (useReaderContext != readerContext))
      init(readerContext);
    return xLargeStyle;
  }

  /**
   * Seven lines make up each preset, in the order read by loadValues. A file of exactly 28 lines
   * gives a separate extra-large preset. Any other length of at least 21 lines makes extra-large
   * point to the large preset, and lines beyond 21 are ignored. CRLF endings leave "\r", which
   * trim removes.
   */
  private static void loadFromFile(File file)
    throws UnsupportedEncodingException
  {
    String str = new String(CommonUtils.readBytes(file), "utf-8");
    String[] lines = str.split("\n");
    // All three presets are replaced before any parsing. A later throw therefore leaves some of
    // them with constructor defaults.
    smallStyle = new StyleConfig(0.5F);
    mediumStyle = new StyleConfig(1.0F);
    largeStyle = new StyleConfig(2.0F);
    loadValues(smallStyle, (String[])copyOfRange(lines, 0, 7));
    loadValues(mediumStyle, (String[])copyOfRange(lines, 7, 14));
    loadValues(largeStyle, (String[])copyOfRange(lines, 14, 21));
    if (lines.length == 28)
    {
      xLargeStyle = new StyleConfig(3.0F);
      loadValues(xLargeStyle, (String[])copyOfRange(lines, 21, 28));
    }
    else
    {
      xLargeStyle = largeStyle;
    }
  }

  /**
   * A non-numeric or null line throws, and the exception propagates out to init's catch.
   */
  private static void loadValues(StyleConfig style, String[] lines)
  {
    style.fontSize = Float.parseFloat(lines[0].trim());
    style.paddingSmall = Integer.parseInt(lines[1].trim());
    style.lineSpacing = Integer.parseInt(lines[2].trim());
    style.indent = Integer.parseInt(lines[3].trim());
    style.paddingMedium = Integer.parseInt(lines[4].trim());
    style.paddingLarge = Integer.parseInt(lines[5].trim());
    style.paddingTiny = Integer.parseInt(lines[6].trim());
  }

  private float scaleByDensity(float value)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    if (useReaderContext)
      ReaderActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    else
      ReadingJoyApp.webReader.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // scaledDensity includes the user's font-scale setting. For example, 18 at 3.0 gives 54.
    return value * metrics.scaledDensity;
  }
}
