// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: the fetch of the records under a parent.
package com.xiaomi.opensdk.pdc;

public class FetchChildrenOperation {
    private final String mParentId;

    FetchChildrenOperation(String parentId) {
        mParentId = parentId;
    }

    public String getParentId() {
        return mParentId;
    }
}
