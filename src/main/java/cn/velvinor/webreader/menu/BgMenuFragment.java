/*
 * Builds the reading-background menu: nine preset buttons plus a custom-background preview, with
 * the stored choice shown as a disabled button. createView reads the screen size, inflates the
 * layout and calls bindViews, which looks up the views, draws the preview from the stored "isSet",
 * "isPicBg", "bgColor" and "fontColor" settings, and attaches one BgOptionClickListener per option
 * and a ResetLongClickListener on the preview. A click writes "backId" and calls updateSelection
 * back, which re-enables every button before disabling the chosen one. showCustomBgFragment opens
 * the custom editor in place of the activity content, and dismissBgFragment removes this menu by
 * the tag "ReaderBg".
 */
package cn.velvinor.webreader.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;
import com.velvinor.bookcity.BitmapCache;
import com.velvinor.user.BitmapUtils;
import com.miverel.sunshinereader.logo.BookPaths;

public class BgMenuFragment extends BaseMenu {

    private Button customButton;
    private Button bgButton0;
    private Button bgButton1;
    private Button bgButton2;
    private Button bgButton3;
    private Button bgButton4;
    private Button bgButton5;
    private Button bgButton6;
    private Button bgButton7;
    private Button bgButton8;
    private FrameLayout previewFrame;
    private TextView themeLabel;
    private LinearLayout container;
    private TextView styleLabel;
    /**
     * Filled from the default display in createView on each view creation; 0 until then.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * RoundRectShape takes x and y radii for each of the four corners, so eight values give every
     * corner of the color preview a 15 px rounding.
     */
    final float[] cornerRadii = new float[]{
        15F, 15F, 15F, 15F, 15F, 15F, 15F, 15F
    };
    /**
     * Rounded-corner copy of the custom picture, drawn as the preview background when the picture
     * decodes.
     */
    private Bitmap previewBitmap;
    /**
     * Loaded on first need and kept afterwards; its width times height sets the pixel cap for
     * decoding the custom picture, so the preview is decoded near the size of the bundled preview
     * image.
     */
    private Bitmap bgBitmap;

