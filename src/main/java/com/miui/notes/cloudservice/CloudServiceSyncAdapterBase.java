/*
 * Extends the cloud SDK's SyncAdapterBase and returns null from the four error-text hooks it
 * overrides; subclasses still supply the sync work itself.
 */
package com.miui.notes.cloudservice;

import android.content.Context;

import com.xiaomi.micloudsdk.sync.SyncAdapterBase;

public abstract class CloudServiceSyncAdapterBase extends SyncAdapterBase {
    public CloudServiceSyncAdapterBase(Context context, boolean autoInitialize, String tag) {
        super(context, autoInitialize, tag);
    }

    @Override
    protected String getForbiddenErrorText() {
        return null;
    }

    @Override
    protected String getNotAcceptableErrorText() {
        return null;
    }

    @Override
    protected String getUnauthorizedErrorText() {
        return null;
    }

    @Override
    protected String getErrorTitle() {
        return null;
    }
}
