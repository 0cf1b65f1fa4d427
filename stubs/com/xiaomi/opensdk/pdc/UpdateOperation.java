// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: the update of one record, by id.
package com.xiaomi.opensdk.pdc;

public class UpdateOperation extends UploadOperation {
    private final String mId;

    UpdateOperation(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
