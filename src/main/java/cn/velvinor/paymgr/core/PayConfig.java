/*
 * Holds the settings of one payment request for the activity. The constructor sets these defaults:
 * retryCount 30, pollEnabled true, mode "immediate", pollIntervalSec 60, pollTimeoutSec 1800 (30 ×
 * 60) and defaultResult "fail".
 */
package cn.velvinor.paymgr.core;

class PayConfig {
	final IydpayActivity activity;

    double price;
    int quantity;
    String goodsName;
    String goodsDesc;
    String notifyUrl;
    String[] channelList;
    boolean safemode;
    String[] allowedChannels;
    String[] excludedChannels;
    boolean needReceipt;
    String productName;
    String productDesc;
    String currency;
    int state;
    String[] keywords;
    String[] tags;
    boolean enabled;
    String[] extraParams;
    int retryCount;
    boolean pollEnabled;
    String mode;
    int pollIntervalSec;
    int pollTimeoutSec;
    String defaultResult;

    PayConfig(IydpayActivity activity) {
        this.activity = activity;
        this.retryCount = 30;
        this.pollEnabled = true;
        this.mode = "immediate";
        this.pollIntervalSec = 60;
        this.pollTimeoutSec = 30 * 60;
        this.defaultResult = "fail";
    }
}
