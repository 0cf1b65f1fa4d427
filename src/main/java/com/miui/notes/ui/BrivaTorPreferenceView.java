package com.miui.notes.ui;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.notes.R;

import java.lang.ref.WeakReference;

/**
 * Display brivator state and unsynced count.
 */
public class BrivaTorPreferenceView extends AppCompatTextView {

    // settings, active and status changes
    private static final int SYNC_OBSERVER_MASK = 13;
    private static final int SYNC_OBSERVER_TYPE_STATUS = 8;

    /**
     * Handle returned by addStatusChangeListener; null means no listener is registered, which
     * keeps registerObserver and unregisterObserver idempotent.
     */
    private Object mSyncChangeHandle;
    /**
     * At most one UpdateStateTask runs at a time; requests that arrive while it runs only set
     * mPendingUpdate.
     */
    private UpdateStateTask mCurrentUpdateTask;
    /**
     * Set by a forced request while detached or by any request while a task runs; cleared when
     * onAttachedToWindow or onPostExecute replays it as one forced update.
     */
    private boolean mPendingUpdate;

    private String mDisabledStatusText;
    private Handler mHandler;
    private int mCloudCountCompleteTextAppearance;
    private int mCloudCountHighlightTextAppearance;
    private int mCloudCountNormalTextAppearance;
    private ISyncInfoProvider mSyncInfoProvider;
    /**
     * Becomes true once pending items or a running sync are seen, so that a later zero count shows
     * the complete text after a delay instead of at once.
     */
    private boolean mNeedToSync = false;
    /**
     * Written by UpdateStateTask on its background thread; non-forced updates are dropped while it
     * is true.
     */
    private boolean mSyncing = false;

    /**
     * Holds the view weakly so the ContentResolver registration does not keep a detached view
     * alive.
     */
    private static class SyncObserver implements SyncStatusObserver {
        WeakReference<BrivaTorPreferenceView> mView;

        SyncObserver(BrivaTorPreferenceView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void onStatusChanged(int which) {
            BrivaTorPreferenceView view = mView.get();
            if (view != null) {
                // Forced, so status changes still refresh the view while mSyncing is true.
                view.updateState(true);
            }
        }
    }

    /**
     * enum sync states
     */
    public enum SyncState {
        // sync disabled
        SYNC_DISABLED,
        // encrypted disabled
        ENC_DISABLED,
        // start to sync
        SYNC_PRE_START,
        // syncing
        SYNC_RUNNING,
        // sync complete
        SYNC_COMPLETE
    }

    /**
     * enum encryption states
     */
    public enum EncStatus {
        // encrypted status off
        ENCRYPT_OFF,
        // encrypted status on
        ENCRYPT_ON
    }

    public BrivaTorPreferenceView(Context context) {
        this(context, null);
    }

