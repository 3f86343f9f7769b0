/*
 * Edits the custom reading background with a picture button that starts a crop, a softening seek
 * bar with a reset label, a font color sample, a background color sample and a done button.
 * createView publishes the fragment in the static instance, records the soften percent and the
 * current background settings, wires the listeners and draws the samples through refreshPreview.
 * The soften listeners store "softenPercent" and call saveSoftenedBg, which writes a blurred copy
 * of the custom picture beside it. SaveSettingsClickListener writes the recorded settings back,
 * and the fragment is found and removed by the tag "ReaderCustomBg".
 */
package cn.velvinor.webreader.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.mgrcrop.MgrCrop;
import com.velvinor.user.BitmapUtils;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomBgFragment extends BaseMenu {

    private ImageButton picButton;
    private Button colorButton;
    private Button clearButton;
    /**
     * Set in createView and cleared in onDestroy().
     */
    public static CustomBgFragment instance = null;
    /**
     * Soften percent read when the editor last opened; SoftenResetClickListener restores it.
     */
    static int initialSoftenPercent = 0;
    /**
     * These fields hold the background settings as they were when createView ran;
     * SaveSettingsClickListener writes them back.
     */
    int originalBgColor;
    boolean originalIsPicBg;
    boolean originalIsSet;
    int originalBackId;
    int originalFontColor;

    private int getSoftenPercent() {

        // 100 is returned when no value has been stored.
        return ReadingJoyApp.iydSys.getInt("softenPercent", 100);
    }

    /**
     * Any exception from starting the crop is swallowed, so a failed start leaves the settings
     * unchanged.
     */
    final void cropPicBg() {
        try {
            MgrCrop.cropToFile(ReadingJoyApp.webReader, 21, BookPaths.customBgImgFile,
                null);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the path of a newly written softened image, or null when the background is not a
     * picture, the blurred bitmap is null or the custom file is missing.
     */
    final String saveSoftenedBg() {
        String ret = null;
        boolean isPicBg = ReadingJoyApp.iydSys.getBoolean("isPicBg", false);
        if (isPicBg) {
            Bitmap bitmap = ReaderThemeManager.loadBlurredBackground(getActivity(),
                BookPaths.customBgImgFile, true);
            if (bitmap != null) {
                File imgFile = new File(BookPaths.customBgImgFile);
                if (imgFile.exists()) {
                    File parent = imgFile.getParentFile();
                    // Every file ending in "soft.png" in the picture's folder is deleted first, so
                    // only the copy written below remains.
                    for (File f : parent.listFiles()) {
                        if (f.getName().endsWith("soft.png")) {
                            f.delete();
                        }
                    }
                    // The last four characters of the custom path are dropped and the time in
                    // milliseconds plus "soft.png" added. Example: "/d/bg.png" at time 123 gives
                    // "/d/bg123soft.png"; the changing name gives each save a fresh path.
                    imgFile = new File(BookPaths.customBgImgFile.substring(0,
                        BookPaths.customBgImgFile.length() - 4) + System.currentTimeMillis()
                        + "soft.png");
                    saveBitmap(imgFile, bitmap);
                    ret = imgFile.getAbsolutePath();
                }
            }
        }
        return ret;
    }

    /**
     * Converts dp to pixels with the screen density, rounding by adding 0.5 before truncation.
     * Example: 28 dp at density 2.0 gives 56.5, stored as 56.
     */
    public static int dpToPx(float f) {
        final float scale = ReadingJoyApp.webReader.getResources().getDisplayMetrics().density;
        return (int) (f * scale + 0.5f);
    }

    // lets the listeners store the soften percent
    static void setSoftenPercent(CustomBgFragment fragment, int percent) {
        fragment.saveSoftenPercent(percent);
    }

    /**
     * Writes the bitmap as PNG; a failed createNewFile is ignored, a stream that cannot open ends
     * the method with nothing written, and flush and close errors are only printed.
     */
    private static void saveBitmap(File f, Bitmap bmp) {
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void saveSoftenPercent(int percent) {
        ReadingJoyApp.iydSys.putInt("softenPercent", percent);
    }

    /**
     * Same removal as in BgMenuFragment, but for the tag "ReaderCustomBg" under which
     * showCustomBgFragment adds this editor.
     */
    public void dismissBgFragment() {

        android.support.v4.app.FragmentManager fm = ReadingJoyApp.webReader.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("ReaderCustomBg");
        if (fragment != null) {
            android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    private LinearLayout bottomLayout;

    /**
     * Redraws the sample buttons from the stored settings. With a picture background and refreshBg
     * true, the picture button shows the picture decoded with a 28 by 28 dp pixel cap (3136 pixels
     * at density 2.0) and the softened copy is rewritten; a color background shows the default
     * picture button drawable.
     */
    public void refreshPreview(boolean refreshBg) {

        boolean isPicBg = ReadingJoyApp.iydSys.getBoolean("isPicBg", false);
        if (isPicBg) {
            if (refreshBg) {
                picButton.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.decodeSampledFile(
                    BookPaths.customBgImgFile, -1, dpToPx(28) * dpToPx(28))));
                saveSoftenedBg();
            }
        } else {
            picButton.setBackgroundResource(R.drawable.btn_cust_bg_pic);
        }

        int fontColor = ReadingJoyApp.iydSys.getInt("fontColor", 0);
        colorButton.setBackgroundColor(fontColor);

        // The background sample shows ReaderThemeManager.bgColor with its text emptied.
        clearButton.setBackgroundColor(ReaderThemeManager.bgColor);
        clearButton.setText("");
    }

    @Override
    public void onDestroy() {
        // Clearing the static reference keeps it from pointing at a destroyed fragment.
        instance = null;
        super.onDestroy();

    }

    @Override
    public View createView() {
        instance = this;
        // Read before the seek bar is set up, so a reset returns to the value found on opening.
        initialSoftenPercent = getSoftenPercent();
        View v = getActivity().getLayoutInflater().inflate(R.layout.custom_bg_main, null);
        picButton = (ImageButton) v.findViewById(R.id.btn_cust_bg_pic);
        picButton.setOnClickListener(new CustomBgClickListener(this));
        Button doneButton = (Button) v.findViewById(R.id.button_cust_bg_finish);
        doneButton.setOnClickListener(new SaveSettingsClickListener(this));
        originalBgColor = ReaderThemeManager.bgColor;
        originalIsPicBg = ReadingJoyApp.iydSys.getBoolean("isPicBg", false);
        originalIsSet = ReadingJoyApp.iydSys.getBoolean("isSet", false);
        originalBackId = ReadingJoyApp.iydSys.getInt("backId", 0);
        originalFontColor = ReadingJoyApp.iydSys.getInt("fontColor", 0);
        Button tv = (Button) v.findViewById(R.id.seekbar_cust_bg_label);
        final SeekBar seekbar = (SeekBar) v.findViewById(R.id.seekbar_cust_bg_pic);

        // The bar spans 0 to 255 and then takes the stored soften value.
        seekbar.setMax(255);
        seekbar.setProgress(0);
        // The reset label starts disabled; a finished drag enables it and a reset disables it
        // again.
        tv.setEnabled(false);

        seekbar.setProgress(getSoftenPercent());
        seekbar.setOnSeekBarChangeListener(new SoftenSeekBarListener(this, seekbar, tv));
        tv.setOnClickListener(new SoftenResetClickListener(this, seekbar, tv));
        colorButton = (Button) v.findViewById(R.id.button_cust_bg_text_color);
        clearButton = (Button) v.findViewById(R.id.button_cust_bg_clr);

        bottomLayout = (LinearLayout) v.findViewById(R.id.bottom_ll);
        // Passing 0 for both specs measures the bottom bar with unspecified size.
        bottomLayout.measure(0, 0);

        // Every opening redraws the samples and rewrites the softened image when a picture is in
        // use.
        refreshPreview(true);

        // A touch on the root closes the editor.
        v.setOnTouchListener(new CustomBgTouchListener(this));

        return v;
    }
}
