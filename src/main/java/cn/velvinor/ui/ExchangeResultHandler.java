/*
 * Shows the result of the exchange-user request. For message 0, when arg1 is 1 and obj holds a
 * body, the body is parsed and shown as a toast. Otherwise the code in arg2 goes to
 * BookPaths.showMessage. Any other what value is ignored.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.miverel.sunshinereader.logo.BookPaths;

final class ExchangeResultHandler extends Handler {
    final Context context;

    ExchangeResultHandler(Context ctx) {
        super();
        this.context = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (msg.arg1 == 1 && msg.obj != null) {
                    // parseExchangeResult returns null when the body is not JSON or lacks the
                    // expected keys, so message can be null here.
                    String message = ExchangeUserHelper.parseExchangeResult(msg.obj.toString());
                    ToastHelper.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    BookPaths.showMessage(msg.arg2, context);
                }
                break;

            default:
                break;
        }
    }
}
