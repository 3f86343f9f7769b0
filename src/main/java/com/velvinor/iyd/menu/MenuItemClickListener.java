/*
 * Dispatches taps on the menu grid by position 0 to 9, the same indices used by TxtReaderMenu's
 * itemEnabled flags and icon tables. Most positions dismiss the menu and then open a sub-menu
 * fragment, an activity or the error screen through the owner. On a PDF several positions are
 * blocked, and positions 6 and 7 instead switch automatic and manual clipping in MuPDFActivity. On
 * other books position 6 flips the day/night mode and refreshes both the menu and the reader.
 */
package com.velvinor.iyd.menu;

import android.view.View;
import android.widget.AdapterView;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderOverlay;
import com.velvinor.iyd.ReaderSettings;
import com.miverel.mupdf.MuPDFActivity;

// 菜单
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final TxtReaderMenu owner;
	/**
	 * The whole menu layout from initGrid; a blocked item disables this layout and returns without
	 * dismissing the menu.
	 */
	final View menuView;

	MenuItemClickListener(TxtReaderMenu owner, View view) {
		this.owner = owner;
		this.menuView = view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView,
			int position, long id) {
		switch (position) {
		case 0:
			owner.dismissMenu();
			// 目录
			if (owner.isPdf) {
				owner.openToc();
			} else {
				owner.openTocActivity("mulu");
			}
			break;
		case 1:// 报错，pdf不需要
			// 屏蔽
			if (owner.isPdf) {
				menuView.setEnabled(false);
				return;
			}
			owner.dismissMenu();
			owner.showReaderError();
			break;
		case 2:// 跟帖
			// PDF屏蔽书评功能
			if (owner.isPdf) {
				menuView.setEnabled(false);
				return;
			}
			owner.dismissMenu();
			owner.openComments();
			break;
		case 3:// 版式
			if (owner.isPdf) {
				menuView.setEnabled(false);
				return;
			}
			owner.dismissMenu();
			// Pops one more back-stack entry before the layout menu is shown.
			if (owner.getActivity() != null && owner.getActivity().getSupportFragmentManager() != null) {
				// 隐藏菜单
				owner.getActivity().getSupportFragmentManager().popBackStack();
			}
			owner.showLayoutFragment();
			break;
		case 4:// 跳转
			owner.dismissMenu();
			owner.showJumpFragment();
			break;
		case 5:// 亮度
			owner.dismissMenu();
			owner.showLightFragment();
			break;
		case 6:// 日间/夜间切换，PDF切换自动裁切
			// The help book blocks this item before any PDF or day/night handling; on a PDF with
			// no MuPDF instance a tap does nothing and the menu stays open.
			if (owner.isHelpBook) {
				menuView.setEnabled(false);
				return;
			}
			if (owner.isPdf) {
				if (MuPDFActivity.instance != null) {
					if (!MuPDFActivity.instance.getClipAuto()) {
						MuPDFActivity.instance.openClipAuto();
					} else {
						MuPDFActivity.instance.closeClipAuto();
					}
					owner.dismissMenu();
				}
			} else {
				// Mode 0 becomes 1, and 1 or any other value becomes 0.
				if (ReaderSettings.getDayNightMode() == 0) {
					ReaderSettings.setDayNightMode(1);
				} else {
					ReaderSettings.setDayNightMode(0);
				}
				ReaderOverlay.applyTheme();
				// Rebuilds icons, labels and enabled flags for the new mode and pushes them into
				// the adapter, then recolours and redraws the reader where it exists.
				owner.buildMenuItems();
				owner.menuAdapter.setEnabled(owner.itemEnabled);
				owner.menuAdapter.notifyDataSetChanged();

				if (ReaderActivity.activity != null) {
					ReaderActivity.activity.updateTextColors();
					ReaderActivity.activity.updateReadMenuBackground();
				}
				if (ReaderActivity.bookView != null) {
					ReaderActivity.bookView.refreshPages(true);
					ReaderActivity.bookView.postInvalidate();
				}
			}
			break;
		case 7:// 字体，PDF为手动裁切
			owner.dismissMenu();
			if (owner.isPdf) {
				if (MuPDFActivity.instance != null) {
					MuPDFActivity.instance.openClipManualView();
				}
			} else {
				owner.showFontFragment();
			}
			break;
		case 8:// 背景
			if (owner.isPdf) {
				menuView.setEnabled(false);
				return;
			}
			// In mode 1 a tap here does nothing, matching the item being disabled in that mode.
			if (ReaderSettings.getDayNightMode() == 0) {
				owner.dismissMenu();
				owner.showBackgroundFragment();
			}
			break;
		case 9:// 更多
			if (owner.isPdf) {
				menuView.setEnabled(false);
				return;
			}
			owner.dismissMenu();
			owner.showMoreFragment();
			break;
		}
	}
}
