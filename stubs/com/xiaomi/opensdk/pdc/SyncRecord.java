// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: one record as the server holds it.
package com.xiaomi.opensdk.pdc;

import org.json.JSONObject;

public class SyncRecord {
    public String id;
    public long eTag;
    public Constants.RecordStatus status;
    public JSONObject contentJson;
}
