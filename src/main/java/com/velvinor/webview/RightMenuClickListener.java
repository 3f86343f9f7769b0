package com.velvinor.webview;

import android.view.View;

import java.util.ArrayList;

/**
 * 右菜单项的点击监听器：弹出对应的 RightMenuPopup，并以右菜单锚点为基准下方展示
 */
class RightMenuClickListener implements View.OnClickListener {
	/** 外层 WebFragment 引用找到 activity/layout/webView */
	final WebFragment host;
	/** 子菜单项显示文本 */
	final ArrayList items;
	/** js 函数名列表 */
	final ArrayList labels;

	/**
	 * @param host 外层 WebFragment
	 * @param items 子菜单项显示文本
	 * @param labels js 函数名列表
	 */
	RightMenuClickListener(WebFragment host, ArrayList items, ArrayList labels) {
		this.host = host;
		this.items = items;
		this.labels = labels;
	}

	/** 创建 RightMenuPopup 并挂到右菜单按钮下方展示 */
	@Override
	public void onClick(View v) {
		new RightMenuPopup(this, host.activity, items).showBelow(host.layout.rightAnchor);
	}

}
