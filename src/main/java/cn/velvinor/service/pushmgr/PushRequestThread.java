/*
 * Sends one poll request off the main thread and hands the response text, or null on failure, to
 * the service's handler as message 2.
 */
package cn.velvinor.service.pushmgr;

import java.util.List;

class PushRequestThread extends Thread {
    final PushService pushService;
    final List requestParams;

    PushRequestThread(PushService pushservice, List params) {
        pushService = pushservice;
        requestParams = params;
    }

    @Override
    public void run() {
        PushService.writeLog(requestParams.toString());
        String s = pushService.postRequest("http://ps.bookapp.example/push/webServer/userPushService", requestParams);
        pushService.messageHandler.obtainMessage(2, s).sendToTarget(); // 交给handler处理服务器返回的信息
    }
}
