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

/**
 * Four static text-metric presets (small, medium, large, xLarge). They are built lazily and
 * rebuilt when the context flag changes.
 */
public class StyleConfig
{
  private static boolean useReaderContext;
  public float fontSize;
  public int indent;
  private static StyleConfig largeStyle;
  public int lineSpacing;
  public int paddingLarge;
  public int paddingMedium;
  public int paddingSmall;
  public int paddingTiny;
  private static int screenMinSize;
  private static StyleConfig smallStyle;
  private static StyleConfig mediumStyle;
  private static StyleConfig xLargeStyle;

  /**
   * Defaults scale an 18sp base by the factor. With scaledDensity 2.0 and factor 1.0, fontSize is
   * 36, lineSpacing 54, paddingSmall 7, paddingMedium 64 and paddingTiny 28.
   */
  private StyleConfig(float paramFloat)
  {
    this.fontSize = (scaleByDensity(18.0F) * paramFloat);
    this.paddingSmall = (int)(0.2F * this.fontSize);
    this.lineSpacing = (int)(1.5F * this.fontSize);
    this.indent = 0;
    this.paddingMedium = (int)(1.8F * this.fontSize);
    this.paddingLarge = (int)(1.8F * this.fontSize);
    this.paddingTiny = (int)(0.8F * this.fontSize);
  }

