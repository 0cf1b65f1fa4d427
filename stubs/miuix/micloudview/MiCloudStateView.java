// Stand-in for miuix.micloudview.MiCloudStateView (MIUI's cloud-sync status bar, which reads the Xiaomi
// cloud service): a one-line status from what its ISyncInfoProvider reports. Android's sync framework
// tells whether a sync of the provider's account and authority runs; with no account or no authority
// (signed out, sync not allowed) the view shows its disabled text.
package miuix.micloudview;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MiCloudStateView extends FrameLayout {

    public enum SyncState { SYNC_DISABLED, SYNC_PRE_START, SYNC_RUNNING, SYNC_COMPLETE }

    public interface ISyncInfoProvider {
        Account getXiaomiAccount();

        String getAuthority();

        int[] getUnsyncedCount(Context context);

        String getUnsyncedCountText(Context context, int[] counts);

        String getSyncText(SyncState state);
    }

    /** Listeners written for the older form (without the error flag) get the newer call handed on. */
    public interface ILayoutUpdateListener {
        default void onLayoutUpdate(boolean show, boolean syncing, int[] counts) {
        }

        default void onLayoutUpdate(boolean show, boolean syncing, boolean error, int[] counts) {
            onLayoutUpdate(show, syncing, counts);
        }
    }

    private final TextView mText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ISyncInfoProvider mProvider;
    private ILayoutUpdateListener mListener;
    private CharSequence mDisabledText;
    private Object mObserverHandle;

    public MiCloudStateView(Context context) {
        this(context, null);
    }

    public MiCloudStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiCloudStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mText = new TextView(context);
        addView(mText);
    }

    public void setSyncInfoProvider(ISyncInfoProvider provider) {
        mProvider = provider;
    }

    public void setLayoutUpdateListener(ILayoutUpdateListener listener) {
        mListener = listener;
    }

    public void setDisabledStatusText(CharSequence text) {
        mDisabledText = text;
    }

    /** Follows Android's sync status changes until unregisterObserver. */
    public void registerObserver() {
        if (mObserverHandle == null) {
            mObserverHandle = ContentResolver.addStatusChangeListener(
                    ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE | ContentResolver.SYNC_OBSERVER_TYPE_PENDING,
                    which -> mHandler.post(this::updateState));
        }
    }

    public void unregisterObserver() {
        if (mObserverHandle != null) {
            ContentResolver.removeStatusChangeListener(mObserverHandle);
            mObserverHandle = null;
        }
    }

    public void updateState() {
        updateState(false);
    }

    /** Recomputes the state and text, then tells the listener whether the bar shows. */
    public void updateState(boolean force) {
        if (mProvider == null) {
            return;
        }
        Account account = mProvider.getXiaomiAccount();
        String authority = mProvider.getAuthority();
        int[] counts = null;
        SyncState state;
        if (account == null || TextUtils.isEmpty(authority)) {
            state = SyncState.SYNC_DISABLED;
        } else if (ContentResolver.isSyncActive(account, authority)) {
            state = SyncState.SYNC_RUNNING;
        } else {
            counts = mProvider.getUnsyncedCount(getContext());
            int sum = 0;
            for (int c : counts) {
                sum += c;
            }
            state = sum > 0 ? SyncState.SYNC_PRE_START : SyncState.SYNC_COMPLETE;
        }
        CharSequence text;
        if (state == SyncState.SYNC_DISABLED) {
            text = mDisabledText;
        } else if (state == SyncState.SYNC_PRE_START) {
            text = mProvider.getUnsyncedCountText(getContext(), counts);
        } else {
            text = mProvider.getSyncText(state);
        }
        mText.setText(text);
        if (mListener != null) {
            mListener.onLayoutUpdate(!TextUtils.isEmpty(text), state == SyncState.SYNC_RUNNING, false, counts);
        }
    }
}
