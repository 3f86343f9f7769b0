/*
 * Receives update results as four ints, e.g. NotificationHelper's (i, 10, 8, build).
 */
package cn.velvinor.service.update.callback;

public interface ResultCallback {

    public abstract void onResult(int i, int j, int k, int l);
}