    public BrivaTorPreferenceView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.BrivaTorStatePreference);
    }

    public BrivaTorPreferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {

        // The constructor's defStyleAttr argument is used here as the default style resource, with
        // miuixCloudStateViewStyle as the theme attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BrivaTorTextView, R.attr.miuixCloudStateViewStyle, defStyleAttr);
        // Each appearance falls back to 0 when the attribute is absent.
        mCloudCountNormalTextAppearance = a.getResourceId(R.styleable.BrivaTorTextView_cloudCountNormalTextAppearance, 0);
        mCloudCountHighlightTextAppearance = a.getResourceId(R.styleable.BrivaTorTextView_cloudCountHighlightTextAppearance, 0);
        mCloudCountCompleteTextAppearance = a.getResourceId(R.styleable.BrivaTorTextView_cloudCountCompleteTextAppearance, 0);
        a.recycle();

        mDisabledStatusText = getResources().getString(R.string.miuix_appcompat_cloud_state_disabled);

        // The handler binds to the looper of the thread that constructs the view.
        mHandler = new updateViewHandle(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setTextAppearance(getContext(), mCloudCountNormalTextAppearance);
        setSelected(true);
    }

    public void setTotalCountText(String text) {
        setText(text);
    }

    /**
     * set text resource when sync is forbidden
     */
    public void setDisabledStatusText(String text) {
        // Null or empty input keeps the current text, which defaults to the resource string.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mDisabledStatusText = text;
    }

    /**
     * set SyncInfoProvider instance
     */
    public void setSyncInfoProvider(ISyncInfoProvider syncInfoProvider) {
        mSyncInfoProvider = syncInfoProvider;
    }

    /**
     * register account sync status listener
     */
    public void registerObserver() {
        if (mSyncChangeHandle == null) {
            mSyncChangeHandle = ContentResolver.addStatusChangeListener(SYNC_OBSERVER_MASK,
                    new SyncObserver(this));
        }
    }

    /**
     * unregister account sync status listener
     */
    public void unregisterObserver() {
        if (mSyncChangeHandle != null) {
            ContentResolver.removeStatusChangeListener(mSyncChangeHandle);
            mSyncChangeHandle = null;
        }
    }

    /**
     * try to update status info
     */
    public void updateState() {
        updateState(false);
    }

    /**
     * try to update status info
     *
     * @param force if need to force refresh
     */
    public void updateState(boolean force) {
        // Calls made before attach or off the view's thread are re-posted, so everything below
        // runs on the UI thread.
        if (getHandler() == null || Looper.myLooper() != getHandler().getLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateState(force);
                }
            });
            return;
        }
        // While detached, only forced requests are remembered, to be replayed on attach;
        // non-forced ones are dropped.
        if (!isAttachedToWindow()) {
            if (force) {
                mPendingUpdate = true;
            }
            return;
        }

        // Status-change callbacks always force an update, so non-forced requests can be skipped
        // during an active sync.
        if (!force && mSyncing) {
            return;
        }

        // The provider must be set before any update gets this far; the controller sets it in its
        // constructor.
        if (mSyncInfoProvider == null) {
            throw new IllegalStateException("mSyncInfoProvider can't be null");
        }
        if (mCurrentUpdateTask == null) {
            mCurrentUpdateTask = new UpdateStateTask(this);
            mCurrentUpdateTask.execute();
        } else {
            mPendingUpdate = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays a forced request that was made while the view was detached.
        if (mPendingUpdate) {
            mPendingUpdate = false;
            updateState(true);
        }
    }

    /**
     * Empty or null provider text falls back to a default string, except in SYNC_PRE_START, where
     * the provider text is used as is.
     */
    private void updateSyncText(SyncState state) {
        switch (state) {
            case SYNC_DISABLED:
                //Cloud sync is forbidden.
                String desc = mSyncInfoProvider.getSyncText(SyncState.SYNC_DISABLED);
                setText(TextUtils.isEmpty(desc) ? mDisabledStatusText : desc);
                setTextAppearance(getContext(), mCloudCountNormalTextAppearance);
                break;
            case ENC_DISABLED:
                //Encrypt is disabled.
                desc = mSyncInfoProvider.getSyncText(SyncState.ENC_DISABLED);
                if (TextUtils.isEmpty(desc)) {
                    setText(R.string.miuix_appcompat_cloud_state_encrypt_disabled);
                } else {
                    setText(desc);
                }
                setTextAppearance(getContext(), mCloudCountHighlightTextAppearance);
                break;
            case SYNC_PRE_START:
                //Cloud sync will start soon.
                setText(mSyncInfoProvider.getSyncText(SyncState.SYNC_PRE_START));
                setTextAppearance(getContext(), mCloudCountHighlightTextAppearance);
                break;
            case SYNC_RUNNING:
                //Cloud is syncing.
                desc = mSyncInfoProvider.getSyncText(SyncState.SYNC_RUNNING);
                if (TextUtils.isEmpty(desc)) {
                    setText(R.string.miuix_appcompat_cloud_state_syncing);
                } else {
                    setText(desc);
                }
                setTextAppearance(getContext(), mCloudCountCompleteTextAppearance);
                break;
            case SYNC_COMPLETE:
                //Cloud has synced all items.
                desc = mSyncInfoProvider.getSyncText(SyncState.SYNC_COMPLETE);
                if (TextUtils.isEmpty(desc)) {
                    setText(R.string.miuix_appcompat_cloud_state_finished);
                } else {
                    setText(desc);
                }
                setTextAppearance(getContext(), mCloudCountCompleteTextAppearance);
                break;
        }
    }

    /**
     * Update layout according to cloudsync information in extra listener.
     */
    private void updateLayout(boolean synced, boolean isOpEnc, boolean isOpRunning, int[] count) {
        int total = getTotalCount(count);
        /*
         * UI will be updated according to cloudsync status:
         * 1. ALL items has been synced; 
         * 2. UI will show "start backing-up"(update text) immediately when changing "total" from 0 to 1 
         * 3. enter syncing state, and keep showing "synchronizing..."(update text)   
         * 4. after syncing complete, "ALL items has been synced" will be shown(after a small delay)   
         * 5. any item which should be synced is changed, repeat from 2
         * */
        if (!synced) {// cloudsync is turned off
            updateSyncText(SyncState.SYNC_DISABLED);
        } else if (synced && isOpEnc) { // encryption is turned off
            updateSyncText(SyncState.ENC_DISABLED);
        } else {
            mHandler.removeMessages(SYNC_COMPLETE);
            if (!isOpRunning) { // cloudsync is not active and it maybe in other two phases
                // Items are pending: show the count and remember it, so that a later zero count
                // goes through the delayed complete message.
                if (total > 0) { // any item which should have been synced is changed  
                    mNeedToSync = true;
                    updateSyncText(SyncState.SYNC_PRE_START);
                } else if (mNeedToSync) { // some item should have been synced, but hasn't
                    // be completed, so, if enter when cloudsync is active next time
                    // it can differentiated from (1) initial state and (2) all items
                    // have been synced, and delay a little time to show sync complete
                    // message
                    if (mHandler.hasMessages(SYNC_COMPLETE)) {
                        mHandler.removeMessages(SYNC_COMPLETE);
                    }
                    // updateViewHandle turns SYNC_COMPLETE into the complete text.
                    mHandler.sendEmptyMessageDelayed(SYNC_COMPLETE, 500);
                } else { // all items has been synced(entry is opened by user normally)
                    updateSyncText(SyncState.SYNC_COMPLETE);
                }
            } else { // cloudsync is active
                mNeedToSync = true; // any item which should be synced is changed
                updateSyncText(SyncState.SYNC_RUNNING);
            }
        }
        requestLayout();
    }

    /**
     * A null or empty array gives 0; otherwise all entries are summed, e.g. {2, 1, 3} gives 6.
     */
    private int getTotalCount(int[] count) {
        int total = 0;
        if (count != null && count.length > 0) {
            for (int i : count) {
                total += i;
            }
        }
        return total;
    }

    /**
     * Show "All items has been synced", into effect after 1/2 second
     */
    private static final int SYNC_COMPLETE = 1;

    /**
     * Holds the view weakly; only SYNC_COMPLETE messages are handled, and they are ignored once
     * the view is gone.
     */
    private static class updateViewHandle extends Handler {

        private final WeakReference<BrivaTorPreferenceView> mView;

        public updateViewHandle(BrivaTorPreferenceView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BrivaTorPreferenceView view = mView.get();
            if (view != null) {
                switch (msg.what) {
                    case SYNC_COMPLETE:
                        view.updateSyncText(SyncState.SYNC_COMPLETE);
                        break;
                }
            }
        }
    }

    /**
     * Reads account and sync state in doInBackground and applies it in onPostExecute on the UI
     * thread.
     */
    private static class UpdateStateTask extends AsyncTask<Void, Void, Void> {
        private boolean enabled;
        private boolean encryptDisabled = false;
        private boolean syncing;
        private WeakReference<BrivaTorPreferenceView> mRefs;
        private int[] unsyncedCounts;

        UpdateStateTask(BrivaTorPreferenceView view) {
            mRefs = new WeakReference<>(view);
        }

        @Override
        protected Void doInBackground(Void... params) {
            BrivaTorPreferenceView view = mRefs == null ? null : mRefs.get();
            if (view == null) {
                return null;
            }

            // With no account or an empty authority, all flags are false, which the view shows as
            // SYNC_DISABLED.
            Account account = view.mSyncInfoProvider.getXiaomiAccount();
            if (account == null) {
                enabled = false;
                encryptDisabled = false;
                syncing = false;
            } else {
                String authority = view.mSyncInfoProvider.getAuthority();
                if (TextUtils.isEmpty(authority)) {
                    enabled = false;
                    encryptDisabled = false;
                    syncing = false;
                } else {
                    enabled = ContentResolver.getSyncAutomatically(account, authority);
                    encryptDisabled = view.mSyncInfoProvider.getEncryptionStatus() == EncStatus.ENCRYPT_OFF;
                    syncing = ContentResolver.isSyncActive(account, authority);
                }
            }
            // Stored here, before onPostExecute runs, so updateState can skip non-forced requests
            // during a sync.
            view.mSyncing = syncing;
            // Counts are queried only when sync is on and idle; otherwise they stay null, which
            // getTotalCount treats as 0.
            if (enabled && !syncing) {
                unsyncedCounts = view.mSyncInfoProvider.getUnsyncedCount(view.getContext());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            BrivaTorPreferenceView view = mRefs == null ? null : mRefs.get();
            if (view == null) {
                return;
            }
            // Cleared before the attach check, so a later request can start a new task even when
            // this result is dropped.
            view.mCurrentUpdateTask = null;
            // A detached view discards the result; mPendingUpdate is left for onAttachedToWindow.
            if (!view.isAttachedToWindow()) {
                return;
            }
            view.updateLayout(enabled, encryptDisabled, syncing,
                    unsyncedCounts);
            if (view.mPendingUpdate) {
                view.mPendingUpdate = false;
                view.updateState(true);
            }
        }

    }

    /**
     * An interface for providing sync info for this view
     */
    public interface ISyncInfoProvider {
        /**
         * Get csync enc status. ENCRYPT_ON is default.
         */
        default EncStatus getEncryptionStatus() {
            // With this default, a provider that doesn't override it never reaches ENC_DISABLED.
            return EncStatus.ENCRYPT_ON;
        }

        /**
         * Get sync authority.
         */
        String getAuthority();

        /**
         * Get unsynced count.
         *
         * @return int array.
         */
        int[] getUnsyncedCount(Context context);

        /**
         * Get unsynced count text for view.
         */
        String getUnsyncedCountText(Context context, int[] unsyncedCount);

        /**
         * Get sync text for the given state, empty or null to use the default text.
         */
        String getSyncText(SyncState state);

        /**
         * Get brivator account.
         */
        Account getXiaomiAccount();
    }

    /**
     * When update view state, this listener will be called.
     */
    public interface ILayoutUpdateListener {
        void onLayoutUpdate(boolean miuiCloudActive, boolean isEncryptionDisabled,
                            boolean isSyncing, int[] unsyncedCount);
    }

}
