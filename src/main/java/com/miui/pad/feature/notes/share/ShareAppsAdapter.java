/*
 * Builds the list of share targets for one intent and shows them as RecyclerView cells, with an
 * extra "save to local" cell first. reBuildList asks the PackageManager which activities accept
 * the target intent and drops entries that are not exported, are on a blacklist, belong to this
 * app or need a permission the app lacks. It adds a made-up gallery entry at the front, removes
 * duplicates, ranks known apps and sorts the rest by label into mData. Binding gives each cell to
 * ResolveInfoLoader, which loads icons on a worker pool, caches results by component and applies a
 * result only if the view still shows that component. A click passes a copy of the cell's explicit
 * intent to the listener, or calls onSaveToLocal for the save cell.
 */
package com.miui.pad.feature.notes.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PriorityThreadFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * share app adapter
 */
public class ShareAppsAdapter extends RecyclerView.Adapter<ShareAppsAdapter.CellHolder> {
    private static final String TAG = "ShareAppsAdapter";

    public final static String TYPE_PDF = "application/pdf";
    public final static String TYPE_IMAGE = "image/*";

    /**
     * Used both as the adapter position of the first cell and as its view type, since
     * getItemViewType maps only position 0 to FIRST_CELL.
     */
    private static final int FIRST_CELL = 0;
    private static final int OTHER_CELL = 1;

    /**
     * Maps activity class names to a fixed rank used as the sort index; a resolver not in this map
     * gets Integer.MAX_VALUE and so sorts after every ranked one.
     */
    private static final Map<String, Integer> appSortMap = new HashMap<>();
    /**
     * Matched against the activity class name; entries here are dropped for every share type,
     * while the two lists below apply only to file shares or to multi-item non-file shares.
     */
    private static final List<String> blackResolver = new ArrayList<>();
    private static final List<String> blackMultiImageResolver = new ArrayList<>();
    private static final List<String> blackFileResolver = new ArrayList<>();

    // Add "com.miui.gallery" share feature
    private static final String GALLERY_PACKAGE_NAME = "com.miui.gallery";
    /**
     * Also the class name of the synthetic entry from generateSaveToGalleryInfo, so any resolver
     * with this class name becomes the "save to local" cell in reBuildList.
     */
    private static final String INTENT_CLASSNAME_SHARE_GALLEY = "com.miui.gallery.ShareImgUI";
    
    // qq app's resolve
    private static final String INTENT_CLASSNAME_SHARE_QQ = "com.tencent.mobileqq.activity.JumpActivity";
    // wechat app's resolve
    private static final String INTENT_CLASSNAME_SHARE_WECHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_FAVORITE = "com.tencent.mm.ui.tools.AddFavoriteUI";
    // qzone app's resolve
    private static final String INTENT_PACKAGENAME_SHARE_QZONE = "com.qzone";
    private static final String INTENT_CLASSNAME_SHARE_WEIBO = "com.sina.weibo.composerinde.ComposerDispatchActivity";

    /**
     * Owns the icon worker pool and both caches; it must be shut down through release().
     */
    private ResolveInfoLoader mLoader;
    /**
     * Cell data in display order, rebuilt in place by reBuildList and read by position in
     * onBindViewHolder.
     */
    private List<DisplayResolvedInfo> mData = new ArrayList<>();

    private Context mContext;

    private PackageManager mPm;

    /**
     * The intent whose handlers are listed; each cell's intent is a copy of it with an explicit
     * component.
     */
    private Intent mTarIntent;

    private OnIntentSelectedListener mListener;

    /**
     * Only the value 1 counts as a non-file share; every other value takes the file-share
     * blacklist in filterResolveInfoList.
     */
    private int shareType;

    private LinkedList<WeakReference<View>> mCachedViews
            = new LinkedList<WeakReference<View>>();

    /**
     * When true, WeChat Moments is left out of the list, and for non-file shares the multi-image
     * blacklist applies too.
     */
    public boolean isMulti = false;


    /**
     * Sorts by rank first and breaks ties by label. Example: WeChat (rank 1) against an unranked
     * app (MAX_VALUE) gives a negative result, so WeChat comes first; two unranked apps compare
     * their labels.
     */
    private Comparator mDataComparator = (Comparator<DisplayResolvedInfo>) (o1, o2) -> {
        if (o1.getIndex() == o2.getIndex()) {
            return o1.getResolvedName().compareTo(o2.getResolvedName());
        } else {
            return o1.getIndex() - o2.getIndex();
        }
    };
    /**
     * Read only by resume(), which refreshes the list once when coming back from a paused state.
     */
    private boolean mResumed = false;

