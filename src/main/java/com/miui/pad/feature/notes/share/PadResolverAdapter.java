/*
 * Lists the activities that can handle a share intent as RecyclerView cells, ranks them, and loads
 * their icons off the main thread. reBuildList queries the PackageManager and drops entries this
 * app cannot use. For JPEG intents it puts a generated save-to-gallery entry first. It then wraps
 * each result in a DisplayResolvedInfo with a rank and a label, and sorts mData. onBindViewHolder
 * hands each cell to ResolveInfoLoader, which serves icons from its cache or runs a LoadTask, and
 * applies a result only while the cell still wants that component. A tap reports either
 * onSaveToGallery or a copy of the entry's intent to the listener.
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

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PriorityThreadFactory;
import com.miui.richeditor.theme.Theme;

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

public class PadResolverAdapter extends RecyclerView.Adapter<PadResolverAdapter.CellHolder> {
    private static final String TAG = "ResolverAdapter";
    private static final int DEFAULT_CIRCLE_DRAWABLE_INSET = -10;

    private static final String GALLERY_PACKAGE_NAME = "com.miui.gallery";
    /**
     * Class name of the generated save-to-gallery entry; reBuildList recognises that entry by this
     * name and gives it rank 0.
     */
    private static final String INTENT_CLASSNAME_SHARE_GALLEY = "com.miui.gallery.ShareImgUI";
    /**
     * Suffixes appended to a prefix built from string resources to form full class names;
     * reBuildList gives matches ranks 1 to 6, in the order of its checks.
     */
    private static final String INTENT_CLASSNAME_SHARE_WECHAT = ".ui.tools.ShareImgUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS= ".ui.tools.ShareToTimeLineUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_FAVORITE= ".ui.tools.AddFavoriteUI";
    private static final String INTENT_CLASSNAME_SHARE_QQ = ".activity.JumpActivity";
    private static final String INTENT_PACKAGENAME_SHARE_QZONE = "com.qzone";
    private static final String INTENT_CLASSNAME_SHARE_WEIBO = ".composerinde.ComposerDispatchActivity";

    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    /**
     * Position 0 uses FIRST_CELL, which gets extra start padding in CellHolder; every other
     * position uses OTHER_CELL.
     */
    private static final int FIRST_CELL = 0;
    private static final int OTHER_CELL = 1;
    private LinkedList<WeakReference<View>> mCachedViews = new LinkedList<>();

    private Context mContext;
    private PackageManager mPm;
    private OnIntentSelectedListener mListener;
    private ResolveInfoLoader mLoader;
    /**
     * Entries in display order, rebuilt in place by reBuildList and read by position when binding.
     */
    private List<DisplayResolvedInfo> mData = new ArrayList<>();
    /**
     * Orders by rank ascending, then by label. reBuildList only assigns ranks 0, 1 to 6 or
     * Integer.MAX_VALUE, all non-negative, so the subtraction cannot overflow. For example, 1 -
     * 2147483647 is negative, so ranked targets come before unranked ones, which then fall back to
     * label order.
     */
    private Comparator mDataComparator = new Comparator<DisplayResolvedInfo>() {
        @Override
        public int compare(DisplayResolvedInfo lhs, DisplayResolvedInfo rhs) {
            if (lhs.getIndex() == rhs.getIndex()) {
                return lhs.getResolvedName().compareTo(rhs.getResolvedName());
            } else {
                return lhs.getIndex() - rhs.getIndex();
            }
        }
    };
    private Intent mTarIntent;
    private Theme mTheme;
    /**
     * Only resume reads this flag: going from paused to resumed triggers a full rebind.
     */
    private boolean mResumed = false;

    /**
     * Builds the list at once. A null intent leaves it empty until requery supplies one.
     */
    public PadResolverAdapter(Context context, Intent intent, Theme theme, boolean resumed) {
        mContext = context;
        mPm = context.getPackageManager();
        mTarIntent = intent;
        mTheme = theme;
        mLoader = new ResolveInfoLoader();
        reBuildList();
        mResumed = resumed;
    }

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
     * The loader's executor is shut down here, and a cell that misses the icon cache would submit
     * to it, so this belongs at the end of the adapter's use.
     */
    public void release() {
        mLoader.release();
        mListener = null;
    }

    public void setOnIntentSelectedListener(OnIntentSelectedListener listener) {
        mListener = listener;
    }

    /**
     * filterEquals ignores extras, so an intent that differs only in extras keeps the current list
     * and returns false, as does a null intent.
     */
    public boolean requery(Intent intent) {
        if (intent != null && !intent.filterEquals(mTarIntent)) {
            mTarIntent = intent;
            reBuildList();
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs synchronously on the calling thread. mData is cleared first, so a null query result
     * leaves the list empty rather than stale.
     */
    private void reBuildList() {
        if (mTarIntent == null) {
            return;
        }

        mData.clear();

        long startTime = System.currentTimeMillis();

        // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT.
        List<ResolveInfo> list = mPm.queryIntentActivities(mTarIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null) return;
        filterResolveInfoList(list);

        List<ResolveInfo> galleryList = new LinkedList<>();
        // save the image to gallery
        if ("image/jpeg".equals(mTarIntent.getType())) {
            galleryList.add(generateSaveToGalleryInfo());
        }

        // The gallery entry, when present, stays at position 0, and a queried entry with its
        // package and class would be dropped.
        addResolveListDedupe(galleryList, list);
        // Keeps only the leading run of entries whose priority and isDefault match the first
        // entry. Once an entry differs, everything from it to the end is removed. The generated
        // gallery entry has priority 0 and isDefault true, as the entries of the default-only query.
        int size = galleryList.size();
        if (size > 0) {
            ResolveInfo topInfo = galleryList.get(0);
            // Example: priorities [0, 0, 5, 0] keep only the first two entries. The inner while
            // removes index 2 twice, shrinking size to 2, so the outer loop ends.
            for (int i = 1; i < size; i++) {
                ResolveInfo newInfo = galleryList.get(i);
                if ((topInfo.priority != newInfo.priority
                        || topInfo.isDefault != newInfo.isDefault)) {
                    while (i < size) {
                        galleryList.remove(i);
                        size--;
                    }
                }
            }
            for (int i = 0; i < size; ++i) {
                ActivityInfo ai = galleryList.get(i).activityInfo;
                String classname = ai.name;
                int shareIndex = Integer.MAX_VALUE;
                String packageName=ai.packageName;
                DisplayResolvedInfo info;
                // The generated entry gets a null ResolveInfo and rank 0. Its intent therefore has
                // no component, and both loaders show the built-in gallery icon and label for rank
                // 0.
                if (TextUtils.equals(classname, INTENT_CLASSNAME_SHARE_GALLEY)) {
                    info = new DisplayResolvedInfo(mTarIntent, null, 0);
                } else {
                    // Known targets are ranked 1 to 6 by full class name, built from string
                    // resources plus a suffix constant. The rank-4 check also requires the package
                    // to match, the rank-5 check uses the package alone, and any other entry keeps
                    // Integer.MAX_VALUE.
                    if(TextUtils.equals(classname, NoteApp.getInstance().getString(R.string.COM) + NoteApp.getInstance().getString(R.string.TENCENT) + NoteApp.getInstance().getString(R.string.MM) + INTENT_CLASSNAME_SHARE_WECHAT)){
                        shareIndex = 1;
                    }else if(TextUtils.equals(classname, NoteApp.getInstance().getString(R.string.COM) + NoteApp.getInstance().getString(R.string.TENCENT) + NoteApp.getInstance().getString(R.string.MM) + INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS)){
                        shareIndex = 2;
                    }else if (TextUtils.equals(classname, NoteApp.getInstance().getString(R.string.COM) + NoteApp.getInstance().getString(R.string.TENCENT) + NoteApp.getInstance().getString(R.string.MM) +INTENT_CLASSNAME_SHARE_WECHAT_FAVORITE)){
                        shareIndex = 3;
                    }else if (TextUtils.equals(classname,NoteApp.getInstance().getString(R.string.COM) + NoteApp.getInstance().getString(R.string.TENCENT) + NoteApp.getInstance().getString(R.string.MOBILE_QQ) + INTENT_CLASSNAME_SHARE_QQ) && TextUtils.equals(packageName,NoteApp.getInstance().getString(R.string.COM) + NoteApp.getInstance().getString(R.string.TENCENT) + NoteApp.getInstance().getString(R.string.MOBILE_QQ))){
                        shareIndex = 4;
                    }else if (TextUtils.equals(packageName, INTENT_PACKAGENAME_SHARE_QZONE)){
                        shareIndex = 5;
                    }else if (TextUtils.equals(classname, NoteApp.getInstance().getString(R.string.COM) + NoteApp.getInstance().getString(R.string.SINA) + NoteApp.getInstance().getString(R.string.WEIBO) +INTENT_CLASSNAME_SHARE_WEIBO)){
                        shareIndex = 6;
                    }
                    info = new DisplayResolvedInfo(mTarIntent, galleryList.get(i), shareIndex);
                }
                // The label is resolved now, on the calling thread, because the comparator sorts
                // by it; LoadTask later displays this same stored name.
                info.setName(loadLabel(mContext, info).toString());
                mData.add(info);
            }
            sortResolveList(mData);
        }
    }

    /**
     * Removes, in place, activities that are not exported, activities of this app, and activities
     * guarded by a permission this process lacks. i-- re-examines the index that the next entry
     * shifts into after a removal.
     */
    private void filterResolveInfoList(List<ResolveInfo> list) {
        if (list == null) return;
        ResolveInfo info;
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (!info.activityInfo.exported) {
                list.remove(i--);
            } else if (NoteApp.getInstance().getPackageName().equals(info.activityInfo.applicationInfo.packageName)) {
                list.remove(i--);
            } else {
                String permission = info.activityInfo.permission;
                if (!TextUtils.isEmpty(permission)) {
                    if (mContext.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        list.remove(i--);
                    }
                }
            }
        }
    }

    private void sortResolveList(List<DisplayResolvedInfo> list) {
        Collections.sort(list, mDataComparator);
    }

    /**
     * Matches on package and activity class name. A null on either side never matches, so two null
     * entries are not equal.
     */
    private static boolean isSameResolvedComponent(ResolveInfo aInfo, ResolveInfo bInfo) {
        return aInfo != null && bInfo != null
                && TextUtils.equals(aInfo.activityInfo.packageName, bInfo.activityInfo.packageName)
                && TextUtils.equals(aInfo.activityInfo.name, bInfo.activityInfo.name);
    }

    /**
     * Appends each entry of from that matches none of the first intoCount entries of into. For
     * example, into [G] and from [A, B] gives [G, A, B], and an A with G's component would be
     * skipped.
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


    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellHolder holder = new CellHolder(parent, viewType == FIRST_CELL);
        return holder;
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        if ((mData == null) || (mData.size() == 0)) {
            return;
        }

        if (position >= mData.size()) {
            return;
        }

        // Theme id 0 uses a fixed chooser text color; any other theme takes the text color of its
        // editor style.
        if (mTheme.getId() == 0) {
            holder.mText.setTextColor(mContext.getColor(R.color.sns_chooser_text_color_60));
        } else {
            holder.mText.setTextColor(mContext.getColor(mTheme.getEditorStyle(mContext,0L).mTextColor));
        }

        DisplayResolvedInfo info = mData.get(position);

        // A cell reloads only when it shows a different component or its icon is empty. The
        // gallery entry's null ResolveInfo never satisfies equals, so it reloads on every bind.
        // Both branches set mInfo, which onClick reads.
        if (holder.needRefresh(info)) {
            holder.mInfo = info;
            mLoader.loadInfo(mContext, holder.mIcon, holder.mText, holder.mInfo);
        } else {
            holder.mInfo = info;
        }
    }

    public class CellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public DisplayResolvedInfo mInfo;
        public ImageView mIcon;
        public TextView mText;

        public CellHolder(ViewGroup parent, boolean isFirstCell) {
            // Inflated without attaching, since RecyclerView adds the item view itself.
            super(LayoutInflater.from(mContext).inflate(R.layout.pad_chooser_item_cell, parent, false));
            if (isFirstCell) {
                // The first cell gets extra start padding.
                int startPadding = itemView.getPaddingStart();
                int endPadding = itemView.getPaddingEnd();
                int topPadding = itemView.getPaddingTop();
                int bottomPadding = itemView.getPaddingBottom();
                startPadding += mContext.getResources().getDimensionPixelSize(
                        R.dimen.chooser_item_first_cell_extra_padding_start);
                itemView.setPaddingRelative(startPadding, topPadding, endPadding, bottomPadding);
            }
            mIcon = itemView.findViewById(R.id.chooser_icon);
            mText = itemView.findViewById(R.id.chooser_text);
            // Only the icon gets the click listener.
            mIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null && mInfo != null) {
                // Rank 0 is the save-to-gallery entry and goes to onSaveToGallery when the
                // listener supports it. Otherwise the listener gets a copy of the resolved intent,
                // so it cannot alter the stored one.
                if (mInfo.getIndex() == 0 && mListener instanceof OnImageSelectedListener) {
                    ((OnImageSelectedListener) mListener).onSaveToGallery();
                } else {
                    mListener.onIntentSelected(new Intent(mInfo.getResolvedIntent()));
                }
            }
        }

        public boolean needRefresh(DisplayResolvedInfo info) {
            return !info.equals(mInfo) || mIcon.getDrawable() == null;
        }

    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * A bare ResolveInfo naming the gallery component, with priority left at its default 0 and no
     * applicationInfo. reBuildList therefore wraps it with a null ResolveInfo instead of passing
     * it on.
     */
    private static ResolveInfo generateSaveToGalleryInfo() {
        ActivityInfo ai = new ActivityInfo();
        ai.name = INTENT_CLASSNAME_SHARE_GALLEY;
        ai.packageName = GALLERY_PACKAGE_NAME;
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = ai;
        ri.isDefault = true;
        return ri;
    }

    /**
     * Runs on the loader's background thread. Rank 0 uses this app's save-to-gallery drawable;
     * other ranks ask the PackageManager for the activity icon. A null context or any exception
     * yields null, which keeps needRefresh true for that cell.
     */
    private static Drawable loadIcon(Context context, DisplayResolvedInfo info) {
        Drawable ret = null;
        try {
            ResolveInfo resolveInfo = info.getResolveInfo();
            if (context != null) {
                if (info.getIndex() != 0) {
                    Resources res = context.getResources();
                    String classname = resolveInfo.activityInfo.name;
                    String packageName=resolveInfo.activityInfo.packageName;
                    ret = resolveInfo.loadIcon(context.getPackageManager());
                } else {
                    Drawable drawable = context.getDrawable(R.drawable.ic_save_to_gallery);
                    ret = drawable;
                }
          }
        } catch (Exception e) {
                Log.e(TAG, e.toString());
        }

         return ret;
    }

    /**
     * For ranked entries, this first looks in this app for a string resource named after the
     * package and class joined by an underscore. Such a resource takes precedence over the
     * activity's own label. getIdentifier returns 0 when none exists, and any lookup error also
     * falls back to the PackageManager label. Rank 0 uses this app's save-to-local string.
     */
    private static CharSequence loadLabel(Context context, DisplayResolvedInfo info) {
        if (info.getIndex() != 0) {
            ResolveInfo resolveInfo = info.getResolveInfo();
            try {
                Resources resources = context.getResources();
                String classname = resolveInfo.activityInfo.name;
                String packageName=resolveInfo.activityInfo.packageName;
                final int id = resources.getIdentifier(resolveInfo.activityInfo.packageName+"_"+resolveInfo.activityInfo.name,"string",context.getPackageName());
                if (id != 0) {
                    return resources.getString(id);
                }
            } catch (Exception ignored) {
            }
            return resolveInfo.loadLabel(context.getPackageManager());
        } else {
            return context.getResources().getString(R.string.save_to_local_icon_name);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return FIRST_CELL;
        else return OTHER_CELL;
    }

    public interface OnIntentSelectedListener {
        void onIntentSelected(Intent intent);
    }

    /**
     * A listener of this subtype also receives the save-to-gallery tap; onClick checks the type at
     * runtime.
     */
    public interface OnImageSelectedListener extends OnIntentSelectedListener {
        void onSaveToGallery();
    }

    /**
     * Loads cell icons on a background executor and caches the results per component, so recycled
     * cells can be filled without reloading.
     */
    private static class ResolveInfoLoader {
        /**
         * Finished results by component key. Written in needApplyResult and read in loadInfo, both
         * on the main thread.
         */
        private Map<String, LoadResult> mCacheResult = new HashMap<>();
        /**
         * The latest component key each icon view asked for, keyed by that view's hashCode. A
         * result is applied only while it still matches, and the entry is removed once applied.
         */
        private Map<Integer, String> mCacheKey = Collections.synchronizedMap(new HashMap<>());
        /**
         * With an unbounded queue a ThreadPoolExecutor never grows past its core size, so one
         * thread runs load tasks one at a time in submission order.
         */
        private ThreadPoolExecutor mExecutor =
                new ThreadPoolExecutor(
                        1,
                        2,
                        1,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(),
                        new PriorityThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND));

        public void release() {
            try {
                mCacheKey.clear();
                mCacheResult.clear();
                // shutdownNow interrupts the running task and discards queued ones, whose
                // onPostExecute then never runs.
                mExecutor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Example: an icon view bound to A and then rebound to B records B. When A's task finishes
         * later, its key no longer matches, so A is cached but not shown.
         */
        public void loadInfo(Context context, ImageView icon, TextView label, DisplayResolvedInfo info) {
            if (info == null) return;
            String key = generateKey(info.getResolveInfo());
            LoadingInfo loadingInfo = new LoadingInfo(icon, label, info);
            mCacheKey.put(loadingInfo.getViewId(), key);
            LoadResult result = mCacheResult.get(key);
            if (result != null) {
                // The cached result is pointed at the new views before applying, because it may
                // still hold the views of the cell that first loaded it.
                result.setLoadingInfo(loadingInfo);
                setResult(result);
                Log.d(TAG, "load from cache");
            } else {
                Log.d(TAG, "load from file");
                submit(context, loadingInfo);
            }
        }

        private void submit(Context context, LoadingInfo info) {
            // executeOnExecutor runs doInBackground on mExecutor and onPostExecute on the main
            // thread.
            new LoadTask(context).executeOnExecutor(mExecutor, info);
        }

        private void setResult(LoadResult result) {
            if (needApplyResult(result)) {
                ImageView icon = result.mLoadingInfo.getIconView();
                if (icon != null) {
                    icon.setImageDrawable(result.mIcon);
                }
                TextView label = result.mLoadingInfo.getLabelView();
                if (label != null) {
                    label.setText(result.mLabel);
                }
                // After removal, later results for this view are ignored until the next loadInfo
                // call for it.
                mCacheKey.remove(result.mLoadingInfo.getViewId());
            }
        }

        private boolean needApplyResult(LoadResult result) {
            if (result == null || result.mLoadingInfo == null) return false;
            // Every finished result is cached before the check, so even one that arrives too late
            // serves the next bind from cache.
            mCacheResult.put(generateKey(result.mLoadingInfo.mResolve.getResolveInfo()), result);
            return TextUtils.equals(generateKey(result.mLoadingInfo.mResolve.getResolveInfo()),
                    mCacheKey.get(result.mLoadingInfo.getViewId()));
        }

        /**
         * Key is package#class; every null ResolveInfo yields the same key.
         */
        private static String generateKey(ResolveInfo info) {
            StringBuilder builder = new StringBuilder();
            if (info != null) {
                builder.append(info.activityInfo.packageName).append("#").append(info.activityInfo.name);
            }
            return builder.toString();
        }

        private class LoadTask extends AsyncTask<LoadingInfo, Void, LoadResult> {
            /**
             * Held weakly so a queued task does not keep the context alive.
             */
            private WeakReference<Context> mContextRef;

            LoadTask(Context context) {
                mContextRef = new WeakReference<>(context);
            }

            @Override
            protected LoadResult doInBackground(LoadingInfo... params) {
                LoadingInfo in = params[0];
                LoadResult result = null;
                if (in != null) {
                  	IconResult iconResult = loadIcon(in);
                    // The label comes from the name stored during reBuildList, not from a fresh
                    // lookup.
                    String packageName = in.mResolve.getResolvedName();
                    result = new LoadResult(iconResult.drawable, packageName).setLoadingInfo(in);
                }
                return result;
            }

            @Override
            protected void onPostExecute(LoadResult result) {
                setResult(result);
            }

            /**
             * Returns an IconResult holding null when the context has been collected or loading
             * failed.
             */
            private IconResult loadIcon(LoadingInfo in) {
                Drawable ret = null;
                try {
                    DisplayResolvedInfo info = in.mResolve;
                    ResolveInfo resolveInfo = info.getResolveInfo();
                    Context context = mContextRef.get();
                    if (context != null) {
                        ret = PadResolverAdapter.loadIcon(context, info);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

                return new IconResult(ret);
            }

            private CharSequence loadLabel(DisplayResolvedInfo info) {
                Context context = mContextRef.get();
                return context != null ? PadResolverAdapter.loadLabel(context, info) : null;
            }
        }

        private static class LoadResult {
            final Drawable mIcon;
            final CharSequence mLabel;
            LoadingInfo mLoadingInfo;

            public LoadResult(Drawable icon, CharSequence label) {
                mIcon = icon;
                mLabel = label;
            }

            LoadResult setLoadingInfo(LoadingInfo info) {
                mLoadingInfo = info;
                return this;
            }
        }

        private class IconResult {
            final Drawable drawable;

            public IconResult(Drawable drawable) {
                this.drawable = drawable;
            }
        }

        /**
         * Pairs an entry with weak references to the views that should show it, so pending loads
         * do not keep recycled views alive.
         */
        private static class LoadingInfo {
            final WeakReference<ImageView> mIcon;
            final WeakReference<TextView> mLabel;
            final DisplayResolvedInfo mResolve;

            public LoadingInfo(ImageView icon, TextView label, DisplayResolvedInfo info) {
                mIcon = new WeakReference<>(icon);
                mLabel = new WeakReference<>(label);
                mResolve = info;
            }

            /**
             * The icon view's hashCode serves as the cell's identity in mCacheKey; it is 0 once
             * the view has been collected.
             */
            public int getViewId() {
                ImageView view = getIconView();
                return view != null ? view.hashCode() : 0;
            }

            public ImageView getIconView() {
                return mIcon != null ? mIcon.get() : null;
            }

            public TextView getLabelView() {
                return mLabel != null ? mLabel.get() : null;
            }

            public void setIcon(Drawable icon) {
                ImageView view = getIconView();
                if (view != null) view.setImageDrawable(icon);
            }

            public void setLabel(CharSequence packageName) {
                TextView view = getLabelView();
                if (view != null) view.setText(packageName);
            }
        }
    }

    /**
     * Rank is 0 for the gallery entry, 1 to 6 for known share targets and Integer.MAX_VALUE
     * otherwise; the two-argument constructor gives -1.
     */
    private class DisplayResolvedInfo {
        private int mIndex;
        private ResolveInfo mResolveInfo;
        private Intent mResolvedIntent;
        private String mResolvedName = "";

        public DisplayResolvedInfo(Intent intent, ResolveInfo resolveInfo, int index) {
            mResolveInfo = resolveInfo;
            mIndex = index;
            // The target intent is copied and, for a real activity, given that activity's
            // component so it launches it directly.
            mResolvedIntent = new Intent(intent);
            if (mResolveInfo != null) {
                ActivityInfo ai = mResolveInfo.activityInfo;
                mResolvedIntent.setComponent(
                        new ComponentName(ai.applicationInfo.packageName, ai.name));
            }
        }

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

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof DisplayResolvedInfo) {
                return isSameResolvedComponent(getResolveInfo(), ((DisplayResolvedInfo) o).getResolveInfo());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (mResolveInfo.activityInfo.packageName + mResolveInfo.activityInfo.name).hashCode();
        }
    }
}
