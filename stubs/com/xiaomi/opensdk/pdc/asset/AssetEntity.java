// Stand-in for Xiaomi's cloud sync SDK (PDC, com.xiaomi.opensdk.pdc), which no registry serves and whose cloud
// service is not rebuilt: a file (asset) attached to a record.
package com.xiaomi.opensdk.pdc.asset;

public class AssetEntity {
    public String assetID;
}
