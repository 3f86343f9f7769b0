/*
 * Callbacks for a parse's progress percentage and final status code.
 */
package com.velvinor.readeriyd.content;

public interface ParseListener {
    void onFinished(int status);

    void onProgress(int percent);
}
