// Stand-in for the app's servers (not their code): switching a device to another account.
package server;

import java.nio.charset.StandardCharsets;

/**
 * s.bookapp.example/mobile/reader/bs/account/exchangeUser:
 * <ul>
 * <li>action=doExchange&amp;who=USER (with the app's device fields): binds the asking device to
 * account USER, so the device's next registration finds that account. Reply {flag, msg}: flag 1
 * when done, 0 with the reason otherwise.</li>
 * <li>action=toExchange: the switch page, a form for the account id whose client_doExchangeUser()
 * (the screen's button) posts doExchange with the fields of the page's own query (the app's device
 * fields) and then asks the app, through its bridge, to switch.</li>
 * </ul>
 */
final class AccountSwitch {
    static final String HOST = "s.bookapp.example";
    static final String PATH = "/mobile/reader/bs/account/exchangeUser";

    static BookServer.Reply answer(Accounts accounts, Params p) {
        String action = p.last("action");
        if ("toExchange".equals(action)) {
            return page();
        }
        if (!"doExchange".equals(action)) {
            return BookServer.Reply.json(400, Json.obj().put("flag", 0).put("msg", "unknown action"), "exchangeUser action '" + action + "'");
        }
        String who = p.first("who").trim();
        String device = BookServer.deviceKey(p);
        Accounts.User target = accounts.find(who);
        if (target == null) {
            return BookServer.Reply.json(200, Json.obj().put("flag", 0).put("msg", "用户不存在"), "exchange to unknown '" + who + "'");
        }
        if (device == null) {
            return BookServer.Reply.json(200, Json.obj().put("flag", 0).put("msg", "无法识别设备"), "exchange without a device");
        }
        accounts.register(who, "", device);
        return BookServer.Reply.json(200, Json.obj().put("flag", 1).put("msg", "切换成功"), "device " + device + " -> user " + who);
    }

    private static BookServer.Reply page() {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>switch</title></head><body>"
                + "<p>输入要切换到的账号</p><input id=\"who\" type=\"text\">"
                + "<script>function client_doExchangeUser(){var who=document.getElementById('who').value;"
                + "var x=new XMLHttpRequest();x.open('POST','" + PATH + "'+location.search+'&action=doExchange&who='+encodeURIComponent(who),false);"
                + "x.send();var r=JSON.parse(x.responseText);if(r.flag==1){iydbridge.getjscall(JSON.stringify({apiName:'native_call',"
                + "handlerId:'1',params:{appFunc:'switch_user',data:{userId:who}}}));}else{alert(r.msg);}}</script>"
                + "</body></html>";
        return new BookServer.Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), "switch page");
    }
}
