/*
 * Holds the state shared across one sync run: the context, account, auth token, a set of filter
 * tags and a resync flag. The note cache, folder cache and media manager are created lazily on
 * first request and reused afterwards.
 */
package com.miui.notes.cloudservice;

import android.content.Context;

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;

import java.util.HashSet;
import java.util.Set;

public class NoteSyncContext {
    private final Context mContext;
    private final AccountEntity mAccountEntity;
    private final ExtendedAuthToken mExtToken;
    private final HashSet<String> mFilterTags;

    private boolean mIsResync;

    private NoteCache mNoteCache;
    private FolderCache mFolderCache;
    private NoteMediaManager mMediaManager;

    private String mDeviceDigest;

    public NoteSyncContext(Context context, AccountEntity accountEntity, ExtendedAuthToken extToken) {
        mContext = context;

        mAccountEntity = accountEntity;
        mExtToken = extToken;

        mFilterTags = new HashSet<>();
        mIsResync = false;
    }

    public Context getContext() {
        return mContext;
    }

    public AccountEntity getAccountEntity() {
        return mAccountEntity;
    }

    public ExtendedAuthToken getExtToken() {
        return mExtToken;
    }

    /**
     * Returns the live set, so tags a caller adds are seen by every later reader of this context.
     */
    public Set<String> getFilterTags() {
        return mFilterTags;
    }

    public void setIsResync(boolean resync) {
        mIsResync = resync;
    }

    public boolean isResync() {
        return mIsResync;
    }

    /**
     * The cache is built from this context on first call; if creation throws, the field stays null
     * and the next call tries again.
     */
    public NoteCache getNoteCache() throws NoteSyncException {
        if (mNoteCache == null) {
            mNoteCache = NoteCache.create(this);
        }
        return mNoteCache;
    }

    public FolderCache getFolderCache() throws NoteSyncException {
        if (mFolderCache == null) {
            mFolderCache = FolderCache.create(this);
        }
        return mFolderCache;
    }

    public String getDeviceDigest() throws NoteSyncException {
        if (mDeviceDigest == null) {
            mDeviceDigest = "";
        }
        return mDeviceDigest;
    }

    /**
     * The media manager is bound to the account held when it is first requested.
     */
    public NoteMediaManager getMediaManager() {
        if (mMediaManager == null) {
            mMediaManager = new NoteMediaManager(mContext, mAccountEntity.getAccount());
        }
        return mMediaManager;
    }
}
