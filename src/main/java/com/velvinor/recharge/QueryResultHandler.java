/*
 * Handler of the quick recharge screen that turns server replies and timer messages into screen
 * updates and runs the payment status loop. Message 524545 shows a loading dialog and posts a
 * verify request built from the order id and stored receipt. That request is tagged 1690, the same
 * code this handler treats as the verify reply. The reply then finishes the recharge, shows the
 * result once polling has expired, or asks for another poll. Message 32 fills in the balance and
 * bound phone, 1691 finishes with the reply's flag, and 524546 shows the result. Exceptions are
 * printed, and handling continues with the next message.
 */
package com.velvinor.recharge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miverel.sunshinereader.logo.AccountInfo;
import com.miverel.sunshinereader.logo.BookApiParams;

import org.json.JSONException;
import org.json.JSONObject;

class QueryResultHandler
    extends Handler
{

    final RechargeActivityQuick quick;

    @Override
    public void handleMessage(Message message)
    {
        try
        {
            switch(message.what)
            {
            // Account info reply. The spinner gives way to the balance text whatever the outcome;
            // arg1 == 1 with a non-null body marks a successful fetch.
            case 32:
                quick.progressBar.setVisibility(View.GONE);
                quick.remainText.setVisibility(View.VISIBLE);
                if(message.arg1 == 1 && message.obj != null)
                {
                    AccountInfo accountinfo = new AccountInfo();
                    // If parsing fails, or the fetch itself failed, the balance text gets the same
                    // failure string in both branches below.
                    if(accountinfo.parseAccountInfo((String)message.obj))
                    {
                        quick.remainText.setText(accountinfo.remainPointStr);
                        String mobile = accountinfo.mobile;
                        String bindMsg = accountinfo.bindMsg;
                        if(TextUtils.isEmpty(mobile))
                        {
                            quick.smsTipText.setText("\u5F53\u524D\u7ED1\u5B9A\u7684\u624B\u673A\u53F7\uFF1A\u65E0");
                            quick.smsButton.setText("\u7ED1\u5B9A\u624B\u673A\u53F7");
                        } else
                        {
                            try
                            {
                                // Masks the middle digits: 12345678901 becomes 123****8901. A
                                // number shorter than 11 characters throws and is shown unmasked,
                                // and a longer one loses everything after the eleventh character.
                                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                            }
                            catch(Exception exception)
                            {
                                // number too short to mask, shown as it is
                            }
                            quick.smsTipText.setText("\u5F53\u524D\u7ED1\u5B9A\u7684\u624B\u673A\u53F7\uFF1A" + mobile);
                            quick.smsButton.setText("\u91CD\u65B0\u7ED1\u5B9A");
                        }
                        quick.cardTipText.setText(bindMsg);
                        break;
                    }
                    quick.remainText.setText("\u83B7\u53D6\u5931\u8D25");
                    break;
                }
                quick.remainText.setText("\u83B7\u53D6\u5931\u8D25");
                break;

            // Verify reply. A flag of 1 ends polling and finishes the recharge; otherwise the
            // tips, message and balance are kept for the result view.
            case 1690:
                if(message.arg1 == 1 && message.obj != null)
                {
                    String result = (String)message.obj;
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        quick.resultOk = 1 == jsonobject.optInt("flag");
                        if(quick.resultOk)
                        {
                            quick.cancelPolling();
                            quick.finishRecharge();
                            break;
                        }
                        quick.tipOne = jsonobject.optString("tipTitle");
                        quick.tipTwo = jsonobject.optString("tipDesc");
                        quick.resultMessage = jsonobject.optString("msg");
                        quick.remainText.setText(jsonobject.optString("remainPointStr"));
                        // rechargeStatus maps to resultCode: -1 gives 0, 1 gives 1, and anything
                        // else gives 2, including a missing field read as 0.
                        switch(jsonobject.optInt("rechargeStatus", 0))
                        {
                        case -1:
                            quick.resultCode = 0;
                            break;
                        case 1:
                            quick.resultCode = 1;
                            break;
                        default:
                            quick.resultCode = 2;
                            break;
                        }
                        // The loop stops here only for code 2 once polling is active and expired.
                        // Codes 0 and 1, and code 2 before expiry, all reach the poll request
                        // below.
                        if(quick.pollingActive && quick.isExpired() && 2 == quick.resultCode)
                        {
                            quick.cancelPolling();
                            quick.showResult();
                            break;
                        }
                        // Asks sendPollMessage for another poll with true, 1 and 1000 ms. Within
                        // this handler, a flag of 1 and the expiry check above are the only exits
                        // from the loop.
                        quick.sendPollMessage(true, 1, 1000L);
                    }
                    catch(JSONException jsonexception)
                    {
                        // A body that is not JSON is only logged and no new poll is requested, so
                        // the loop stops here.
                        jsonexception.printStackTrace();
                    }
                }
                // A failed reply, with arg1 not 1 or no body, also requests no further poll.
                break;

            // Final confirmation reply: the recharge finishes either way, with resultOk taken from
            // the flag, or false when the body cannot be parsed.
            case 1691:
                if(message.arg1 == 1 && message.obj != null)
                {
                    String result = (String)message.obj;
                    try
                    {
                        JSONObject jsonobject = new JSONObject(result);
                        quick.resultOk = 1 == jsonobject.optInt("flag");
                        quick.finishRecharge();
                    }
                    catch(Exception exception)
                    {
                        quick.resultOk = false;
                        quick.finishRecharge();
                    }
                }
                break;

            case 524545:
                {
                    // A tick that arrives after active polling has expired posts no new request.
                    if(quick.pollingActive && quick.isExpired())
                        break;
                    quick.showLoading("\u6B63\u5728\u5904\u7406\u4E2D");
                    String type = "";
                    // The type starts as the selected channel's type; optString keeps it when the
                    // receipt JSON has no type field of its own.
                    PaymentChannel channel = quick.getBookItem(quick.selectedPackage, quick.selectedIndex);
                    if(channel != null)
                        type = channel.type;
                    String receiptData = "";
                    try
                    {
                        JSONObject jsonobject = new JSONObject(quick.receipt);
                        receiptData = jsonobject.optString("receipt_data", "");
                        type = jsonobject.optString("type", type);
                    }
                    catch(Exception exception)
                    {
                        // no stored pay result: verify with the channel's type only
                    }
                    // The tick's arg1 is passed through as the last verify parameter.
                    int i = message.arg1;
                    // The request is tagged 1690, matching the verify-reply case above, which
                    // closes the poll loop.
                    quick.getHttpClient().postPage("http://recharge.example/mobile/serverx/android/5.8",
                            BookApiParams.buildPaymentVerifyParams(quick.orderId, receiptData, type, i), 1690);
                    break;
                }

            // Code posted by QueryTimerTask after it forces the deadline into the past.
            case 524546:
                quick.showResult();
                break;

            default:
                break;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    QueryResultHandler(RechargeActivityQuick rechargeactivityquick)
    {
        super();
        quick = rechargeactivityquick;
    }
}
