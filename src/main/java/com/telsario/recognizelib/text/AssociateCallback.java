/*
 * Abstract callback handed to Recognize.PerformCompletionOnString; receives a JSON result string
 * or error text.
 */
package com.telsario.recognizelib.text;

public abstract class AssociateCallback {
    public abstract void onAssociate(String content_buf_json);
    public abstract void onError(String err_info);
}