    /**
     * Clears every selection mark so updateSelection can set exactly one; hiding the custom button
     * here means only backId 9 shows it again.
     */
    private void resetButtonStates() {
        bgButton0.setEnabled(true);
        bgButton1.setEnabled(true);
        bgButton2.setEnabled(true);
        bgButton3.setEnabled(true);
        bgButton4.setEnabled(true);
        bgButton5.setEnabled(true);
        bgButton6.setEnabled(true);
        bgButton7.setEnabled(true);
        bgButton8.setEnabled(true);
        customButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads "backId" (default 0) and marks that option. Example: backId 4 enables all buttons,
     * hides the custom button, then disables bgButton4. Values outside 0 to 9 leave every button
     * enabled and the custom button hidden.
     */
    final void updateSelection() {
        int id = ReadingJoyApp.iydSys.getInt("backId", 0);
        resetButtonStates();
        switch (id) {

        case 0:
            bgButton0.setEnabled(false);
            break;
        case 1:
            bgButton1.setEnabled(false);
            break;
        case 2:
            bgButton2.setEnabled(false);
            break;
        case 3:
            bgButton3.setEnabled(false);
            break;
        case 4:
            bgButton4.setEnabled(false);
            break;
        case 5:
            bgButton5.setEnabled(false);
            break;
        case 6:
            bgButton6.setEnabled(false);
            break;
        case 7:
            bgButton7.setEnabled(false);
            break;
        case 8:
            bgButton8.setEnabled(false);
            break;
        case 9:
            customButton.setVisibility(View.VISIBLE);
            themeLabel.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * The tag "ReaderCustomBg" is the one CustomBgFragment.dismissBgFragment searches for. Adding
     * to the back stack lets back or popBackStack undo the replacement, and
     * commitAllowingStateLoss commits even after the activity has saved its state.
     */
    final void showCustomBgFragment() {
        android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        CustomBgFragment fontFragment = new CustomBgFragment();
        transaction.replace(android.R.id.content, fontFragment, "ReaderCustomBg");
        transaction.addToBackStack((String) null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Must run before updateSelection, which uses the button fields set here.
     */
    private void bindViews(View v) {

        container = (LinearLayout) v.findViewById(R.id.menu_font_container);
        bgButton0 = (Button) v.findViewById(R.id.menu_bg_button0);
        bgButton1 = (Button) v.findViewById(R.id.menu_bg_button1);
        bgButton2 = (Button) v.findViewById(R.id.menu_bg_button2);
        bgButton3 = (Button) v.findViewById(R.id.menu_bg_button3);
        bgButton4 = (Button) v.findViewById(R.id.menu_bg_button4);
        bgButton5 = (Button) v.findViewById(R.id.menu_bg_button5);
        bgButton6 = (Button) v.findViewById(R.id.menu_bg_button6);
        bgButton7 = (Button) v.findViewById(R.id.menu_bg_button7);
        bgButton8 = (Button) v.findViewById(R.id.menu_bg_button8);
        previewFrame = (FrameLayout) v.findViewById(R.id.menu_bg_custom_preview_frame);
        customButton = (Button) v.findViewById(R.id.menu_bg_custom_preview);
        themeLabel = (TextView) v.findViewById(R.id.menu_bg_theme_label);
        styleLabel = (TextView) v.findViewById(R.id.menu_bg_style_label);
        // Disables the stored preset right at binding; this switch has no case 9, and createView
        // calls updateSelection straight after, which sets the final state.
        switch (ReadingJoyApp.iydSys.getInt("backId", 0)) {
        case 0:
            bgButton0.setEnabled(false);
            break;
        case 1:
            bgButton1.setEnabled(false);
            break;
        case 2:
            bgButton2.setEnabled(false);
            break;
        case 3:
            bgButton3.setEnabled(false);
            break;
        case 4:
            bgButton4.setEnabled(false);
            break;
        case 5:
            bgButton5.setEnabled(false);
            break;
        case 6:
            bgButton6.setEnabled(false);
            break;
        case 7:
            bgButton7.setEnabled(false);
            break;
        case 8:
            bgButton8.setEnabled(false);
            break;
        }

        //custom colors:

        if (!ReadingJoyApp.iydSys.getBoolean("isSet", false)) {
            previewFrame.setBackgroundResource(R.drawable.bg_color_custom_btn_normal);
            customButton.setVisibility(View.GONE);
            themeLabel.setText("");
        } else {
            int fontColor = ReadingJoyApp.iydSys.getInt("fontColor", 0);
            // "isPicBg" picks between a solid color preview and the user's cropped picture.
            if (!ReadingJoyApp.iydSys.getBoolean("isPicBg", false)) {
                int bgColor = ReadingJoyApp.iydSys.getInt("bgColor", 0);
                // Solid background color drawn in a shape with the rounded corners from
                // cornerRadii.
                ShapeDrawable shapeDrawable = new ShapeDrawable(
                    new RoundRectShape(cornerRadii, null, null));
                shapeDrawable.getPaint().setColor(bgColor);
                previewFrame.setBackgroundDrawable(shapeDrawable);
            } else {

                // Load the bundled preview once; later binds reuse it.
                if (bgBitmap == null) {
                    bgBitmap = BitmapCache.loadResourceBitmap(getActivity(), R.drawable.menu_bg_preview);
                }
                // Decodes the custom picture file with a pixel cap of the bundled preview's area,
                // then rounds its corners.
                previewBitmap = BitmapCache.toRoundedCorners(BitmapUtils.decodeSampledFile(
                    BookPaths.customBgImgFile, -1, bgBitmap.getWidth() * bgBitmap.getHeight()));
                if (previewBitmap != null) {
                    previewFrame.setBackgroundDrawable(new BitmapDrawable(previewBitmap));
                } else {
                    previewFrame.setBackgroundResource(R.drawable.bg_color_custom_btn_normal);
                }
            }
            customButton.setVisibility(View.VISIBLE);
            themeLabel.setVisibility(View.VISIBLE);
            themeLabel.setText("主题");
            // The label takes the stored font color so the preview shows text color on the chosen
            // background.
            themeLabel.setTextColor(fontColor);
            styleLabel.setVisibility(View.VISIBLE);
            // Day/night mode 1 gives the style label gray text; any other mode gives white.
            if (WebReaderActivity.getDayNightMode() == 1) {
                styleLabel.setTextColor(ReaderMenuFragment.TEXT_GRAY);
            } else {
                styleLabel.setTextColor(ReaderMenuFragment.TEXT_WHITE);
            }
        }

        // Index 9 stands for the custom background; the preview frame and the custom button share
        // the same listener instance.
        BgOptionClickListener btn0 = new BgOptionClickListener(this, 0);
        BgOptionClickListener btn1 = new BgOptionClickListener(this, 1);
        BgOptionClickListener btn2 = new BgOptionClickListener(this, 2);
        BgOptionClickListener btn3 = new BgOptionClickListener(this, 3);
        BgOptionClickListener btn4 = new BgOptionClickListener(this, 4);
        BgOptionClickListener btn5 = new BgOptionClickListener(this, 5);
        BgOptionClickListener btn6 = new BgOptionClickListener(this, 6);
        BgOptionClickListener btn7 = new BgOptionClickListener(this, 7);
        BgOptionClickListener btn8 = new BgOptionClickListener(this, 8);
        BgOptionClickListener btn = new BgOptionClickListener(this, 9);
        // A long press on the preview skips the "isSet" check in BgOptionClickListener and opens
        // the editor at once.
        ResetLongClickListener reset = new ResetLongClickListener(this, 9);

        bgButton0.setOnClickListener(btn0);
        bgButton1.setOnClickListener(btn1);
        bgButton2.setOnClickListener(btn2);
        bgButton3.setOnClickListener(btn3);
        bgButton4.setOnClickListener(btn4);
        bgButton5.setOnClickListener(btn5);
        bgButton6.setOnClickListener(btn6);
        bgButton7.setOnClickListener(btn7);
        bgButton8.setOnClickListener(btn8);
        previewFrame.setOnClickListener(btn);
        customButton.setOnClickListener(btn);
        previewFrame.setOnLongClickListener(reset);
        customButton.setOnLongClickListener(reset);
    }

    /**
     * Looks the menu up by the tag "ReaderBg" in the fragment manager of the app-wide web reader
     * rather than through getActivity. executePendingTransactions runs the removal before this
     * method returns; nothing happens when no such fragment exists.
     */
    public void dismissBgFragment() {
        android.support.v4.app.FragmentManager fm = ReadingJoyApp.webReader.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("ReaderBg");
        if (fragment != null) {
            android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    /**
     * Builds the menu view; bindViews comes before updateSelection because the latter needs the
     * bound buttons.
     */
    @Override
    public View createView() {
        screenWidth = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();
        View v = getActivity().getLayoutInflater().inflate(R.layout.webreader_menu_bg_theme, null);
        bindViews(v);

        updateSelection();
        // The panel consumes its own touches, so only touches outside it reach the root listener
        // that closes the menu.
        container.setOnTouchListener(new ConsumeTouchListener2(this));
        v.setOnTouchListener(new BgMenuDismissTouchListener(this));
        return v;
    }
}
