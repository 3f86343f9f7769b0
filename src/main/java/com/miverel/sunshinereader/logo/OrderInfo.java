package com.miverel.sunshinereader.logo;

/**
 * The server's reply to an order or download request (BookDownLoad.parseRechargeInfo): what to
 * show ("pop", "msg"), where to download ("url"), the account balance ("remain"), the ordered
 * chapters ("order": from, to, id, size, point, packType, bookName) and the command key of
 * "messType".
 */
public class OrderInfo {
    public int tag;
    public String pop;
    public String msg;
    public String url;
    public String remain;
    public int sendDelay;
    public int activeStatus;
    public int monthStatus;
    public int flag;
    public String vipHelp;
    public String monthHelp;
    public String activeHelp;
    public String cmdKey;

    public String orderId;
    public String from;
    public String to;
    public int size;
    public String point;
    public String packType;
    public String bookName;
}
