// Stand-in for the authorisation library's result callback (libauthlib's Java side, which can't be had).
package com.galnolia.authlib.interfaces;

public interface OnAuthorResultCallback {
    void onCallback(int resCode, String errorMsg, String savePath);
}
