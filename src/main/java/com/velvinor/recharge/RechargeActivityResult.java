/*
 * Result screen for a recharge attempt: it reads the outcome from the launching intent, draws it,
 * and re-checks while the outcome is still pending. onCreate reads the extras, binds the views,
 * arms a one-shot timeout through startPolling, draws with refreshView and fetches account info
 * with startQuery(false). While resultCode is 2 and the deadline has not passed, each refreshView
 * call posts QUERY_MSG to the handler. Otherwise it draws the final layout. A result for request
 * 10664 replaces the outcome and repeats the sequence.
 */
package com.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.ui.ToastHelper;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RechargeActivityResult
    extends IydBaseActivity
{

    TextView titleView;
    TextView balanceView;
    TextView queryView;
    ProgressBar progressBar;
    LinearLayout buttonBar;
    Button primaryButton;
    Button secondaryButton;
    TextView messageView;
    TextView tip2View;
    TextView descView;
    ImageView resultIcon;
    LinearLayout pendingLayout;
    LinearLayout resultLayout;
    TextView hintView;
    String type;
    String desc;
    String title;
    /**
     * Outcome code: 2 keeps the screen pending until the deadline. The codes 1, 0 and -2 select
     * their own labels and listeners, and any other value closes the activity.
     */
    int resultCode;
    String receipt;
    String message;
    String tip1;
    String tip2;
    String payId;
    /**
     * False until refreshView first posts a pending re-check; after that, re-checks wait 1000 ms
     * instead of 10.
     */
    boolean processingShown;
    /**
     * The constructor sets 5, but readExtras replaces it with the extra, which Bundle.getInt reads
     * as 0 when absent.
     */
    int estimatedSeconds;
    /**
     * QUERY_WHAT equals the literal 32 that startQuery sends; QUERY_MSG is the what of every
     * message sendQueryDelayed posts.
     */
    final int QUERY_WHAT;
    final int QUERY_MSG;
    final int REFRESH_MSG;
    Map params;
    UserRequest requester;
    final Handler handler = new ResultMessageHandler(this);
    /**
     * One Timer with at most one pending task: schedulePoll replaces the task, and stopPolling
     * tears both down.
     */
    private Timer timer;
    private TimerTask pollTask;
    /**
     * Wall-clock time in ms after which a pending outcome is drawn as final; set by startPolling.
     */
    long deadline;

    public RechargeActivityResult()
    {
        processingShown = false;
        estimatedSeconds = 5;
        QUERY_WHAT = 32;
        QUERY_MSG = 524545;
        REFRESH_MSG = 524546;
        params = null;
        requester = null;
        timer = null;
        pollTask = null;
    }

    /**
     * Returns to the caller with result code j and extras go = i and editclear = true, then
     * closes. refreshView calls it with 4098 and 0 for unknown codes.
     */
    void finishWithResult(int i, int j)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("go", i);
        bundle.putBoolean("editclear", true);
        intent.putExtras(bundle);
        setResult(j, intent);
        finish();
    }

    /**
     * Static forwarder to finishWithResult that takes the activity as its first argument.
     */
    static void access$1300(RechargeActivityResult rechargeactivityresult, int i, int j)
    {
        rechargeactivityresult.finishWithResult(i, j);
    }

    /**
     * Asks the page data of the shared RechargeActivity.instance whether s is a card type; without
     * a live instance the answer is false.
     */
    boolean checkResult(String s)
    {
        if(RechargeActivity.instance != null){
            return RechargeActivity.instance.pageData.isCardType(s);
        }else{
            return false;
        }
    }

    static boolean access$1400(RechargeActivityResult rechargeactivityresult, String s)
    {
        return rechargeactivityresult.checkResult(s);
    }

    /**
     * The launching intent must carry extras, or getExtras yields null. desc, tip1 and tip2 stay
     * null when absent, which refreshView tests for the tips; every other string falls back to
     * empty.
     */
    private void readExtras()
    {
        Bundle bundle = getIntent().getExtras();
        type = orDefault(bundle.getString("type"), "");
        desc = orDefault(bundle.getString("desc"), null);
        title = orDefault(bundle.getString("title"), "");
        resultCode = bundle.getInt("resultcode");
        receipt = orDefault(bundle.getString("receipt"), "");
        message = orDefault(bundle.getString("message"), "");
        tip1 = orDefault(bundle.getString("tip1"), null);
        tip2 = orDefault(bundle.getString("tip2"), null);
        payId = orDefault(bundle.getString("payid"), "");
        estimatedSeconds = bundle.getInt("estimated_result_time");
    }

    /**
     * Each call cancels the pending task and schedules a fresh ResultTimeoutTask, because a
     * TimerTask cannot be scheduled twice. The Timer is created on first use.
     */
    private void schedulePoll(long l)
    {
        if(timer == null)
            timer = new Timer();
        if(timer != null)
        {
            if(pollTask != null)
                pollTask.cancel();
            pollTask = new ResultTimeoutTask(this);
            timer.schedule(pollTask, l);
            System.out.println((new StringBuilder()).append("jdoe queryTask :").append(l).append("ms").toString());
        }
    }

    private void sendQuery(boolean flag, int i, String s)
    {
        sendQueryDelayed(flag, i, s, 10);
    }

    /**
     * Posts QUERY_MSG after j ms, with flag packed as arg1 (1 or 0), i as arg2 and the text s as
     * obj; sendQuery does the same with a 10 ms delay.
     */
    private void sendQueryDelayed(boolean flag, int i, String s, int j)
    {
        System.out.println((new StringBuilder()).append("__jdoe__ query( ").append(i).append(",").append(j).append(" )").toString());
        Message msg = new Message();
        msg.what = QUERY_MSG;
        byte flagArg;
        if(flag)
            flagArg = 1;
        else
            flagArg = 0;
        msg.arg1 = flagArg;
        msg.arg2 = i;
        msg.obj = s;
        handler.sendMessageDelayed(msg, j);
    }

    /**
     * Example: estimatedSeconds 5 gives a 5000 ms timeout and a deadline five seconds ahead. With
     * 0, the deadline is now and counts as passed from the next millisecond. The product is an
     * int, so values above 2147483 seconds overflow.
     */
    private void startPolling()
    {
        schedulePoll(estimatedSeconds * 1000);
        deadline = System.currentTimeMillis() + estimatedSeconds * 1000;
    }

    /**
     * Swaps the balance text for a spinner and posts the account request tagged 32 through the
     * shared requester. With flag true it also posts an immediate pending re-check.
     */
    private void startQuery(boolean flag)
    {
        queryView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        getRequester().postPage("http://recharge.example/mobile/serverx/android/5.8", BookApiParams.buildTaggedParams(String.valueOf(32)), 32);
        if(flag)
            sendQuery(true, 1, "\u6B63\u5728\u67E5\u8BE2\u4E2D");
    }

    /**
     * Cancels the task before the Timer and nulls both. The next schedulePoll then builds a new
     * Timer, since a cancelled Timer accepts no more tasks.
     */
    private void stopPolling()
    {
        if(timer != null)
        {
            if(pollTask != null)
            {
                pollTask.cancel();
                pollTask = null;
            }
            timer.cancel();
            timer = null;
        }
    }

    final void refreshView()
    {
        titleView.setText((new StringBuilder()).append(title).append("\u5145\u503C\u7ED3\u679C").toString());
        balanceView.setText(UserSettings.getCachedNickName());
        // The final layout appears once the deadline has passed or the outcome is no longer
        // pending. Case 2 below is therefore reached only after the deadline, the only time the
        // timer is stopped here.
        if(isDeadlinePassed() || 2 != resultCode)
        {
            if(isDeadlinePassed())
                stopPolling();
            pendingLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            buttonBar.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
            // Windows line breaks in the description become plain newlines before display.
            String s = desc.replace("\r\n", "\n");
            descView.setText(s);
            // When present, tip1 replaces the generic message, and tip2 shows only alongside tip1.
            if(tip1 != null && !"".equals(tip1))
            {
                messageView.setText(tip1);
                if(tip2 != null && !"".equals(tip2))
                {
                    tip2View.setVisibility(View.VISIBLE);
                    tip2View.setText(tip2);
                } else
                {
                    tip2View.setVisibility(View.GONE);
                }
            } else
            {
                tip2View.setVisibility(View.GONE);
                messageView.setText(message);
            }
            System.out.println((new StringBuilder()).append("RechargeResultDialog DrawData() msg=").append(message).append(",tip1=").append(tip1).append(",tip2=").append(tip2).toString());
            primaryButton.setEnabled(true);
            switch(resultCode)
            {
            // Unknown codes toast the message if there is one and leave at once with go 4098 and
            // result code 0.
            default:
                if(message != null && !"".equals(message))
                    ToastHelper.makeText(this, message, Toast.LENGTH_SHORT).show();
                finishWithResult(4098, 0);
                break;

            // Pending past its deadline: no icon, and each button gets its own listener.
            case 2:
                resultIcon.setVisibility(View.GONE);
                primaryButton.setText("\u7EE7\u7EED\u5145\u503C");
                secondaryButton.setText("\u5145\u503C\u5B8C\u6210");
                primaryButton.setOnClickListener(new ResultOkClickListener(this));
                secondaryButton.setOnClickListener(new ResultDismissClickListener(this));
                break;

            // Codes 1 and 0 show a result icon and tint the message, each with its own listener
            // pair.
            case 1:
                resultIcon.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.d2130837835);
                messageView.setTextColor(0xff64bb00);
                primaryButton.setText("\u7EE7\u7EED\u5145\u503C");
                secondaryButton.setText("\u5145\u503C\u5B8C\u6210");
                primaryButton.setOnClickListener(new ResultSubmitClickListener(this));
                secondaryButton.setOnClickListener(new ResultCancelClickListener(this));
                break;

            case 0:
                resultIcon.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.d2130837823);
                messageView.setTextColor(0xffff6a00);
                primaryButton.setText("\u91CD\u8BD5");
                secondaryButton.setText("\u5176\u4ED6\u5145\u503C\u65B9\u5F0F");
                primaryButton.setOnClickListener(new ResultFinishClickListener(this));
                secondaryButton.setOnClickListener(new ResultStartClickListener(this));
                break;

            // Code -2 overrides the message set above and hides tip2 whatever tip1 holds.
            case -2: 
                tip2View.setVisibility(View.GONE);
                messageView.setText("\u82E5\u60A8\u5DF2\u652F\u4ED8\u5B8C\u6210\uFF0C\u8BF7\u9009\u62E9\u201C\u5145\u503C\u5B8C\u6210\u201D");
                resultIcon.setVisibility(View.GONE);
                primaryButton.setText("\u7EE7\u7EED\u5145\u503C");
                secondaryButton.setText("\u5145\u503C\u5B8C\u6210");
                primaryButton.setOnClickListener(new ResultDoneClickListener(this));
                secondaryButton.setOnClickListener(new ResultBackClickListener(this));
                break;
            }
            return;
        }
        // Still pending before the deadline: the first pass re-checks after 10 ms and every later
        // pass after 1000 ms.
        if(!processingShown)
        {
            processingShown = true;
            sendQuery(true, 1, "\u6B63\u5728\u5904\u7406\u4E2D");
            return;
        } else
        {
            sendQueryDelayed(true, 1, "\u6B63\u5728\u5904\u7406\u4E2D", 1000);
            return;
        }
    }

    /**
     * Built on first use from this activity and its handler, then reused for every request.
     */
    UserRequest getRequester()
    {
        if(requester == null)
            requester = new UserRequest(this, handler);
        return requester;
    }

    /**
     * Only null is replaced; an empty string is returned unchanged.
     */
    String orDefault(String s, String fallback)
    {
        if(s == null)
            s = fallback;
        return s;
    }

    /**
     * Restarts payment for payId through the shared RechargeActivity.instance, passing the current
     * channel type and id, so a live instance is required.
     */
    final void retryPay(String s)
    {
        Map map = new HashMap<>();
        map.put("channel_type", UserSettings.getChannelType());
        map.put("channel_id", UserSettings.getChannelId());
        RechargeActivity.instance.payHelper.pay2(this, payId, map);
    }

    /**
     * The comparison is strict, so at the exact deadline millisecond the outcome still counts as
     * pending.
     */
    boolean isDeadlinePassed()
    {
        return System.currentTimeMillis() > deadline;
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        switch(i)
        {
        default:
            break;

        // The returned code becomes resultCode. When an intent is present, its extras replace
        // receipt and the texts, and missing ones become null. Polling, drawing and the query then
        // restart with an immediate re-check.
        case 10664: 
            resultCode = j;
            if(intent != null)
            {
                receipt = intent.getStringExtra("receipt");
                message = intent.getStringExtra("message");
                tip1 = intent.getStringExtra("tip1");
                tip2 = intent.getStringExtra("tip2");
            }
            startPolling();
            refreshView();
            startQuery(true);
            break;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.user_recharge_result);
        // readExtras must run before startPolling, which needs estimatedSeconds, and every view
        // must be bound before refreshView draws into it.
        readExtras();
        titleView = (TextView)findViewById(R.id.tv_title);
        balanceView = (TextView)findViewById(R.id.tv_username);
        queryView = (TextView)findViewById(R.id.tv_remaining);
        progressBar = (ProgressBar)findViewById(R.id.bar_remaining);
        primaryButton = (Button)findViewById(R.id.btn_left);
        secondaryButton = (Button)findViewById(R.id.btn_right);
        descView = (TextView)findViewById(R.id.tv_tishi_02);
        messageView = (TextView)findViewById(R.id.tv_result);
        tip2View = (TextView)findViewById(R.id.tv_result_1);
        resultIcon = (ImageView)findViewById(R.id.icon_result);
        pendingLayout = (LinearLayout)findViewById(R.id.query_progressBar);
        hintView = (TextView)findViewById(R.id.tv_progress);
        buttonBar = (LinearLayout)findViewById(R.id.btn_layout);
        resultLayout = (LinearLayout)findViewById(R.id.linearLayout2);
        startPolling();
        refreshView();
        startQuery(false);
        (new BottomButtons(this)).setPrimaryButton(new ResultConfirmClickListener(this)).setSecondaryButton(new ResultRetryClickListener(this));
    }

}
