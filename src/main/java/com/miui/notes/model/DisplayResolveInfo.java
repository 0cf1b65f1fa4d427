/*
 * Builds the sorted list of share targets for an intent. It queries the activities that match the
 * intent and, for JPEG images, appends a synthetic save-to-gallery entry. A few known share
 * activities get fixed ranks, the list is sorted by rank and then by label, and each entry holds
 * its own copy of the intent pointed at one component. The gallery entry is built without an
 * intent, so getResolveIntent can return null.
 */
package com.miui.notes.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.miui.notes.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DisplayResolveInfo {
    /**
     * Copy of the origin intent with an explicit component; null for entries made by the
     * icon-and-name constructor.
     */
    private Intent mResolveIntent;
    private Drawable mResolveDrawable;
    private String mResolveName;
    /**
     * Sort rank: 0 for the gallery entry, 1 to 6 for the known share targets, Integer.MAX_VALUE
     * for everything else.
     */
    private int mIndex;

    private static final String INTENT_PACKAGENAME_SHARE_QQ = "com.tencent.mobileqq";
    private static final String INTENT_CLASSNAME_SHARE_WEIBO = "com.sina.weibo.composerinde.ComposerDispatchActivity";
    private static final String INTENT_PACKAGENAME_SHARE_QZONE = "com.qzone";
    private static final String INTENT_CLASSNAME_SHARE_QQ = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_FAVORITE = "com.tencent.mm.ui.tools.AddFavoriteUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";// 微信 朋友圈
    private static final String INTENT_CLASSNAME_SHARE_GALLEY = "com.miui.gallery.ShareImgUI";
    private static final String GALLERY_PACKAGE_NAME = "com.miui.gallery";

    public DisplayResolveInfo(ActivityInfo info, Intent originIntent, Drawable icon, String appName, int sortIndex) {
        mResolveName = appName;
        mResolveDrawable = icon;
        mIndex = sortIndex;
        // Copied so that setting the component does not change the caller's intent, which every
        // entry is built from.
        mResolveIntent = new Intent(originIntent);
        mResolveIntent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
    }

    /**
     * Used for the save-to-gallery entry, which has no component to target, so mResolveIntent
     * stays null.
     */
    public DisplayResolveInfo(Drawable icon, String appName, int sortIndex) {
        mResolveName = appName;
        mResolveDrawable = icon;
        mIndex = sortIndex;
    }

    public Intent getResolveIntent() {
        return mResolveIntent;
    }

    public Drawable getResolveDrawable() {
        return mResolveDrawable;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getResolveName() {
        return mResolveName;
    }

    public static List<DisplayResolveInfo> parseDisplayResolveInfo(Context context, Intent intent) {
        List<DisplayResolveInfo> list = new ArrayList<DisplayResolveInfo>();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ("image/jpeg".equals(intent.getType())) {
            // Added by hand rather than found by the package manager, so it only appears for the
            // exact type "image/jpeg".
            ResolveInfo info = generateSaveToGalleryInfo();
            resolveInfoList.add(info);
        }
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ActivityInfo info = resolveInfo.activityInfo;
            int index = Integer.MAX_VALUE;
            String className = info.name;
            String packageName = info.packageName;
            // The synthetic gallery info never sets applicationInfo, which the component-building
            // constructor dereferences. It therefore gets the icon-only constructor with the app's
            // own drawable and string, and continue skips the generic path.
            if (TextUtils.equals(className, INTENT_CLASSNAME_SHARE_GALLEY)) {
                index = 0;
                DisplayResolveInfo displayResolveInfo = new DisplayResolveInfo(
                        context.getResources().getDrawable(R.drawable.ic_share_save_to_galley),
                        context.getResources().getString(R.string.save_to_gallery_icon_name), index);
                list.add(displayResolveInfo);
                continue;
            }
            if (TextUtils.equals(className, INTENT_CLASSNAME_SHARE_WECHAT)) {
                index = 1;
            } else if (TextUtils.equals(className, INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS)) {
                index = 2;
            } else if (TextUtils.equals(className, INTENT_CLASSNAME_SHARE_WECHAT_FAVORITE)) {
                index = 3;
            } else if (TextUtils.equals(className, INTENT_CLASSNAME_SHARE_QQ) && TextUtils.equals(packageName, INTENT_PACKAGENAME_SHARE_QQ)) {
                index = 4;
            } else if (TextUtils.equals(packageName, INTENT_PACKAGENAME_SHARE_QZONE)) {
                index = 5;
            } else if (TextUtils.equals(className, INTENT_CLASSNAME_SHARE_WEIBO)) {
                index = 6;
            }
            // Unranked targets reach here still holding Integer.MAX_VALUE, so they sort after all
            // ranked ones.
            DisplayResolveInfo displayResolveInfo = new DisplayResolveInfo(
                    info, intent, resolveInfo.loadIcon(pm),
                    String.valueOf(resolveInfo.loadLabel(pm)), index);
            list.add(displayResolveInfo);
        }

        // sort by index, then by name
        Collections.sort(list, new Comparator<DisplayResolveInfo>() {
            @Override
            public int compare(DisplayResolveInfo lhs, DisplayResolveInfo rhs) {
                // Ranks are 0 to 6 or Integer.MAX_VALUE, all non-negative, so the subtraction
                // cannot overflow. For example, WeChat (1) against an unranked app gives 1 -
                // MAX_VALUE, a negative result, so WeChat comes first. Equal ranks fall back to a
                // case-sensitive label comparison.
                return ((lhs.getIndex() == rhs.getIndex())
                        ? lhs.getResolveName().compareTo(rhs.getResolveName()) : lhs.getIndex() - rhs.getIndex());
            }
        });
        return list;
    }

    /**
     * Builds a bare ACTION_SEND for the MIME type; passing "image/jpeg" also adds the
     * save-to-gallery entry.
     */
    public static List<DisplayResolveInfo> parseSendDisplayResolveInfo(Context context, String type) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);
        return parseDisplayResolveInfo(context, sendIntent);
    }

    /**
     * Sets only the class and package names, which is enough for the name matching in
     * parseDisplayResolveInfo.
     */
    private static ResolveInfo generateSaveToGalleryInfo() {
        ActivityInfo info = new ActivityInfo();
        info.name = INTENT_CLASSNAME_SHARE_GALLEY;
        info.packageName = GALLERY_PACKAGE_NAME;
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = info;
        return resolveInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        DisplayResolveInfo displayInfo = (DisplayResolveInfo) other;
        return mResolveName.equals(displayInfo.getResolveName());
    }
}
