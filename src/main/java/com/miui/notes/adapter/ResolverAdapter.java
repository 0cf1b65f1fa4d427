/*
 * Builds the rows of a share-target chooser for one intent and serves them to a RecyclerView.
 * reBuildList asks the PackageManager which activities accept the intent, drops unusable and
 * duplicate matches, and keeps only the leading run with the same priority and default flag. It
 * ranks the rest, giving a fixed set of known targets fixed slots, and sorts them into mData. On
 * bind, ResolveInfoLoader fills each cell's icon and label, either from a per-component cache or
 * from a background task. A tap on an icon either calls the save-to-gallery callback or passes a
 * copy of that row's intent to the listener.
 */
package com.miui.notes.adapter;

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

import com.miui.common.tool.RomUtils;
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

public class ResolverAdapter extends RecyclerView.Adapter<ResolverAdapter.CellHolder> {
    private static final String TAG = "ResolverAdapter";

    /**
     * The package and the full class name below describe the synthetic save-to-gallery entry built
     * by generateSaveToGalleryInfo; reBuildList also matches activity names against that class to
     * give them rank 0.
     */
    private static final String GALLERY_PACKAGE_NAME = "com.miui.gallery";
    /**
     * The class suffixes here are appended to a prefix built from string resources at run time,
     * and the result is compared with a resolved activity's name to pick its rank.
     */
    private static final String INTENT_CLASSNAME_SHARE_WECHAT = ".ui.tools.ShareImgUI";
    private static final String INTENT_CLASSNAME_SHARE_GALLEY = "com.miui.gallery.ShareImgUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS = ".ui.tools.ShareToTimeLineUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_FAVORITE = ".ui.tools.AddFavoriteUI";
    private static final String INTENT_CLASSNAME_SHARE_QQ = ".activity.JumpActivity";
    private static final String INTENT_PACKAGENAME_SHARE_QZONE = "com.qzone";
    private static final String INTENT_CLASSNAME_SHARE_WEIBO = ".composerinde.ComposerDispatchActivity";

    /**
     * Compared with mTheme.getId() in onBindViewHolder; any id other than the light value takes
     * its text color from the theme's editor style.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    private static final int DEFAULT_CIRCLE_DRAWABLE_INSET = -10;

    private Context mContext;
    private PackageManager mPm;
    private ResolveInfoLoader mLoader;
    private LinkedList<WeakReference<View>> mCachedViews;
    /**
     * One entry per chooser cell, kept in comparator order; reBuildList clears and refills it, and
     * the adapter positions index straight into it.
     */
    private List<DisplayResolvedInfo> mData;
    private Intent mTarIntent;
    private Theme mTheme;
    private OnIntentSelectedListener mListener;
    /**
     * Orders rows by rank, then alphabetically by label. Rank 0 is the save entry, 1 to 6 are the
     * known targets, and Integer.MAX_VALUE is every other app, so known targets lead and the rest
     * follow by name.
     */
    private Comparator mDataComparator = new Comparator<DisplayResolvedInfo>() {
        @Override
        public int compare(DisplayResolvedInfo o1, DisplayResolvedInfo o2) {
            if (o1.getIndex() == o2.getIndex()) {
                return o1.getResolvedName().compareTo(o2.getResolvedName());
            } else {
                // reBuildList assigns only ranks from 0 to Integer.MAX_VALUE, so this difference
                // fits in an int. For example, 1 - MAX_VALUE is negative and puts rank 1 first.
                return o1.getIndex() - o2.getIndex();
            }
        }
    };
    /**
     * Tracks whether the host is in the foreground. resume uses it only to decide whether a
     * refresh is due when returning.
     */
    private boolean mResumed = false;

    /**
     * The list is built here, so rows and labels are ready before the first bind. Labels are
     * loaded on the calling thread.
     */
    public ResolverAdapter(Context context, Intent intent, Theme theme, boolean resumed) {
        mData = new ArrayList<>();
        mCachedViews = new LinkedList<>();
        mContext = context;
        mPm = mContext.getPackageManager();
        mTarIntent = intent;
        mTheme = theme;
        mLoader = new ResolveInfoLoader();
        // Needs mPm and mTarIntent assigned above. A null intent leaves mData empty.
        reBuildList();
        mResumed = resumed;
    }

