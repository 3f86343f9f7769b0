package com.velvinor.webview;

import android.view.View;

/**
 * 按钮被点击时调用 webView 上指定的 js 方法
 */
class JsCallClickListener implements View.OnClickListener {
	/** 外层 WebFragment 引用 */
	final WebFragment host;
	/** js 函数名，点击时以 javascript:xxx() 形式注入 */
	final String jsFunc;

	/**
	 * @param host 外层 WebFragment
	 * @param jsFunc js 函数名
	 */
	JsCallClickListener(WebFragment host, String jsFunc) {
		this.host = host;
		this.jsFunc = jsFunc;
	}

	/** 注入 javascript 调用 */
	@Override
	public void onClick(View v) {
		host.layout.webView.loadUrl("javascript:" + jsFunc + "()");
	}

}
