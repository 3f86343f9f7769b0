/*
 * Applies messages to the result screen's views on the handler's thread. Code 32 shows the outcome
 * of an account query. Code 524545 switches to the pending layout and starts a status query, whose
 * ResultQueryCallback later posts 524546. Code 524546 redraws through refreshView. Any exception
 * is printed and swallowed, so one bad message does not escape the handler.
 */
package com.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.miverel.sunshinereader.logo.AccountInfo;

import java.util.HashMap;

class ResultMessageHandler extends Handler {

    final RechargeActivityResult result;

    ResultMessageHandler ( RechargeActivityResult act ) {
        result = act;
    }

    public void handleMessage ( Message msg ) {
        try {
            switch ( msg.what ) {
            default:
                break;

            case 32:
                // Only a flag of 1 with a payload string is handled; anything else leaves the
                // views unchanged.
                if ( msg.arg1 == 1 && msg.obj != null ) {
                    AccountInfo ai = new AccountInfo ( );
                    result.progressBar.setVisibility ( View.GONE );
                    result.queryView.setVisibility ( View.VISIBLE );
                    if ( ai.parseAccountInfo ( ( String ) msg.obj ) ) {
                        result.queryView.setText ( ai.remainPointStr );
                    } else {
                        result.queryView.setText ( "\u83B7\u53D6\u5931\u8D25" ); // 获取失败
                    }
                }
                break;

            case 524545: 
                // With arg1 of 1 the query is skipped once the deadline has passed; other arg1
                // values always query.
                if ( msg.arg1 == 1 && result.isDeadlinePassed ( ) ) {
                    break;
                }
                result.pendingLayout.setVisibility ( View.VISIBLE );
                result.resultIcon.setVisibility ( View.GONE );
                result.messageView.setVisibility ( View.GONE );
                result.tip2View.setVisibility ( View.GONE );
                result.buttonBar.setVisibility ( View.GONE );
                result.resultLayout.setVisibility ( View.GONE );
                result.hintView.setText ( ( String ) msg.obj );
                HashMap params = new HashMap ( );
                params.put ( "receipt", result.receipt );
                // arg2 is sent as its decimal string, e.g. 3 becomes "3".
                params.put ( "verify_nums", ( new StringBuilder ( ) ).append ( msg.arg2 ).toString ( ) );
                RechargeActivity.instance.payHelper.query3 ( new ResultQueryCallback ( result ) , params );
                break;

            case 524546: 
                result.refreshView ( );
                break;
            }
        } catch ( Exception e ) {
            e.printStackTrace ( );
        }
    }
}
