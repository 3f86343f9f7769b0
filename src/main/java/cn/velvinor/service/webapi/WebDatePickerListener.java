/*
 * Passes a date picked in a dialog back to the page by calling a named JavaScript function.
 */
package cn.velvinor.service.webapi;

import android.app.DatePickerDialog;
import android.webkit.WebView;
import android.widget.DatePicker;

class WebDatePickerListener implements DatePickerDialog.OnDateSetListener {
    final JsBridge owner;
    final WebView webView;
    final String callbackName;

    WebDatePickerListener(JsBridge jsBridge, WebView _webView, String _callbackName) {
        owner = jsBridge;
        webView = _webView;
        callbackName = _callbackName;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months start at 0, so month + 1 makes them 1-based: month 0, day 15 calls
        // name(year,1,15).
        webView.loadUrl("javascript:" + callbackName + "(" + year + "," + (month + 1) + "," + day + ")");
    }
}
