package com.velvinor.webview;

import android.view.View;

import java.util.ArrayList;

/**
 * 左菜单项的点击监听器：弹出对应的 LeftMenuPopup，并以左菜单锚点为基准下方展示
 */
class LeftMenuClickListener implements View.OnClickListener {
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
	LeftMenuClickListener(WebFragment host, ArrayList items, ArrayList labels) {
		this.host = host;
		this.items = items;
		this.labels = labels;
	}

	/** 创建 LeftMenuPopup 并挂到左菜单按钮下方展示 */
	@Override
	public void onClick(View v) {
		new LeftMenuPopup(this, host.activity, items).showBelow(host.layout.leftAnchor);
	}
}
