/*
 * Parses the status query's JSON reply into the result activity's fields and posts 524546 so that
 * its handler refreshes the view. A null reply is ignored.
 */
package com.velvinor.recharge;

import android.util.Log;

import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;

class ResultQueryCallback implements PayCallback {

    final RechargeActivityResult result;

    ResultQueryCallback ( RechargeActivityResult act ) {
        result = act;
    }

    @Override
    public void onResult ( String json ) {
        if ( json != null ) {
            try {
                JSONObject obj = new JSONObject ( json );
                // Fields are written in order. receipt, message and status are required and throw
                // when absent, while tip1 and tip2 fall back to null. A missing status therefore
                // leaves the earlier fields updated but skips the refresh message.
                result.receipt = obj.getString ( "receipt" );
                result.message = obj.getString ( "message" );
                result.tip1 = obj.optString ( "tip1" , null );
                result.tip2 = obj.optString ( "tip2" , null );
                Log.i ( "onQueryResult" , ( new StringBuilder ( "m:" ) ).append ( result.message ).append ( " t1:" ).append ( result.tip1 ).append ( " t2:" ).append ( result.tip2 ).toString ( ) );
                result.resultCode = obj.getInt ( "status" );
                result.handler.sendEmptyMessage ( 524546 );
            } catch ( Exception e ) {
                e.printStackTrace ( );
            }
        }
    }
}
