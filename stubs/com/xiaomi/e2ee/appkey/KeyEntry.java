// Stand-in for the maker's end-to-end encryption SDK key entry (com.xiaomi.e2ee.appkey): the key record that
// the cloud server sends beside encrypted data, kept as its JSON.
package com.xiaomi.e2ee.appkey;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyEntry {
    private final JSONObject mJson;

    private KeyEntry(JSONObject json) {
        mJson = json;
    }

    public static KeyEntry fromServerJson(JSONObject json) throws JSONException {
        if (json == null || json.length() == 0) {
            throw new JSONException("empty key entry");
        }
        return new KeyEntry(json);
    }
}
