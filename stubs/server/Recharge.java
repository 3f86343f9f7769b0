// Stand-in for the app's servers (not their code): the account and recharge endpoints of BookServer.
package server;

/**
 * serverx tags over the server's accounts and the billing stand-in ({@link Billing}):
 * <ul>
 * <li>32, the account: {tag, flag:1, accountInfo:{accountID, loginName, logoUrl, cookie,
 * remainPoint, remainPointStr, ticketSum, unit}, monthStatus, grade:{name, lv}, messType:{cmd:{key}},
 * activeStatus, regChannel:{smsTo, smsContent}, bindMsg, mobile}, as AccountInfo.parseAccountInfo
 * reads it; 404 for an unknown user.</li>
 * <li>169, a recharge's outcome (orderId, receipt, rechargeType, verifyNum): {tag, flag,
 * rechargeStatus, tipTitle, tipDesc, msg, remainPointStr} as the billing service decided the
 * order of that receipt: flag 1 and rechargeStatus 1 when paid, -1 when it ended unpaid, 0 while
 * the billing service cannot be asked.</li>
 * </ul>
 * Both first credit the user with the points of the billing orders paid since the last time.
 */
final class Recharge {
    private final Accounts accounts;

    Recharge(Accounts accounts) {
        this.accounts = accounts;
    }

    private static BookServer.Reply fail(int status, int tag, String msg) {
        return BookServer.Reply.json(status, Json.obj().put("tag", tag).put("flag", 0).put("msg", msg), msg);
    }

    /** Adds the points of the user's newly paid billing orders; returns the balance. */
    private long credit(Accounts.User u) {
        Billing billing = Billing.running();
        long added = billing == null ? 0 : billing.takePaid(u.id);
        synchronized (accounts) {
            u.points += added;
            return u.points;
        }
    }

    /** Tag 32: the user's account and balance. */
    BookServer.Reply account(Params p) {
        Accounts.User u = accounts.find(p.last("user"));
        if (u == null) {
            return fail(404, 32, "unknown user");
        }
        long points = credit(u);
        int lv;
        String nickName;
        boolean bound;
        synchronized (accounts) {
            lv = accounts.level(u);
            nickName = u.nickName;
            bound = u.sim != null;
        }
        Json.Obj body = Json.obj().put("tag", 32).put("flag", 1)
                .put("accountInfo", Json.obj()
                        .put("accountID", Long.parseLong(u.id))
                        .put("loginName", nickName)
                        .put("logoUrl", "http://s.bookapp.example/mobile/reader/bs/avatar/" + u.id + ".png")
                        .put("cookie", u.uuid)
                        .put("remainPoint", points)
                        .put("remainPointStr", points + Accounts.POINT_UNIT)
                        .put("ticketSum", 0)
                        .put("unit", Accounts.POINT_UNIT))
                .put("monthStatus", 0)
                .put("grade", Json.obj().put("name", Accounts.levelName(lv)).put("lv", lv))
                .put("messType", Json.obj().put("cmd", Json.obj().put("key", "")))
                .put("activeStatus", bound ? 1 : 0)
                .put("regChannel", Json.obj().put("smsTo", "").put("smsContent", ""))
                .put("bindMsg", "绑定手机号后可以使用短信充值")
                .put("mobile", "");
        return BookServer.Reply.json(200, body, "user " + u.id + " " + points + " points");
    }

    /** Tag 169: the outcome of the billing order whose receipt_data is "receipt". */
    BookServer.Reply verify(Params p) {
        Accounts.User u = accounts.find(p.last("user"));
        if (u == null) {
            return fail(404, 169, "unknown user");
        }
        Billing billing = Billing.running();
        Billing.Order o = billing == null ? null : billing.find(p.last("receipt"));
        long points = credit(u);
        int status;
        String title;
        String msg;
        if (billing == null) {
            status = 0;
            title = "正在确认";
            msg = "暂时查不到支付结果，请稍后再试";
        } else if (o == null || !o.userId.equals(u.id)) {
            status = -1;
            title = "充值失败";
            msg = "没有找到这笔充值";
        } else if (o.paid) {
            status = 1;
            title = "充值成功";
            msg = o.points() + Accounts.POINT_UNIT + "已到账";
        } else {
            status = -1;
            title = "充值失败";
            msg = o.message;
        }
        return BookServer.Reply.json(200, Json.obj().put("tag", 169).put("flag", status == 1 ? 1 : 0)
                .put("rechargeStatus", status).put("tipTitle", title).put("tipDesc", msg).put("msg", msg)
                .put("remainPointStr", points + Accounts.POINT_UNIT),
                "order " + p.last("orderId") + " receipt " + p.last("receipt") + " status " + status);
    }
}