    /**
     * Refreshes all bound cells only on the switch from paused to resumed. Repeated calls while
     * already resumed do nothing.
     */
    public void resume() {
        if(!mResumed) {
            mResumed = true;
            notifyDataSetChanged();
        }
    }

    public void pause() {
        mResumed = false;
    }

    /**
     * Stops the loader's executor and empties its caches. Clearing the listener means any later
     * tap is ignored.
     */
    public void release() {
        mLoader.release();
        mListener = null;
    }

    public void setOnIntentSelectedListener(OnIntentSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Returns false, and keeps the current rows, when the intent is null or Intent.filterEquals
     * finds it matches the current one (extras are not compared). Otherwise it rebuilds and
     * refreshes all cells, then returns true.
     */
    public boolean requery(Intent intent) {
        if(intent == null || intent.filterEquals(mTarIntent)) {
            return false;
        }
        mTarIntent = intent;
        reBuildList();
        notifyDataSetChanged();
        return true;
    }

    /**
     * Steps run in order: query, filter, optionally prepend the save entry, dedupe, cut to the
     * leading priority group, rank, load labels, sort. The cut depends on the save entry being
     * placed first.
     */
    private void reBuildList() {
        if (mTarIntent == null) {
            return;
        }
        mData.clear();
        long st = System.currentTimeMillis();
        // MATCH_DEFAULT_ONLY limits the results to activities that declare the default category.
        List<ResolveInfo> list = mPm.queryIntentActivities(mTarIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null) {
            filterResolveInfoList(list);
            List<ResolveInfo> resolvedList = new LinkedList<>();
            // Only JPEG shares get the synthetic save entry. Because it is added before the merge,
            // any queried activity with the same package and class is discarded as a duplicate.
            if ("image/jpeg".equals(mTarIntent.getType())) {
                resolvedList.add(generateSaveToGalleryInfo());
            }
            // Query results are appended after the save entry in the order the PackageManager
            // returned them.
            addResolveListDedupe(resolvedList, list);
            int count = resolvedList.size();
            if (count > 0) {
                // Keep only the entries matching the first one's priority and default flag
                ResolveInfo ri = resolvedList.get(0);
                for (int i = 1; i < count; i++) {
                    if (ri.priority != resolvedList.get(i).priority || ri.isDefault != resolvedList.get(i).isDefault) {
                        // This truncates from the first mismatch to the end, so a later entry that
                        // matches again is still dropped. For example, priorities 0, 0, 5, 0 keep
                        // only the first two. When the generated save entry leads the list, its
                        // priority and default flag are the reference: priority 0 and default, as
                        // the entries that the default-only query answers.
                        for (int j = count - 1; j >= i; --j) {
                            resolvedList.remove(j);
                        }
                        break;
                    }
                }
            }
            // Each surviving entry gets a rank from its class name, or from its package for one
            // target, and is wrapped together with its own copy of the target intent.
            count = resolvedList.size();
            for (int i = 0; i < count; i++) {
                ResolveInfo ri = resolvedList.get(i);
                String clsName = ri.activityInfo.name;
                String packageName = ri.activityInfo.packageName;
                // Entries that match none of the branches below keep this rank, which sorts them
                // after every known target.
                int index = Integer.MAX_VALUE;
                DisplayResolvedInfo drInfo;
                // A class-name match alone selects the save row, and its ResolveInfo is then
                // dropped. As a result, its intent gets no explicit component, and equals never
                // treats this row as equal to another.
                if (TextUtils.equals(clsName, INTENT_CLASSNAME_SHARE_GALLEY)) {
                    drInfo = new DisplayResolvedInfo(mTarIntent, null, 0);
                } else if (TextUtils.equals(clsName,
                        NoteApp.getInstance().getString(R.string.COM) +
                                NoteApp.getInstance().getString(R.string.TENCENT) +
                                NoteApp.getInstance().getString(R.string.MM) +
                                INTENT_CLASSNAME_SHARE_WECHAT)) {
                    index = 1;
                    drInfo = new DisplayResolvedInfo(mTarIntent, resolvedList.get(i), index);
                } else if (TextUtils.equals(clsName,
                        NoteApp.getInstance().getString(R.string.COM) +
                                NoteApp.getInstance().getString(R.string.TENCENT) +
                                NoteApp.getInstance().getString(R.string.MM) +
                                INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS)) {
                    index = 2;
                    drInfo = new DisplayResolvedInfo(mTarIntent, resolvedList.get(i), index);
                } else if (TextUtils.equals(clsName,
                        NoteApp.getInstance().getString(R.string.COM) +
                                NoteApp.getInstance().getString(R.string.TENCENT) +
                                NoteApp.getInstance().getString(R.string.MM) +
                                INTENT_CLASSNAME_SHARE_WECHAT_FAVORITE)) {
                    index = 3;
                    drInfo = new DisplayResolvedInfo(mTarIntent, resolvedList.get(i), index);
                } else if (TextUtils.equals(clsName,
                        NoteApp.getInstance().getString(R.string.COM) +
                                NoteApp.getInstance().getString(R.string.TENCENT) +
                                NoteApp.getInstance().getString(R.string.MOBILE_QQ) +
                                INTENT_CLASSNAME_SHARE_QQ) &&
                        TextUtils.equals(packageName,
                                NoteApp.getInstance().getString(R.string.COM) +
                                        NoteApp.getInstance().getString(R.string.TENCENT) +
                                        NoteApp.getInstance().getString(R.string.MOBILE_QQ))) {
                    index = 4;
                    drInfo = new DisplayResolvedInfo(mTarIntent, resolvedList.get(i), index);
                } else if (TextUtils.equals(packageName, INTENT_PACKAGENAME_SHARE_QZONE)) {
                    index = 5;
                    drInfo = new DisplayResolvedInfo(mTarIntent, resolvedList.get(i), index);
                } else if (TextUtils.equals(clsName,
                        NoteApp.getInstance().getString(R.string.COM) +
                                NoteApp.getInstance().getString(R.string.SINA) +
                                NoteApp.getInstance().getString(R.string.WEIBO) +
                                INTENT_CLASSNAME_SHARE_WEIBO)) {
                    index = 6;
                    drInfo = new DisplayResolvedInfo(mTarIntent, resolvedList.get(i), index);
                } else {
                    drInfo = new DisplayResolvedInfo(mTarIntent, resolvedList.get(i), index);
                }
                // The label is resolved right away because the comparator uses it as the tiebreak.
                // Rows of equal rank then end up in label order.
                String name = loadLabel(mContext, drInfo).toString();
                drInfo.setName(name);
                mData.add(drInfo);
            }
            sortResolveList(mData);
        }
    }

    /**
     * Edits the list in place. It removes activities that are not exported, that belong to this
     * app, or whose required permission this process does not hold.
     */
    private void filterResolveInfoList(List<ResolveInfo> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo resolveInfo = list.get(i);
            if (!resolveInfo.activityInfo.exported) {
                // Stepping i back after a removal re-checks the element that just moved into slot
                // i. Without it, the entry after each removed one would be skipped.
                list.remove(i);
                i--;
            } else if (NoteApp.getInstance().getPackageName().equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
                list.remove(i);
                i--;
            } else {
                String requiredPermission = resolveInfo.activityInfo.permission;
                // An empty or null permission means the activity needs no permission, so it is
                // kept.
                if (!TextUtils.isEmpty(requiredPermission) && mContext.checkPermission(requiredPermission, Process.myPid(), Process.myUid()) !=
                        PackageManager.PERMISSION_GRANTED) {
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    private void sortResolveList(List<DisplayResolvedInfo> list) {
        Collections.sort(list, mDataComparator);
    }

    /**
     * Two entries count as the same when package and activity class both match. A null on either
     * side never matches.
     */
    private static boolean isSameResolvedComponent(ResolveInfo a, ResolveInfo b) {
        return a != null && b != null &&
                TextUtils.equals(a.activityInfo.packageName, b.activityInfo.packageName) &&
                TextUtils.equals(a.activityInfo.name, b.activityInfo.name);
    }

    /**
     * Appends each entry of from that is not already among the first intoCount entries of into.
     */
    private void addResolveListDedupe(List<ResolveInfo> into, List<ResolveInfo> from) {
        final int fromCount = from.size();
        // intoCount is read once, so new entries are compared only with what into held before this
        // call, not with entries added during the loop.
        final int intoCount = into.size();
        for (int i = 0; i < fromCount; i++) {
            final ResolveInfo newInfo = from.get(i);
            boolean found = false;
            for (int j = 0; j < intoCount; j++) {
                final ResolveInfo info = into.get(j);
                if (isSameResolvedComponent(newInfo, info)) {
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
        // Position 0 gets type FIRST_CELL (0), and only that holder gets the extra leading
        // padding.
        return new CellHolder(parent, viewType == 0 ? true : false);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        // Positions past the end of mData are left unbound, and so is everything when mData is
        // empty.
        if (mData != null && mData.size() != 0 && position < mData.size()) {
            if (mTheme.getId() == THEME_LIGHT) {
                holder.mText.setTextColor(mContext.getColor(R.color.sns_chooser_text_color));
            } else {
                holder.mText.setTextColor(mContext.getColor(mTheme.getEditorStyle(mContext).mTextColor));
            }
            DisplayResolvedInfo info = mData.get(position);
            // When the holder already shows this component with a drawable in place, only the row
            // reference is updated and no load starts.
            if (!holder.needRefresh(info)) {
                holder.mInfo = info;
            } else {
                holder.mInfo = info;
                // The loader may fill the icon and label at once from its cache, or later from a
                // background task.
                mLoader.loadInfo(mContext, holder.mIcon, holder.mText, holder.mInfo);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    private static final int FIRST_CELL = 0;
    private static final int OTHER_CELL = 1;

    @Override
    public int getItemViewType(int position) {
        // Only the first position gets its own view type, so RecyclerView never recycles the
        // padded first cell into another position, or the reverse.
        return position == 0 ? FIRST_CELL : OTHER_CELL;
    }

    /**
     * Holds one cell's views and the row it last bound. The row is read on click and by
     * needRefresh.
     */
    public class CellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mIcon;
        public TextView mText;
        public DisplayResolvedInfo mInfo;

        public CellHolder(ViewGroup parent, boolean isFirstCell) {
            // The layout file depends on whether this is an international build. Both layouts must
            // provide the chooser_icon and chooser_text ids used below.
            super(LayoutInflater.from(mContext).inflate(
                    RomUtils.isInternationalBuild() ?
                            R.layout.chooser_item_cell_international : R.layout.chooser_item_cell,
                    parent, false));
            // The current padding is read first, so only the start side grows and the other three
            // sides keep the layout's values.
            if (isFirstCell) {
                int start = itemView.getPaddingStart();
                int end = itemView.getPaddingEnd();
                int top = itemView.getPaddingTop();
                int bottom = itemView.getPaddingBottom();
                start += mContext.getResources().getDimensionPixelSize(R.dimen.chooser_item_first_cell_extra_padding_start);
                itemView.setPaddingRelative(start, top, end, bottom);
            }
            mIcon = (ImageView) itemView.findViewById(R.id.chooser_icon);
            mText = (TextView) itemView.findViewById(R.id.chooser_text);
            // Only the icon is clickable. A tap on the label does nothing.
            mIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null && mInfo != null) {
                // Rank 0 goes to onSaveToGallery only when the listener also implements
                // OnImageSelectedListener. Otherwise even the save row sends its intent to
                // onIntentSelected.
                if (mInfo.getIndex() == 0 && mListener instanceof OnImageSelectedListener) {
                    ((OnImageSelectedListener) mListener).onSaveToGallery();
                } else {
                    // A fresh copy is passed, so the listener can change it without altering the
                    // stored row intent.
                    mListener.onIntentSelected(new Intent(mInfo.getResolvedIntent()));
                }
            }
        }

        /**
         * Returns true when the row's component differs from the one last bound, or when the icon
         * is still empty after an earlier load failed or never finished.
         */
        public boolean needRefresh(DisplayResolvedInfo src) {
            if (!src.equals(mInfo)) {
                return true;
            } else if (mIcon.getDrawable() == null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Loads icons off the main thread. mCacheKey maps an icon view's hash to the component key
     * last asked for that view, and mCacheResult maps component keys to finished results. A result
     * is applied only if its view still expects that key, so recycled cells do not show a stale
     * icon.
     */
    private static class ResolveInfoLoader {
        private Map<Integer, String> mCacheKey;
        private Map<String, LoadResult> mCacheResult;
        private ThreadPoolExecutor mExecutor;


        public ResolveInfoLoader() {
            // Only the key map is synchronized. The result map is used from loadInfo and
            // onPostExecute, and both run on the main thread.
            mCacheKey = Collections.synchronizedMap(new HashMap<>());
            mCacheResult = new HashMap<>();
            // With an unbounded queue, ThreadPoolExecutor adds threads beyond the core size only
            // when the queue is full, which never happens here, so tasks run one at a time in
            // submission order.
            mExecutor = new ThreadPoolExecutor(1, 2, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(), new PriorityThreadFactory("thread-pool", Process.THREAD_PRIORITY_BACKGROUND));
        }

        /**
         * shutdownNow interrupts running tasks and drops queued ones. Any later submit is rejected
         * by the executor.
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

        /**
         * Records the view's expected key before using the cache or starting a task. Rebinding the
         * view to another row therefore overrides any load still pending for it.
         */
        public void loadInfo(Context context, ImageView icon, TextView label, DisplayResolvedInfo info) {
            if (info == null) {
                return;
            }
            String key = generateKey(info.getResolveInfo());
            LoadingInfo load = new LoadingInfo(icon, label, info);
            // For example, a view bound to component A and then rebound to B now maps to B, so A's
            // result is discarded when it arrives.
            mCacheKey.put(load.getViewId(), key);
            LoadResult result = mCacheResult.get(key);
            if (result != null) {
                result.setLoadingInfo(load);
                setResult(result);
                Log.d(TAG, "load from cache");
            } else {
                Log.d(TAG, "load from file");
                submit(context, load);
            }
        }

        private void submit(Context context, LoadingInfo info) {
            new LoadTask(context).executeOnExecutor(mExecutor, info);
        }

        /**
         * Writes the icon and label only if needApplyResult approves. Views already
         * garbage-collected are skipped.
         */
        private void setResult(LoadResult result) {
            if (needApplyResult(result)) {
                ImageView iconView = result.mLoadingInfo.getIconView();
                if (iconView != null) {
                    iconView.setImageDrawable(result.mIcon);
                }
                TextView labelView = result.mLoadingInfo.getLabelView();
                if (labelView != null) {
                    labelView.setText(result.mLabel);
                }
                // The view's entry is removed after it is applied, so a late result for the same
                // view finds no expected key and is ignored.
                mCacheKey.remove(result.mLoadingInfo.getViewId());
            }
        }

        /**
         * Runs on every result, whether it comes from the cache or from a task. A null result or
         * one without a target returns false.
         */
        private boolean needApplyResult(LoadResult result) {
            if (result == null || result.mLoadingInfo == null) {
                return false;
            }
            // Every completed result with an icon is cached by component, even when it is too late
            // to be shown, so the next bind of that item is served without a task.
            if (result.mIcon != null) {
                mCacheResult.put(generateKey(result.mLoadingInfo.mResolve.getResolveInfo()), result);
            }
            String key = mCacheKey.get(result.mLoadingInfo.getViewId());
            // The result's own component key must equal the key its view last asked for; a missing
            // entry never matches.
            return TextUtils.equals(generateKey(result.mLoadingInfo.mResolve.getResolveInfo()), key);
        }

        /**
         * The key is the package name and activity class joined by '#'. For example, package a.b
         * with class a.b.Main gives a.b#a.b.Main.
         */
        private static String generateKey(ResolveInfo resolveInfo) {
            StringBuilder b = new StringBuilder();
            if (resolveInfo != null) {
                b.append(resolveInfo.activityInfo.packageName)
                        .append("#")
                        .append(resolveInfo.activityInfo.name);
            }
            return b.toString();
        }

        /**
         * Weak references let a pending task outlive the cell views without keeping them in
         * memory.
         */
        private static class LoadingInfo {
            final WeakReference<ImageView> mIcon;
            final WeakReference<TextView> mLabel;
            final DisplayResolvedInfo mResolve;

            public LoadingInfo(ImageView icon, TextView label, DisplayResolvedInfo resolve) {
                mIcon = new WeakReference<>(icon);
                mLabel = new WeakReference<>(label);
                mResolve = resolve;
            }

            /**
             * The icon view's hash identifies the cell in mCacheKey. Once the view has been
             * collected, the method returns 0.
             */
            public int getViewId() {
                int result = 0;
                ImageView icon = getIconView();
                if (icon != null) {
                    result = icon.hashCode();
                }
                return result;
            }

            public ImageView getIconView() {
                ImageView imageView = null;
                if (mIcon != null) {
                    imageView = mIcon.get();
                }
                return imageView;
            }

            public TextView getLabelView() {
                TextView textView = null;
                if (mLabel != null) {
                    textView = mLabel.get();
                }
                return textView;
            }

            public void setIcon(Drawable icon) {
                ImageView iconView = getIconView();
                if (iconView != null) {
                    iconView.setImageDrawable(icon);
                }
            }

            public void setLabel(CharSequence label) {
                TextView labelView = getLabelView();
                if (labelView != null) {
                    labelView.setText(label);
                }
            }
        }

        /**
         * Pairs a loaded icon and label with the target they were loaded for. A cache hit replaces
         * mLoadingInfo with the view currently asking.
         */
        private static class LoadResult {
            LoadingInfo mLoadingInfo;
            final Drawable mIcon;
            final CharSequence mLabel;

            public LoadResult(Drawable icon, CharSequence label) {
                mIcon = icon;
                mLabel = label;
            }

            /**
             * Returns the same object, so creation and targeting can be chained.
             */
            LoadResult setLoadingInfo(LoadingInfo loadingInfo) {
                mLoadingInfo = loadingInfo;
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
         * Loads one row's icon on the executor and hands the result back to setResult on the main
         * thread.
         */
        private class LoadTask extends AsyncTask<LoadingInfo, Void, LoadResult> {
            private WeakReference<Context> mContextRef;

            LoadTask(Context context) {
                mContextRef = new WeakReference<>(context);
            }

            @Override
            protected LoadResult doInBackground(LoadingInfo... params) {
                LoadResult result = null;
                LoadingInfo info = params[0];
                if (info != null) {
                    IconResult iconResult = loadIcon(info);
                    // The label is the name that reBuildList already stored, so only the icon
                    // costs work in the background.
                    CharSequence cs = info.mResolve.getResolvedName();
                    result = new LoadResult(iconResult.drawable, cs).setLoadingInfo(info);
                }
                return result;
            }

            @Override
            protected void onPostExecute(LoadResult result) {
                setResult(result);
            }

            /**
             * Only the icon lookup needs the context. If the context has been collected, the icon
             * stays null.
             */
            private IconResult loadIcon(LoadingInfo info) {
                Drawable icon = null;
                try {
                    DisplayResolvedInfo rinfo = info.mResolve;
                    ResolveInfo resolveInfo = rinfo.getResolveInfo();
                    Context context = mContextRef.get();
                    if (context != null) {
                        icon = ResolverAdapter.loadIcon(context, rinfo);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                return new IconResult(icon);
            }

            private CharSequence loadLabel(DisplayResolvedInfo info) {
                Context context = mContextRef.get();
                return context != null ? ResolverAdapter.loadLabel(context, info) : null;
            }
        }
    }

    /**
     * Rank 0 uses this app's save-to-gallery drawable, and any other rank asks the PackageManager
     * for the activity's icon. An exception is logged and null is returned, so the cell is
     * reloaded on its next bind.
     */
    private static Drawable loadIcon(Context context, DisplayResolvedInfo drInfo) {
        Drawable icon = null;
        try {
            ResolveInfo info = drInfo.getResolveInfo();
            if (context != null) {
                if (drInfo.getIndex() != 0) {
                    Resources resources = context.getResources();
                    String name = info.activityInfo.name;
                    String pkg = info.activityInfo.packageName;
                    icon = info.loadIcon(context.getPackageManager());
                } else {
                    icon = context.getDrawable(R.drawable.ic_save_to_gallery);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return icon;
    }

    /**
     * Non-save rows first look for a string resource in this app named packageName_activityName.
     * When none exists or the lookup throws, the PackageManager label is used instead.
     */
    private static CharSequence loadLabel(Context context, DisplayResolvedInfo info) {
        if (info.getIndex() != 0) {
            ResolveInfo ri = info.getResolveInfo();
            CharSequence sLabel = null;
            try {
                Resources resources = context.getResources();
                String name = ri.activityInfo.name;
                String pkg = ri.activityInfo.packageName;
                // For example, package a.b with activity a.b.Main looks up a string named
                // a.b_a.b.Main in this app's own package. A result of 0 means no such resource.
                int labelId = resources.getIdentifier(
                        ri.activityInfo.packageName + "_" + ri.activityInfo.name, "string", context.getPackageName());
                if (labelId != 0) {
                    sLabel = resources.getString(labelId);
                }
            } catch (Exception e) {
                // fall back to the label from the package manager
            }
            if (sLabel == null) {
                sLabel = ri.loadLabel(context.getPackageManager());
            }
            return sLabel;
        } else {
            return context.getResources().getString(R.string.save_to_local_icon_name);
        }
    }

    /**
     * Builds a default entry with only a package and class set, and no application info. It is
     * used only as a list placeholder and is never launched by component.
     */
    private static ResolveInfo generateSaveToGalleryInfo() {
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.name = INTENT_CLASSNAME_SHARE_GALLEY;
        activityInfo.packageName = GALLERY_PACKAGE_NAME;
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = activityInfo;
        ri.isDefault = true;
        return ri;
    }

    /**
     * One chooser row: the source ResolveInfo, a target intent fixed to that activity, its rank,
     * and the label used for display and sorting.
     */
    private class DisplayResolvedInfo {
        private ResolveInfo mResolveInfo;
        private Intent mResolvedIntent;
        private String mResolvedName = "";
        private int mIndex;

        public DisplayResolvedInfo(Intent baseIntent, ResolveInfo resolveInfo, int index) {
            mResolveInfo = resolveInfo;
            mIndex = index;
            // The base intent is copied, so setting a component here does not change the adapter's
            // mTarIntent.
            mResolvedIntent = new Intent(baseIntent);
            if (mResolveInfo != null) {
                ActivityInfo ai = mResolveInfo.activityInfo;
                mResolvedIntent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
            }
        }

        /**
         * Gives the row rank -1. reBuildList always uses the three-argument form.
         */
        public DisplayResolvedInfo(Intent baseIntent, ResolveInfo resolveInfo) {
            this(baseIntent, resolveInfo, -1);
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
        public void setName(String name){
            this.mResolvedName = name;
        }

        public String getResolvedName(){
            return this.mResolvedName;
        }
        /**
         * Equality ignores rank and label and compares only package and activity class. That makes
         * it true only between rows for the same component.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof DisplayResolvedInfo)) {
                return false;
            }
            return isSameResolvedComponent(getResolveInfo(), ((DisplayResolvedInfo) o).getResolveInfo());
        }

        /**
         * Hashes the package and class joined together, matching the fields equals compares.
         */
        @Override
        public int hashCode() {
            String pkg = mResolveInfo.activityInfo.packageName;
            String name = mResolveInfo.activityInfo.name;
            return (pkg + name).hashCode();
        }
    }

    /**
     * Hosts that implement this get the save row's tap as a separate callback instead of an
     * intent.
     */
    public interface OnImageSelectedListener extends OnIntentSelectedListener {
        void onSaveToGallery();
    }

    /**
     * Receives a copy of the row's intent, already set to its target activity, except for the save
     * row.
     */
    public interface OnIntentSelectedListener {
        void onIntentSelected(Intent intent);
    }
}
