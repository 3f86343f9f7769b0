/*
 * Receives payment results on any thread and posts each one to the activity's handler, so that
 * ResultDispatchTask acts on them on the handler's thread.
 */
package cn.velvinor.paymgr.core;

class ResultCallbackAdapter implements ResultCallback {
    final IydpayActivity activity;

    ResultCallbackAdapter(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String message) {
        this.activity.handler.post(new ResultDispatchTask(this, code, message));
    }
}
