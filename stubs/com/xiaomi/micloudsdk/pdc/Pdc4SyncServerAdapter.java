// Stand-in for the Xiaomi cloud SDK's sync server binding (com.xiaomi.micloudsdk.pdc), which no registry serves
// and whose cloud service is not rebuilt: the app's ids and the generator of the server's URLs.
package com.xiaomi.micloudsdk.pdc;

public class Pdc4SyncServerAdapter {
    public final String appId;
    public final String appKey;
    public final Pdc4SyncServerUrlGenerator urlGenerator;

    public Pdc4SyncServerAdapter(String appId, String appKey, Pdc4SyncServerUrlGenerator urlGenerator) {
        this.appId = appId;
        this.appKey = appKey;
        this.urlGenerator = urlGenerator;
    }
}