    static {
        // do not show those resolvers
        blackResolver.add("com.taou.maimai.share.ShareToFeedActivity");
        blackResolver.add("com.tencent.mm.ui.tools.ShareToStatusUI");

        // disable multi-image intents on some resolvers
        blackMultiImageResolver.add("com.miui.notes.ui.activity.IntermediaryActivity");
        blackMultiImageResolver.add("com.miui.bugreport.ui.FeedbackActivity");
        blackMultiImageResolver.add("com.tencent.mm.ui.tools.ShareToStatusUI");
        blackMultiImageResolver.add("cooperation.qqfav.widget.QfavJumpActivity");
        blackMultiImageResolver.add("com.tencent.mobileqq.activity.qfileJumpActivity");

        // filter resolvers for file shares
        blackFileResolver.add("cooperation.qqfav.widget.QfavJumpActivity");
        blackFileResolver.add("com.xiaomi.vipaccount.ui.publish.PublishNewActivity");
        blackFileResolver.add("com.android.mms.ui.ComposeMessageRouterActivity");
        blackFileResolver.add("com.miui.bugreport.ui.FeedbackActivity");
        blackFileResolver.add("com.xingin.xhs.routers.RouterPageActivity");
        blackFileResolver.add("com.xiaomi.vipaccount.ui.publish.PublishNewActivity");
        blackFileResolver.add("com.sina.weibo.composerinde.ComposerDispatchActivity");
        blackFileResolver.add("com.sina.weibo.weiyou.share.WeiyouShareDispatcher");
        blackFileResolver.add("com.tencent.mm.ui.tools.ShareToTimeLineUI");

        // Ranks 1 to 6 place these apps right after the save cell, which always has index 0.
        appSortMap.put(INTENT_CLASSNAME_SHARE_WECHAT, 1);
        // wechat moment sort
        appSortMap.put(INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS, 2);
        appSortMap.put(INTENT_CLASSNAME_SHARE_WECHAT_FAVORITE, 3);
        appSortMap.put(INTENT_CLASSNAME_SHARE_QQ, 4);
        appSortMap.put(INTENT_PACKAGENAME_SHARE_QZONE, 5);
        appSortMap.put(INTENT_CLASSNAME_SHARE_WEIBO, 6);
    }

    /**
     * Builds the list synchronously, so the package query and label loading run on the caller's
     * thread before the adapter is attached.
     */
    public ShareAppsAdapter(Context context, Intent intent, boolean resume, int shareType, boolean isMulti) {
        mContext = context;
        mPm = context.getPackageManager();
        mTarIntent = intent;

        mLoader = new ResolveInfoLoader();

        this.shareType = shareType;
        this.isMulti = isMulti;

        reBuildList();
        this.mResumed = resume;

    }

    /**
     * Calling it again while already resumed does nothing; only a pause() in between causes
     * another full refresh.
     */
    public void resume() {
        if (!mResumed) {
            mResumed = true;
            notifyDataSetChanged();
        }
    }

    public void pause() {
        mResumed = false;
    }

    /**
     * Call this last: it shuts down the icon executor with shutdownNow, so loads still queued are
     * dropped, and it clears the listener so clicks are ignored afterwards.
     */
    public void release() {
        mLoader.release();

        mListener = null;
    }