  /**
   * Names are appended directly to the target, so it must end with a separator. The first failure
   * stops the remaining copies.
   */
  private static void copyAssets(String paramString1, String paramString2)
  {
    AssetManager localAssetManager;
    if (useReaderContext)
      localAssetManager = ReaderActivity.activity.getAssets();
    else
      localAssetManager = ReadingJoyApp.webReader.getAssets();
    try
    {
      String[] arrayOfString = localAssetManager.list(paramString1);
      for (int k = 0; k < arrayOfString.length; ++k)
        CommonUtils.writeStream(localAssetManager.open(paramString1 + File.separatorChar + arrayOfString[k]), paramString2 + arrayOfString[k], false);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Behaves like Arrays.copyOfRange. The result keeps the source's component type, so the String[]
   * casts hold. Past the source end it is padded with nulls: 10 lines with range 7..14 give 3
   * lines and 4 nulls.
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

  /**
   * A manufacturer_model file wins. Otherwise the size-named file nearest the smaller screen side
   * is used. Any exception falls through to the defaults check.
   */
  private static void init(boolean paramBoolean)
  {
    try
    {
      int j = 0;
      useReaderContext = paramBoolean;
      String str1 = Build.MANUFACTURER;
      String str2 = Build.MODEL;
      File localFile = new File(getBaseDir() + "config/style" + File.separatorChar + str1 + "_" + str2 + getFileSuffix());
      if (localFile.exists())
      {
        loadFromFile(localFile);
        return;
      }
      DisplayMetrics localDisplayMetrics = new DisplayMetrics();
      if (paramBoolean)
      {
        ReaderActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
      }
      else
      {
        ReadingJoyApp.webReader.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
      }
      screenMinSize = Math.min(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
      File localObject = new File(getBaseDir() + "config/style" + File.separatorChar);
      int k = 1;
      if (!((File)localObject).exists())
        k = 0;
      else if (((File)localObject).list() == null)
        k = 0;
      else if (((File)localObject).list().length == 0)
        k = 0;
      // The directory is seeded from assets only when it is missing or empty.
      if (k == 0)
        copyAssets("config/style", getBaseDir() + "config/style" + File.separatorChar);
      File[] arrayOfFile = ((File)localObject).listFiles();
      ArrayList localArrayList = new ArrayList();
      int m = arrayOfFile.length;
      for (int n = 0; n < m; ++n)
      {
        File localObject3 = arrayOfFile[n];
        String str3 = ((File)localObject3).getName().trim().toLowerCase();
        // Only names with the active suffix count. The rest of each name must parse as an integer,
        // or parseInt throws and the search is abandoned.
        if (paramBoolean ?
            str3.endsWith("_old.txt") :
            (str3.endsWith(".txt")) && (!str3.endsWith("_old.txt")))
          localArrayList.add(Integer.valueOf(Integer.parseInt(str3.substring(0, str3.length() - getFileSuffix().length()))));
      }
      Collections.sort(localArrayList);
      Integer[] localObject2 = (Integer[])localArrayList.toArray(new Integer[localArrayList.size()]);
      int minIndex = 0;
      // pick the style file whose size is nearest to the smaller screen side
      while (true)
      {
        // Sizes are ascending. With [480, 720, 1080] and screenMinSize 800, j=0 gives 320 and 80,
        // both positive, so it moves on. j=1 gives 80 and -280, and 80 is smaller, so 720 is
        // loaded.
        if (j < localObject2.length - 1)
        {
          int i1 = screenMinSize - localObject2[j].intValue();
          int i2 = screenMinSize - localObject2[(j + 1)].intValue();
          if ((i1 > 0) && (i2 > 0))
          {
            minIndex = j + 1;
            j++;
            continue;
          }
          // If both sizes exceed the screen, or either matches exactly, the lower one is kept
          // unless the upper is the exact match.
          if (((i1 < 0) && (i2 < 0)) || (i1 == 0) || (i2 == 0))
          {
            if (i2 == 0)
              j++;
          }
          else if (Math.abs(i1) >= Math.abs(i2))
            j++;
        }
        else
        {
          // Reached at the last index, or with fewer than two sizes. It falls back to the upper
          // index of the last pair recorded with both sizes below the screen (0 if none). With no
          // files, the indexing throws.
          j = minIndex;
        }
        loadFromFile(new File(getBaseDir() + "config/style" + File.separatorChar + localObject2[j] + getFileSuffix()));
        break;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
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

  /**
   * Any call whose flag differs from the last init reloads everything, so alternating callers
   * reread the files each time.
   */
  public static StyleConfig getLargeStyle(boolean paramBoolean)
  {
    if ((largeStyle == null) || (useReaderContext != paramBoolean))
      init(paramBoolean);
    return largeStyle;
  }

  public static StyleConfig getMediumStyle(boolean paramBoolean)
  {
    if ((mediumStyle == null) || (useReaderContext != paramBoolean))
      init(paramBoolean);
    return mediumStyle;
  }

  public static StyleConfig getSmallStyle(boolean paramBoolean)
  {
    if ((smallStyle == null) || (useReaderContext != paramBoolean))
      init(paramBoolean);
    return smallStyle;
  }

  public static StyleConfig getXLargeStyle(boolean paramBoolean)
  {
    if ((xLargeStyle == null) || (useReaderContext != paramBoolean))
      init(paramBoolean);
    return xLargeStyle;
  }

  /**
   * Seven lines per preset, in the order small, medium, large. Exactly 28 lines add xLarge; any
   * other count makes xLarge the same object as large. Fewer than 21 lines throws. split drops
   * trailing empty lines, and trim strips \r.
   */
  private static void loadFromFile(File paramFile)
    throws UnsupportedEncodingException
  {
    String str = new String(CommonUtils.readBytes(paramFile), "utf-8");
    String[] arrayOfString = str.split("\n");
    smallStyle = new StyleConfig(0.5F);
    mediumStyle = new StyleConfig(1.0F);
    largeStyle = new StyleConfig(2.0F);
    loadValues(smallStyle, (String[])copyOfRange(arrayOfString, 0, 7));
    loadValues(mediumStyle, (String[])copyOfRange(arrayOfString, 7, 14));
    loadValues(largeStyle, (String[])copyOfRange(arrayOfString, 14, 21));
    if (arrayOfString.length == 28)
    {
      xLargeStyle = new StyleConfig(3.0F);
      loadValues(xLargeStyle, (String[])copyOfRange(arrayOfString, 21, 28));
    }
    else
    {
      xLargeStyle = largeStyle;
    }
  }

  /**
   * Line order is fontSize (float), paddingSmall, lineSpacing, indent, paddingMedium,
   * paddingLarge, paddingTiny. Values are taken as given, with no density scaling.
   */
  private static void loadValues(StyleConfig paramStyleConfig, String[] paramArrayOfString)
  {
    paramStyleConfig.fontSize = Float.parseFloat(paramArrayOfString[0].trim());
    paramStyleConfig.paddingSmall = Integer.parseInt(paramArrayOfString[1].trim());
    paramStyleConfig.lineSpacing = Integer.parseInt(paramArrayOfString[2].trim());
    paramStyleConfig.indent = Integer.parseInt(paramArrayOfString[3].trim());
    paramStyleConfig.paddingMedium = Integer.parseInt(paramArrayOfString[4].trim());
    paramStyleConfig.paddingLarge = Integer.parseInt(paramArrayOfString[5].trim());
    paramStyleConfig.paddingTiny = Integer.parseInt(paramArrayOfString[6].trim());
  }

  /**
   * scaledDensity follows both screen density and the user's font scale setting.
   */
  private float scaleByDensity(float paramFloat)
  {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    if (useReaderContext)
      ReaderActivity.activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    else
      ReadingJoyApp.webReader.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    return paramFloat * localDisplayMetrics.scaledDensity;
  }
}
