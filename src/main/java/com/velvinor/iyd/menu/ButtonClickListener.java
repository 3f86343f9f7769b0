/*
 * Handles clicks from the layout menu's controls by view id, each doing one action: flipping and
 * persisting the header, footer or status flag, expanding the panel, stepping one of the six
 * spacing or margin values by one, or applying a preset style. Each branch updates the widget, the
 * stored setting and the reader together, so menu, settings and page stay in step. The listener
 * keeps no state beyond the menu, so one instance per view behaves like a shared one. An id
 * matching no branch falls through without effect.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.webreader.menu.base.StyleConfig;

import com.velvinor.iyd.ReaderSettings;

class ButtonClickListener
  implements View.OnClickListener
{
  final LayoutMenu menu;

  ButtonClickListener(LayoutMenu menu)
  {
    this.menu = menu;
  }

  @Override
  public void onClick(View v)
  {
    int i = v.getId();
    // The toggle button and the frame around it share one branch, so a tap on either flips the
    // same flag. The selected state is flipped and persisted first, and the apply call then reads
    // the flag back from storage.
    if ((i == R.id.btn_header) || (i == R.id.layout_header))
    {
      if (this.menu.headerToggle.isSelected())
      {
        this.menu.headerToggle.setSelected(false);
        LayoutMenu.setHeaderShown(false);
      }
      else
      {
        this.menu.headerToggle.setSelected(true);
        LayoutMenu.setHeaderShown(true);
      }
      this.menu.applyHeaderVisibility();
      return;
    }
    // The footer flag only drives the progress overlay, so its apply call just posts a redraw.
    if ((i == R.id.btn_footer) || (i == R.id.layout_footer))
    {
      if (this.menu.footerToggle.isSelected())
      {
        this.menu.footerToggle.setSelected(false);
        LayoutMenu.setFooterShown(false);
      }
      else
      {
        this.menu.footerToggle.setSelected(true);
        LayoutMenu.setFooterShown(true);
      }
      this.menu.applyFooterVisibility();
      return;
    }
    // The status flag drives the window's fullscreen flag rather than the page layout.
    if ((i == R.id.btn_status) || (i == R.id.layout_status))
    {
      if (this.menu.statusToggle.isSelected())
      {
        this.menu.statusToggle.setSelected(false);
        LayoutMenu.setStatusShown(false);
      }
      else
      {
        this.menu.statusToggle.setSelected(true);
        LayoutMenu.setStatusShown(true);
      }
      this.menu.applyStatusVisibility();
      return;
    }
    if ((i == R.id.btn_more) || (i == R.id.layout_more))
    {
      // Expands the panel: the tapped button is hidden and the scroll view shown, matching the
      // state createView opens with.
      this.menu.collapseButton.setVisibility(View.GONE);
      this.menu.scrollView.setVisibility(View.VISIBLE);
      ViewGroup.LayoutParams layoutParams = this.menu.panel.getLayoutParams();
      // Multiplies before dividing so integer division loses less; a 1000 px tall display gives
      // 2000 / 3 = 666 px.
      layoutParams.height = (2 * this.menu.getHostActivity().getWindowManager().getDefaultDisplay().getHeight() / 3);
      this.menu.panel.setLayoutParams(layoutParams);
      return;
    }
    int j;
    if (i == R.id.left_button1)
    {
      // Decrease steps stop at 0 and increase steps at 100, keeping values inside the seek bars'
      // 0..100 range. At progress 0 the click does nothing; at 40, 39 is saved, the pages are laid
      // out again, then the bar and label show 39.
      if (this.menu.lineSpacingBar.getProgress() > 0)
      {
        j = -1 + this.menu.lineSpacingBar.getProgress();
        // The setting is saved and the reader refreshed before the bar moves, because setProgress
        // alone never saves; the seek bar listeners save only when a drag ends.
        this.menu.onLineSpacingChanged(j);
        this.menu.lineSpacingBar.setProgress(j);
        this.menu.lineSpacingLabel.setText("行间距  " + j + "/100");
      }
    }
    else if (i == R.id.left_button2)
    {
      if (this.menu.paragraphSpacingBar.getProgress() > 0)
      {
        j = -1 + this.menu.paragraphSpacingBar.getProgress();
        this.menu.onParagraphSpacingChanged(j);
        this.menu.paragraphSpacingBar.setProgress(j);
        this.menu.paragraphSpacingLabel.setText("段间距  " + j + "/100");
      }
    }
    else if (i == R.id.left_button3)
    {
      if (this.menu.letterSpacingBar.getProgress() > 0)
      {
        j = -1 + this.menu.letterSpacingBar.getProgress();
        this.menu.onLetterSpacingChanged(j);
        this.menu.letterSpacingBar.setProgress(j);
        this.menu.letterSpacingLabel.setText("字间距  " + j + "/100");
      }
    }
    else if (i == R.id.left_button4)
    {
      if (this.menu.topMarginBar.getProgress() > 0)
      {
        j = -1 + this.menu.topMarginBar.getProgress();
        this.menu.onTopMarginChanged(j);
        this.menu.topMarginBar.setProgress(j);
        this.menu.topMarginLabel.setText("上边距  " + j + "/100");
      }
    }
    else if (i == R.id.left_button5)
    {
      if (this.menu.bottomMarginBar.getProgress() > 0)
      {
        j = -1 + this.menu.bottomMarginBar.getProgress();
        this.menu.onBottomMarginChanged(j);
        this.menu.bottomMarginBar.setProgress(j);
        this.menu.bottomMarginLabel.setText("下边距  " + j + "/100");
      }
    }
    else if (i == R.id.left_button6)
    {
      if (this.menu.horizontalMarginBar.getProgress() > 0)
      {
        j = -1 + this.menu.horizontalMarginBar.getProgress();
        this.menu.onHorizontalMarginChanged(j);
        this.menu.horizontalMarginBar.setProgress(j);
        this.menu.horizontalMarginLabel.setText("左右边距  " + j + "/100");
      }
    }
    else if (i == R.id.right_button1)
    {
      // Mirror of the decrease branches; at 100 the click is ignored.
      if (this.menu.lineSpacingBar.getProgress() < 100)
      {
        j = 1 + this.menu.lineSpacingBar.getProgress();
        this.menu.onLineSpacingChanged(j);
        this.menu.lineSpacingBar.setProgress(j);
        this.menu.lineSpacingLabel.setText("行间距  " + j + "/100");
      }
    }
    else if (i == R.id.right_button2)
    {
      if (this.menu.paragraphSpacingBar.getProgress() < 100)
      {
        j = 1 + this.menu.paragraphSpacingBar.getProgress();
        this.menu.onParagraphSpacingChanged(j);
        this.menu.paragraphSpacingBar.setProgress(j);
        this.menu.paragraphSpacingLabel.setText("段间距  " + j + "/100");
      }
    }
    else if (i == R.id.right_button3)
    {
      if (this.menu.letterSpacingBar.getProgress() < 100)
      {
        j = 1 + this.menu.letterSpacingBar.getProgress();
        this.menu.onLetterSpacingChanged(j);
        this.menu.letterSpacingBar.setProgress(j);
        this.menu.letterSpacingLabel.setText("字间距  " + j + "/100");
      }
    }
    else if (i == R.id.right_button4)
    {
      if (this.menu.topMarginBar.getProgress() < 100)
      {
        j = 1 + this.menu.topMarginBar.getProgress();
        this.menu.onTopMarginChanged(j);
        this.menu.topMarginBar.setProgress(j);
        this.menu.topMarginLabel.setText("上边距  " + j + "/100");
      }
    }
    else if (i == R.id.right_button5)
    {
      if (this.menu.bottomMarginBar.getProgress() < 100)
      {
        j = 1 + this.menu.bottomMarginBar.getProgress();
        this.menu.onBottomMarginChanged(j);
        this.menu.bottomMarginBar.setProgress(j);
        this.menu.bottomMarginLabel.setText("下边距  " + j + "/100");
      }
    }
    else if (i == R.id.right_button6)
    {
      if (this.menu.horizontalMarginBar.getProgress() < 100)
      {
        j = 1 + this.menu.horizontalMarginBar.getProgress();
        this.menu.onHorizontalMarginChanged(j);
        this.menu.horizontalMarginBar.setProgress(j);
        this.menu.horizontalMarginLabel.setText("左右边距  " + j + "/100");
      }
    }
    else if (i == R.id.btn_normal)
      // restore the preset layout style matching the current font size button
      switch (ReaderSettings.getFontSizeButtonNum())
      {
      // Any number other than 0 or 2 lands here, including 5, which every step or drag stores, so
      // after a custom tweak this button restores the medium preset and resets the number to 1.
      default:
        ReaderSettings.setFontSizeButtonNum(1);
        this.menu.applyLayoutStyle(StyleConfig.getMediumStyle(true));
        return;
      // Cases 0 and 2 store the same number they matched, since applyLayoutStyle does not set it
      // itself.
      case 0:
        ReaderSettings.setFontSizeButtonNum(0);
        this.menu.applyLayoutStyle(StyleConfig.getSmallStyle(true));
        return;
      case 2:
        ReaderSettings.setFontSizeButtonNum(2);
        this.menu.applyLayoutStyle(StyleConfig.getLargeStyle(true));
        return;
      }
  }
}
