package cn.velvinor.paymgr.core;

/**
 * Routes a callback result on the handler's thread.
 */
class ResultDispatchTask implements Runnable {
    final ResultCallbackAdapter owner;
    private final int code;
    private final String message;

    ResultDispatchTask(ResultCallbackAdapter owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // Code 0 passes the message to handleQihooResponse, code 1 calls dispatchSmsResult with 0, and
        // any other code is dropped.
        switch (this.code) {
            case 0:
                this.owner.activity.handleQihooResponse(this.message);
                return;
            case 1:
                this.owner.activity.dispatchSmsResult(0);
                return;
            default:
                return;
        }
    }
}
