/*
 * Handles the buttons of the ReaderStyleMenu layout panel, dispatching on the clicked view's id.
 * Header and footer toggles set their margin to 0 or to a preset from the medium style, the status
 * toggle switches the window in or out of full screen, and btn_normal restores the preset style
 * for the current font size button. btn_more expands the panel, and the numbered left and right
 * buttons step one of six layout values by 1 within 0–100, pushing each new value to the style
 * callback, its seek bar and its label.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.menu.base.StyleConfig;
import cn.velvinor.webreader.reader.Bookmark;

import com.velvinor.iyd.ReaderSettings;

class ToolbarClickListener implements View.OnClickListener {

	final ReaderStyleMenu layoutFragment;

	ToolbarClickListener(ReaderStyleMenu myFrg) {
		this.layoutFragment = myFrg;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_header
				|| id == R.id.layout_header) {
			// When headerButton is selected the top margin goes to 0; otherwise it takes the
			// medium style's paddingMedium. The selected state itself is not changed here.
			if (layoutFragment.headerButton.isSelected() == true)
				layoutFragment.onTopMarginChanged(0);
			else {
				layoutFragment.onTopMarginChanged(StyleConfig.getMediumStyle(false).paddingMedium);
			}

		} else if (id == R.id.btn_footer
				|| id == R.id.layout_footer) {
			// Mirrors the header branch, but its non-zero value is the medium style's
			// paddingLarge.
			if (layoutFragment.footerButton.isSelected() == true)
				layoutFragment.onBottomMarginChanged(0);
			else {
				layoutFragment.onBottomMarginChanged(StyleConfig.getMediumStyle(false).paddingLarge);
			}

		} else if (id == R.id.btn_status
				|| id == R.id.layout_status) {
			// The current page is reopened from its bookmark before the status setting changes.
			Bookmark cur = ReadingJoyApp.webReader.readerView
					.getCurrentBookmark();
			ReadingJoyApp.webReader.readerView
					.openBookmark(cur);
			if (layoutFragment.statusButton.isSelected()) {
				layoutFragment.statusButton.setSelected(false);
				ReaderStyleMenu.setStatusShown(false);
				// FLAG_FULLSCREEN in both value and mask sets that bit, hiding the status bar.
				ReadingJoyApp.webReader.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				layoutFragment.statusButton.setSelected(true);
				ReaderStyleMenu.setStatusShown(true);
				// setFlags only changes bits inside the mask; FORCE_NOT_FULLSCREEN lies outside
				// FLAG_FULLSCREEN, so (flags & mask) is 0 and the net effect is clearing
				// FLAG_FULLSCREEN.
				ReadingJoyApp.webReader.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} else if (id == R.id.btn_normal) {
			// Captured before saveStyle and updateToggleStates, so the check below sees the status
			// toggle as it was when clicked.
			boolean boolST = (layoutFragment.statusButton.isSelected() == true);
			// Font size button 0 saves the small style and 2 saves the large style. Any other value
			// saves the default (medium) style.
			switch (ReaderSettings.getFontSizeButtonNum()) {
			case 0:
				ReaderStyleMenu.saveStyle(StyleConfig.getSmallStyle(false));
				break;
			case 2:
				ReaderStyleMenu.saveStyle(StyleConfig.getLargeStyle(false));
				break;
			default:
				ReaderStyleMenu.saveStyle(StyleConfig.getMediumStyle(false));
				break;

			}
			// Toggles and seek bar labels are refreshed from the saved style before the current
			// page is reopened.
			layoutFragment.updateToggleStates();
			layoutFragment.updateSeekBarLabels();
			Bookmark cur = ReadingJoyApp.webReader.readerView
					.getCurrentBookmark();
			ReadingJoyApp.webReader.readerView
					.openBookmark(cur);
			// With the status toggle selected at click time FLAG_FULLSCREEN is set again;
			// otherwise the reader view is only asked to lay itself out again.
			if (boolST)
				ReadingJoyApp.webReader.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				ReadingJoyApp.webReader.readerView.requestLayout();
		} else if (id == R.id.btn_more
				|| id == R.id.layout_more) {
			// Hides hiddenButton, reveals the scroll view and sets the panel to two thirds of the
			// display height with integer math, e.g. 1280 × 2 / 3 = 853.
			layoutFragment.hiddenButton.setVisibility(View.GONE);
			layoutFragment.scrollView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layp = layoutFragment.panel
					.getLayoutParams();
			layp.height = layoutFragment.getActivity().getWindowManager()
					.getDefaultDisplay().getHeight() * 2 / 3;
			layoutFragment.panel.setLayoutParams(layp);
		} else if (id == R.id.right_button4) {
			// Each right/left pair below steps its bar by +1 or -1, stopping at 100 or 0, then
			// updates the style callback, the bar and the label in that order, e.g. progress 40
			// becomes 41 and the label ends "41/100". Pairs map as 1 line spacing, 2 paragraph
			// spacing, 3 character spacing, 4 top margin, 5 bottom margin, 6 horizontal margin.
			if (layoutFragment.topMarginBar.getProgress() < 100) {
				int p = layoutFragment.topMarginBar.getProgress() + 1;
				layoutFragment.onTopMarginChanged(p);
				layoutFragment.topMarginBar.setProgress(p);
				layoutFragment.topMarginLabel.setText("上边距  " + p + "/100");
			}
		} else if (id == R.id.left_button4) {
			if (layoutFragment.topMarginBar.getProgress() > 0) {
				int p = layoutFragment.topMarginBar.getProgress() - 1;
				layoutFragment.onTopMarginChanged(p);
				layoutFragment.topMarginBar.setProgress(p);
				layoutFragment.topMarginLabel.setText("上边距  " + p + "/100");
			}
		} else if (id == R.id.right_button5) {
			if (layoutFragment.bottomMarginBar.getProgress() < 100) {
				int p = layoutFragment.bottomMarginBar.getProgress() + 1;
				layoutFragment.onBottomMarginChanged(p);
				layoutFragment.bottomMarginBar.setProgress(p);
				layoutFragment.bottomMarginLabel.setText("下边距  " + p + "/100");
			}
		} else if (id == R.id.left_button5) {
			if (layoutFragment.bottomMarginBar.getProgress() > 0) {
				int p = layoutFragment.bottomMarginBar.getProgress() - 1;
				layoutFragment.onBottomMarginChanged(p);
				layoutFragment.bottomMarginBar.setProgress(p);
				layoutFragment.bottomMarginLabel.setText("下边距  " + p + "/100");
			}
		} else if (id == R.id.right_button3) {
			if (layoutFragment.charSpacingBar.getProgress() < 100) {
				int p = layoutFragment.charSpacingBar.getProgress() + 1;
				layoutFragment.onCharSpacingChanged(p);
				layoutFragment.charSpacingBar.setProgress(p);
				layoutFragment.charSpacingLabel.setText("字间距  " + p + "/100");
			}
		} else if (id == R.id.left_button3) {
			if (layoutFragment.charSpacingBar.getProgress() > 0) {
				int p = layoutFragment.charSpacingBar.getProgress() - 1;
				layoutFragment.onCharSpacingChanged(p);
				layoutFragment.charSpacingBar.setProgress(p);
				layoutFragment.charSpacingLabel.setText("字间距  " + p + "/100");
			}
		} else if (id == R.id.right_button2) {
			if (layoutFragment.paragraphSpacingBar.getProgress() < 100) {
				int p = layoutFragment.paragraphSpacingBar.getProgress() + 1;
				layoutFragment.onParagraphSpacingChanged(p);
				layoutFragment.paragraphSpacingBar.setProgress(p);
				layoutFragment.paragraphSpacingLabel.setText("段间距  " + p + "/100");
			}
		} else if (id == R.id.left_button2) {
			if (layoutFragment.paragraphSpacingBar.getProgress() > 0) {
				int p = layoutFragment.paragraphSpacingBar.getProgress() - 1;
				layoutFragment.onParagraphSpacingChanged(p);
				layoutFragment.paragraphSpacingBar.setProgress(p);
				layoutFragment.paragraphSpacingLabel.setText("段间距  " + p + "/100");
			}
		} else if (id == R.id.right_button1) {
			if (layoutFragment.lineSpacingBar.getProgress() < 100) {
				int p = layoutFragment.lineSpacingBar.getProgress() + 1;
				layoutFragment.onLineSpacingChanged(p);
				layoutFragment.lineSpacingBar.setProgress(p);
				layoutFragment.lineSpacingLabel.setText("行间距  " + p + "/100");
			}
		} else if (id == R.id.left_button1) {
			if (layoutFragment.lineSpacingBar.getProgress() > 0) {
				int p = layoutFragment.lineSpacingBar.getProgress() - 1;
				layoutFragment.onLineSpacingChanged(p);
				layoutFragment.lineSpacingBar.setProgress(p);
				layoutFragment.lineSpacingLabel.setText("行间距  " + p + "/100");
			}
		} else if (id == R.id.right_button6) {
			if (layoutFragment.horizontalMarginBar.getProgress() < 100) {
				int p = layoutFragment.horizontalMarginBar.getProgress() + 1;
				layoutFragment.onHorizontalMarginChanged(p);
				layoutFragment.horizontalMarginBar.setProgress(p);
				layoutFragment.horizontalMarginLabel.setText("左右边距  " + p + "/100");
			}
		} else if (id == R.id.left_button6) {
			if (layoutFragment.horizontalMarginBar.getProgress() > 0) {
				int p = layoutFragment.horizontalMarginBar.getProgress() - 1;
				layoutFragment.onHorizontalMarginChanged(p);
				layoutFragment.horizontalMarginBar.setProgress(p);
				layoutFragment.horizontalMarginLabel.setText("左右边距  " + p + "/100");
			}
		}
	}
}