    public void setOnIntentSelectedListener(OnIntentSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Returns false and keeps the current list when the new intent is null or filterEquals the
     * current one; filterEquals ignores extras, so an intent that differs only in extras does not
     * trigger a rebuild.
     */
    public boolean requery(Intent intent) {
        if (intent == null || intent.filterEquals(mTarIntent)) {
            return false;
        }

        mTarIntent = intent;
        reBuildList();
        notifyDataSetChanged();
        return true;
    }

    /**
     * Does nothing while the target intent is null; otherwise it replaces mData but does not
     * notify, so callers other than the constructor must call notifyDataSetChanged.
     */
    public void reBuildList() {
        if (mTarIntent != null) {
            mData.clear();
            long start = System.currentTimeMillis();
            Log.d(TAG, "queryIntentActivities");
            // MATCH_DEFAULT_ONLY returns only activities that accept the DEFAULT category.
            List<ResolveInfo> infos = mPm.queryIntentActivities(mTarIntent, PackageManager.MATCH_DEFAULT_ONLY);
            Log.d(TAG, "queryIntentActivities infos" + infos.size());

            // filter blacklist
            filterResolveInfoList(infos);

            // The synthetic gallery entry goes in first, so deduplication keeps it over any
            // queried resolver with the same package and class.
            List<ResolveInfo> mOldResolveList = new LinkedList<>();
            mOldResolveList.add(generateSaveToGalleryInfo());

            addResolveListDedupe(mOldResolveList, infos);

            int N = mOldResolveList.size();
            // N is at least 1 here because the synthetic entry is always present.
            if (N > 0) {
                ResolveInfo r0 = mOldResolveList.get(0);
                // Truncates the list at the first entry whose priority or isDefault differs from
                // the first entry's: the inner loop removes index i until N equals i, and then the
                // outer loop ends.
                for (int i = 1; i < N; i++) {
                    ResolveInfo ri = mOldResolveList.get(i);
                    if (r0.priority != ri.priority
                            || r0.isDefault != ri.isDefault) {
                        while (i < N) {
                            mOldResolveList.remove(i);
                            N--;
                        }
                    }
                }

                // initialize cell data
                for (int i = 0; i < N; i++) {
                    ActivityInfo ai = mOldResolveList.get(i).activityInfo;
                    String className = ai.name;
                    String pkg = ai.packageName;
                    // Default rank for resolvers not in appSortMap.
                    int index = Integer.MAX_VALUE;

                    Log.d(TAG, "resolve:" + className);

                    // Add "com.miui.gallery" share feature
                    // handle "save to local" btn
                    DisplayResolvedInfo display;
                    // The save cell gets a null ResolveInfo and index 0, so its intent has no
                    // component and its icon and label come from this app's resources.
                    if (TextUtils.equals(className, INTENT_CLASSNAME_SHARE_GALLEY)) {
                        display = new DisplayResolvedInfo(mTarIntent, null, 0);
                    } else {
                        // WeChat Moments is skipped for multi-item shares and gets no cell.
                        if (className.equals(INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS) && isMulti) {
                            continue;
                        } else {
                            Integer sortIndex = appSortMap.get(className);
                            if (sortIndex != null)
                                index = sortIndex.intValue();
                            display = new DisplayResolvedInfo(mTarIntent, mOldResolveList.get(i), index);
                        }
                    }
                    // Labels are loaded here, before sorting, because the comparator breaks rank
                    // ties by name.
                    display.setName(loadLabel(mContext, display).toString());
                    // add cell data
                    mData.add(display);
                }

                // Sorting happens after every cell is built, so mData order decides which position
                // gets the first-cell padding.
                sortResolveList(mData);
            }
        }
    }
    /**
     * Any shareType other than 1 counts as a file share.
     */
    private boolean isFileShare() {
        return shareType != 1;
    }



    /**
     * Removes entries in place; after a removal i is stepped back so the element that moved into
     * slot i is checked next.
     */
    private void filterResolveInfoList(List<ResolveInfo> origList) {
        if (null != origList) {
            ResolveInfo info;
            for (int i = 0; i < origList.size(); i++) {
                info = origList.get(i);
                String resolverName = info.activityInfo.name;
                // Removal reasons: not exported, on the general blacklist, on the file blacklist
                // for file shares, on the multi-image blacklist for non-file multi shares, or
                // owned by this app's own package.
                if (!info.activityInfo.exported
                        || blackResolver.contains(info.activityInfo.name)
                        || (isFileShare() && blackFileResolver.contains(resolverName))
                        || (!isFileShare() && isMulti && blackMultiImageResolver.contains(resolverName))
                        || NoteApp.getInstance().getPackageName().equals(info.activityInfo.applicationInfo.packageName)) {
                    Log.d(TAG, "not export");
                    origList.remove(i);
                    i--;
                } else {
                    // A kept resolver that declares a permission is dropped when this process does
                    // not hold that permission; an empty permission means there is nothing to
                    // check.
                    String permission = info.activityInfo.permission;
                    if (!TextUtils.isEmpty(permission) && mContext.checkPermission(permission,
                            Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        origList.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    private void sortResolveList(List<DisplayResolvedInfo> data) {
        Collections.sort(data, mDataComparator);
    }

    /**
     * Two null entries are never equal, so the save cell, whose ResolveInfo is null, never matches
     * anything here.
     */
    private static boolean isSameResolvedComponent(ResolveInfo a, ResolveInfo b) {
        return a != null && b != null
                && TextUtils.equals(a.activityInfo.packageName, b.activityInfo.packageName)
                && TextUtils.equals(a.activityInfo.name, b.activityInfo.name);
    }

    /**
     * Compares each new entry only against the first intoCount entries of into, so entries added
     * during this call are not checked against each other; duplicates within from are all kept.
     */
    private void addResolveListDedupe(List<ResolveInfo> into, List<ResolveInfo> from) {
        final int fromCount = from.size();
        final int intoCount = into.size();
        for (int i = 0; i < fromCount; i++) {
            final ResolveInfo newInfo = from.get(i);
            boolean found = false;
            // Only loop to the end of into as it was before we started; no dupes in from.
            for (int j = 0; j < intoCount; j++) {
                final ResolveInfo existingInfo = into.get(j);
                if (isSameResolvedComponent(newInfo, existingInfo)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                into.add(newInfo);
            }
        }
    }

    /**
     * The first position gets a holder with extra start padding; all later positions share the
     * other type.
     */
    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellHolder holder;
        if (viewType == FIRST_CELL) {
            holder = new CellHolder(parent, true);
        } else {
            holder = new CellHolder(parent, false);
        }
        return holder;
    }

    /* bind the view with data. */
    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        // Guards against a position beyond the current data, for example when a bind arrives after
        // the list was rebuilt shorter.
        if (mData == null
                || mData.size() == 0
                || position >= mData.size()) {
            return;
        }
        // The text color is reset on every bind, whether or not the content is reloaded.
        holder.mText.setTextColor(mContext.getColor(R.color.sns_chooser_text_color));

        DisplayResolvedInfo info = mData.get(position);

        // The content description and loader request are updated only when the component changes
        // or the icon is empty; otherwise only the data reference is swapped.
        if (holder.needRefresh(info)) {
            holder.clShare.setContentDescription(info.getResolvedName());
            holder.mInfo = info;
            mLoader.loadInfo(mContext, holder.mIcon, holder.mText, holder.mInfo);
        } else {
            holder.mInfo = info;
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the only first cell, whatever entry sorts there.
        return position == FIRST_CELL ? FIRST_CELL : OTHER_CELL;
    }

    /**
     * Rebuilds only when the multi flag changes. Example: going from 1 to 3 items sets isMulti to
     * true and rebuilds without Moments; going from 3 to 5 keeps it true and does nothing.
     */
    public void updateShareApp(int mItemCount) {
        if (isMulti != mItemCount > 1) {
            isMulti = mItemCount > 1;
            reBuildList();
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one cell's views and the data last bound to it, which onClick reads.
     */
    public class CellHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public ConstraintLayout clShare;
        public ImageView mIcon;
        public TextView mText;
        public DisplayResolvedInfo mInfo;

        public CellHolder(ViewGroup parent, boolean isFirstCell) {
            super(LayoutInflater.from(mContext).inflate(
                    R.layout.item_chooser_cell, parent, false));

            // The first cell keeps its inflated padding and adds a dimension resource to the start
            // side only.
            if (isFirstCell) {
                int left = itemView.getPaddingStart();
                int right = itemView.getPaddingEnd();
                int top = itemView.getPaddingTop();
                int bottom = itemView.getPaddingBottom();
                left = left + mContext.getResources().getDimensionPixelSize(R.dimen.chooser_item_first_cell_extra_padding_start);
                itemView.setPaddingRelative(left, top, right, bottom);
            }

            mIcon = itemView.findViewById(R.id.chooser_icon);
            mText = itemView.findViewById(R.id.chooser_text);
            clShare = itemView.findViewById(R.id.cl_share);
            clShare.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored after release() clears the listener, or before the first bind.
            if (mListener != null && mInfo != null) {
                // Index 0 marks the save cell; if the listener does not implement
                // OnSaveSelectedListener, the save cell falls through to onIntentSelected with the
                // plain copied intent.
                if (mInfo.getIndex() == 0
                            && mListener instanceof OnSaveSelectedListener) {
                    ((OnSaveSelectedListener)mListener).onSaveToLocal(getAdapterPosition());
                } else {
                    // A new Intent is passed, so the listener can change it without touching the
                    // cell's stored intent.
                    mListener.onIntentSelected(new Intent(mInfo.getResolvedIntent()), getAdapterPosition());
                }
            }
        }
        /**
         * The save cell has a null ResolveInfo, so equals always returns false for it and it
         * reloads on every bind; any cell whose earlier icon load gave no drawable also retries.
         */
        public boolean needRefresh(DisplayResolvedInfo info) {
            boolean refresh = !info.equals(mInfo);

            // also refresh when the icon has no drawable
            if (mIcon.getDrawable() == null) {
                refresh = true;
            }
            return refresh;
        }
    }

    /* store the cell info for binding */
    private class DisplayResolvedInfo {
        /**
         * Null only for the save cell.
         */
        private ResolveInfo mResolveInfo;
        private String mResolvedName = "";
        private Intent mResolvedIntent;
        private int mIndex;

        /**
         * Copies the intent so each cell can set its own component without changing the shared
         * target intent.
         */
        public DisplayResolvedInfo(Intent intent, ResolveInfo resolveInfo, int index) {
            mResolveInfo = resolveInfo;
            mIndex = index;

            mResolvedIntent = new Intent(intent);
            // A real resolver gets an explicit component from its application package and activity
            // name, so launching it skips the system chooser.
            if (mResolveInfo != null) {
                ActivityInfo ai = mResolveInfo.activityInfo;
                mResolvedIntent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
            }
        }

        /**
         * Gives index -1, which sorts ahead of the save cell's 0.
         */
        public DisplayResolvedInfo(Intent intent, ResolveInfo resolveInfo) {
            this(intent, resolveInfo, -1);
        }

        public Intent getResolvedIntent() {
            return mResolvedIntent;
        }

        public ResolveInfo getResolveInfo() {
            return mResolveInfo;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setName(String name) {
            mResolvedName = name;
        }

        public String getResolvedName() {
            return mResolvedName;
        }

        /**
         * Equality depends only on package and activity name, not on label or index.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof DisplayResolvedInfo) {
                return isSameResolvedComponent(getResolveInfo(),
                        ((DisplayResolvedInfo) obj).getResolveInfo());
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return (mResolveInfo.activityInfo.packageName +
                    mResolveInfo.activityInfo.name).hashCode();
        }
    }

    /* provide the icon and text loading funcs. */
    private static class ResolveInfoLoader {
        /**
         * Maps the hash code of each icon ImageView to the key of the entry last requested for
         * that view; a finished load is applied only when it still matches.
         */
        private Map<Integer, String> mCacheKey = Collections.synchronizedMap(new HashMap<Integer, String>());
        /**
         * Finished results keyed by "package#class"; reads and writes all happen in loadInfo and
         * setResult on the UI thread, so the map has no lock.
         */
        private Map<String, LoadResult> mCacheResult = new HashMap<String, LoadResult>();

        /**
         * With an unbounded queue, ThreadPoolExecutor never starts more than its one core thread,
         * so icon loads run one at a time in submit order.
         */
        private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 2, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory("thread-pool", 10));

        public ResolveInfoLoader() {
        }

        /**
         * Exceptions are caught and printed so that releasing the adapter cannot fail.
         */
        public void release() {
            try {
                mCacheKey.clear();
                mCacheResult.clear();
                mExecutor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // called by the adapter's onBindViewHolder
        public void loadInfo(Context context, ImageView icon, TextView label, DisplayResolvedInfo info) {
            // Returns before touching the key map, so a null info leaves any earlier request for
            // that view in place.
            if (info == null)
                return;

            // The view's key is updated before any load, so an older load still in flight for this
            // recycled view will not match and is not applied.
            String newKey = generateKey(info.getResolveInfo());
            LoadingInfo loadingInfo = new LoadingInfo(icon, label, info);
            mCacheKey.put(loadingInfo.getViewId(), newKey);

            // On a hit the shared cached result gets this request's views attached and is applied
            // at once, on the calling thread.
            LoadResult result = mCacheResult.get(newKey);

            if (result != null) {
                result.setLoadingInfo(loadingInfo);
                setResult(result);
                android.util.Log.d(TAG, "load from cache");
            } else {
                android.util.Log.d(TAG, "load from file");
                submit(context, loadingInfo);
            }
        }

        // load from file
        private void submit(Context context, LoadingInfo info) {
            // Each load gets a fresh AsyncTask on the loader's own executor, so onPostExecute runs
            // on the UI thread.
            new LoadTask(context).executeOnExecutor(mExecutor, info);
        }

        // set ImageView's icon and label.
        private void setResult(LoadResult result) {

            // The result is applied only to views whose latest request matches its key; otherwise
            // it is only cached.
            if (needApplyResult(result)) {
                ImageView icon = result.mLoadingInfo.getIconView();
                if (icon != null) {
                    icon.setImageDrawable(result.mIcon);
                }

                TextView label = result.mLoadingInfo.getLabelView();
                if (label != null) {
                    label.setText(result.mLabel);
                }

                mCacheKey.remove(generateKey(result.mLoadingInfo.mResolve.getResolveInfo()));
            }
        }

        // check whether should apply the label and icon for the imageview
        private boolean needApplyResult(LoadResult result) {
            // A null result comes from a task that got null input and is neither cached nor
            // applied.
            if (result == null || result.mLoadingInfo == null)
                return false;

            // Every finished result is cached, even one that is no longer wanted by its view, so a
            // later bind of the same app hits the cache.
            mCacheResult.put(generateKey(result.mLoadingInfo.mResolve.getResolveInfo()), result);

            // Compares the result's component key with the key last requested for the same
            // ImageView.
            return TextUtils.equals(generateKey(result.mLoadingInfo.mResolve.getResolveInfo()),
                    mCacheKey.get(result.mLoadingInfo.getViewId()));
        }

        // generate key by pkg and class name
        private static String generateKey(ResolveInfo info) {
            // Joins package and class with '#', giving one key per component.
            StringBuilder sb = new StringBuilder();
            if (info != null) {
                sb.append(info.activityInfo.packageName)
                        .append("#")
                        .append(info.activityInfo.name);
            }
            return sb.toString();
        }

        /* store data to be loaded, contain the icon and label */
        private static class LoadingInfo {
            /**
             * Weak references let a queued load keep no cell views alive; a cleared view simply
             * gets nothing.
             */
            final WeakReference<ImageView> mIcon;
            final WeakReference<TextView> mLabel;
            final DisplayResolvedInfo mResolve;

            public LoadingInfo(ImageView icon, TextView label,
                               DisplayResolvedInfo resolve) {
                mIcon = new WeakReference<ImageView>(icon);
                mLabel = new WeakReference<TextView>(label);

                mResolve = resolve;
            }

            /**
             * Identifies the view by its hash code; once the view is collected this returns 0.
             */
            public int getViewId() {
                ImageView icon = getIconView();
                return icon != null ? icon.hashCode() : 0;
            }

            public ImageView getIconView() {
                return mIcon != null ? mIcon.get() : null;
            }

            public TextView getLabelView() {
                return mLabel != null ? mLabel.get() : null;
            }

            public void setIcon(Drawable icon) {
                ImageView view = getIconView();
                if (view != null) {
                    view.setImageDrawable(icon);
                }
            }

            public void setLabel(CharSequence label) {
                TextView view = getLabelView();
                if (view != null) {
                    view.setText(label);
                }
            }
        }

        /**
         * Loads the icon off the UI thread and hands the result back through setResult.
         */
        private class LoadTask extends AsyncTask<LoadingInfo, Void, LoadResult> {
            private WeakReference<Context> mContextRef;

            LoadTask(Context context) {
                mContextRef = new WeakReference<Context>(context);
            }

            /**
             * Reuses the label already set in reBuildList, so only the icon is loaded here.
             */
            @Override
            protected LoadResult doInBackground(LoadingInfo... params) {
                LoadingInfo info = params[0];

                if (info != null) {
                    IconResult iconResult = loadIcon(info);
                    CharSequence label = info.mResolve.getResolvedName();

                    return new LoadResult(iconResult.drawable, label)
                            .setLoadingInfo(info);
                } else {
                    return null;
                }
            }

            /**
             * Runs on the UI thread, where the key and result maps are also touched by loadInfo.
             */
            @Override
            protected void onPostExecute(LoadResult result) {
                setResult(result);
            }

            /**
             * Any failure leaves the drawable null, which makes needRefresh retry on the next
             * bind.
             */
            private IconResult loadIcon(LoadingInfo info) {
                Drawable icon = null;
                try {
                    DisplayResolvedInfo resolvedInfo = info.mResolve;
                    ResolveInfo ri = resolvedInfo.getResolveInfo();
                    Context context = mContextRef.get();

                    if (context != null) {
                        icon = ShareAppsAdapter.loadIcon(context, resolvedInfo);
                    }
                } catch (Exception ex) {
                    android.util.Log.e(TAG, ex.toString());
                }

                return new IconResult(icon);
            }

            private CharSequence loadLabel(DisplayResolvedInfo resolvedInfo) {
                CharSequence label = null;

                Context context = mContextRef.get();
                if (context != null) {
                    label = ShareAppsAdapter.loadLabel(context, resolvedInfo);
                }

                return label;
            }
        }

        /**
         * One loaded icon and label pair, plus the request it was last attached to; a cache hit
         * replaces that request.
         */
        private static class LoadResult {
            final Drawable mIcon;
            final CharSequence mLabel;
            /**
             * Not final, because cache hits attach the current request's views to a shared result.
             */
            LoadingInfo mLoadingInfo;

            public LoadResult(Drawable icon, CharSequence label) {
                mIcon = icon;
                mLabel = label;
            }

            LoadResult setLoadingInfo(LoadingInfo loadingInfo) {
                mLoadingInfo = loadingInfo;

                return this;
            }
        }

        private class IconResult {
            final Drawable drawable;

            public IconResult(Drawable d) {
                drawable = d;
            }
        }
    }

    /**
     * The index argument is the adapter position of the clicked cell.
     */
    public interface OnIntentSelectedListener {
        public void onIntentSelected(Intent intent, int index);
    }

    /**
     * Implement this to handle the save cell separately; a plain OnIntentSelectedListener gets it
     * as an ordinary intent.
     */
    public interface OnSaveSelectedListener extends
            OnIntentSelectedListener {
        public void onSaveToLocal(int index);
    }

    /**
     * Creates a placeholder resolver for the gallery share class, which reBuildList turns into the
     * "save to local" cell.
     */
    private static ResolveInfo generateSaveToGalleryInfo() {
        ActivityInfo info = new ActivityInfo();
        info.name = INTENT_CLASSNAME_SHARE_GALLEY;
        info.packageName = GALLERY_PACKAGE_NAME;
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = info;
        // As a queried target's: a MATCH_DEFAULT_ONLY query returns only default ones, which reBuildList keeps alike.
        resolveInfo.isDefault = true;
        return resolveInfo;
    }

    /**
     * Returns null if the context is null or loading throws; the error is logged, not rethrown.
     */
    private static Drawable loadIcon(Context context, DisplayResolvedInfo displayInfo) {
        Drawable icon = null;
        try {
            ResolveInfo ri = displayInfo.getResolveInfo();
            if (context != null) {
                // Index 0 marks the save cell, which has no ResolveInfo, so it takes this app's
                // own drawable instead.
                if (displayInfo.getIndex() == 0) {
                    // "save to local" cell
                    icon = context.getDrawable(R.drawable.ic_save_to_gallery);
                } else {
                    // Other cells use the icon that the PackageManager reports for the resolver.
                    Resources res = context.getResources();
                    String className = ri.activityInfo.name;
                    String packageName = ri.activityInfo.packageName;
                    // original icons
                    icon = ri.loadIcon(context.getPackageManager());
                }
            }
        } catch (Exception ex) {
            android.util.Log.e(TAG, ex.toString());
        }
        return icon;
    }

    /**
     * For a real resolver, a string resource in this app named from the package and activity name,
     * joined by '_', takes priority; otherwise the resolver's own label is used.
     */
    private static CharSequence loadLabel(Context context, DisplayResolvedInfo resolvedInfo) {
        CharSequence label = null;
        // resolve
        // handle the "other" icon
        if (resolvedInfo.getIndex() != 0) {
            ResolveInfo ri = resolvedInfo.getResolveInfo();
            try {
                Resources res = context.getResources();
                String className = ri.activityInfo.name;
                String packageName = ri.activityInfo.packageName;
                // try to replace target app's label
                int resId = res.getIdentifier(ri.activityInfo.packageName + "_" + ri.activityInfo.name, "string", context.getPackageName());
                // A zero identifier means no such string resource exists, so the label stays null
                // and the fallback below is used.
                if (resId != 0) {
                    label = res.getString(resId);
                }
            } catch (Exception ex) {
            }
            // Also covers any exception from the resource lookup, which is caught and ignored
            // above.
            if (label == null) {
                label = ri.loadLabel(context.getPackageManager());
            }
        } else {
            // "save to local" cell
            label = context.getResources().getString(R.string.save_to_local_icon_name);
        }

        return label;
    }

}
