package com.velvinor.webview;

import android.content.Context;

import java.util.ArrayList;

/**
 * 右菜单弹窗：选中项触发 webView 上对应 js 函数
 */
class RightMenuPopup extends MenuPopup {
	/** 访问外层 listener 的 host.layout.webView 与 labels */
	final RightMenuClickListener owner;

	/**
	 * @param owner 外层 listener，提供 host.layout / labels
	 * @param context 上下文
	 * @param items 子菜单项显示文本
	 */
	RightMenuPopup(RightMenuClickListener owner, Context context, ArrayList items) {
		super(context, items);
		this.owner = owner;
	}

	/** 选中项：根据 index 从外层 listener 的 labels 中取 js 函数名，并在 webView 执行 */
	@Override
	public void onItemSelected(int position) {
		owner.host.layout.webView.loadUrl("javascript:" + (String) owner.labels.get(position) + "()");
	}

	/** 弹窗方向："right" */
	@Override
	public String getSide() {
		return "right";
	}
}
