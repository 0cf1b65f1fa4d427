/*
 * Turns the raw upload-init response string into the JSON layout expected through the Parameter
 * interface. It uses the "small" thumbnail entry, or "large" if "small" is missing, as a single
 * file and block meta. The upload id is stored next to it and is not part of that JSON.
 */
package cn.sybedor.android.kss.thumbnail;

import com.xiaomi.opensdk.file.model.Parameter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailUploadParameter implements Parameter {
    private String mUploadId;
    private String mKssUploadString;

    public void setUploadId(String uploadId) {
        this.mUploadId = uploadId;
    }

    public String getUploadId() {
        return mUploadId;
    }

    public void setKssUploadString(String kssUploadString) {
        this.mKssUploadString = kssUploadString;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // mKssUploadString must be set through setKssUploadString before this is called; it is
        // parsed again on every call.
        final JSONObject root = new JSONObject(mKssUploadString);
        // When both sizes are present, "small" wins.
        if (root.has("small")) {
            return parseJson(root,"small");
        }else if (root.has("large")) {
            return parseJson(root,"large");
        }
        throw new JSONException("no value for small or large");
    }

    private JSONObject parseJson(JSONObject root,String sizeFlag)  throws JSONException {
        final JSONObject object = new JSONObject();
        final JSONArray meta_array = new JSONArray();
        final JSONObject block_meta = new JSONObject();

        object.put("stat", root.getString("stat"));
        object.put("node_urls", root.getJSONArray("urls"));
        // secure_key is optional: optString yields an empty string when it is absent, while every
        // other field here throws.
        object.put("secure_key", root.optString("secure_key"));
        object.put("contentCacheKey", root.getString("contentCacheKey"));
        object.put("file_meta", root.getJSONObject(sizeFlag).getString("meta"));

        // The same meta string becomes the one entry of block_metas.
        block_meta.put("block_meta", root.getJSONObject(sizeFlag).getString("meta"));
        // The boolean is stored as a number, so true becomes 1 and false becomes 0.
        block_meta.put("is_existed", root.getJSONObject(sizeFlag).getBoolean("is_existed")?1:0);

        meta_array.put(block_meta);
        object.put("block_metas", meta_array);

        return object;
    }
}
