/*
 * Callback that receives the recognized text and whether the pass succeeded.
 */
package com.miui.penengine.stylus.task;

public interface RecognizeTaskListener {
    public void taskFinish(String content, boolean isSuccess);
}
