/*
 * Shows a fixed short toast on the popup's context when the submitted text is empty.
 */
package cn.velvinor.ui;

import android.widget.Toast;

class EmptyContentToast implements Runnable {

    final CommentSubmitListener outer;

    EmptyContentToast(CommentSubmitListener outer){
        this.outer = outer;
    }

    @Override
    public void run() {
        ToastHelper.makeText(outer.outer.context, "内容不能为空", Toast.LENGTH_SHORT).show();
    }
}
