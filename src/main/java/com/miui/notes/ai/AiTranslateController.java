/*
 * Binds a source and target language picker to a layout: two clickable views open one shared
 * drop-down, and picked positions are turned into language codes and reported to a listener.
 * Callers load languages with setLangListData, set codes with setResultLangCode, then call
 * showList to fill the labels and reveal the root. The source list carries one extra leading
 * auto-detect entry, stored as an empty code, so source positions sit one above code indexes while
 * target positions equal them.
 */
package com.miui.notes.ai;

import android.view.View;
import android.widget.TextView;

import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.ai.request.LanguageItem;
import com.miui.pad.feature.notes.meeting.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import miuix.popupwidget.widget.DropDownSingleChoiceMenu;

public class AiTranslateController implements View.OnClickListener {

    private TextView mSrcLangTextView;
    private TextView mTargetLangTextView;
    private static final String TAG = "AiTranslateController";
    private static int ACTION_SRC = 0;
    private static int ACTION_TARGET = 1;

    /**
     * A value of -1 means no position has been chosen yet.
     */
    private int mSrcIndex = -1;
    private int mTargetIndex = -1;
    private String mSrcCode;
    private String mTargetCode;
    /**
     * Filled together by setLangListData; codes and target names share indexes, while source names
     * are shifted by one.
     */
    private List<String> mLangCodeList = new ArrayList<>();
    private List<String> mSrcLangNameList = new ArrayList<>();
    private List<String> mTargetLangNameList = new ArrayList<>();
    /**
     * Tells the shared menu listener which side a pick belongs to.
     */
    private int mActionSelected = 0;
    private View mTranslateViewBefore;
    private View mTranslateViewAfter;

    private View mRootView;
    private DropDownSingleChoiceMenu mDropDownSingleChoiceMenu;
    private ItemSelectedListener mItemSelectedListener;

    public AiTranslateController() {

    }

    public AiTranslateController(View rootView) {
        this.mRootView = rootView;
        mTranslateViewBefore = rootView.findViewById(R.id.translate_src);
        mSrcLangTextView = rootView.findViewById(R.id.src_language);
        mTranslateViewAfter = rootView.findViewById(R.id.translate_target);
        mTargetLangTextView = rootView.findViewById(R.id.target_language);
        mTranslateViewBefore.setOnClickListener(this);
        mTranslateViewAfter.setOnClickListener(this);
    }

    /**
     * Same binding as the view-taking constructor, for instances built with the empty constructor,
     * which leaves every view null.
     */
    public void setAndInitView(View rootView) {
        this.mRootView = rootView;
        mTranslateViewBefore = rootView.findViewById(R.id.translate_src);
        mSrcLangTextView = rootView.findViewById(R.id.src_language);
        mTranslateViewAfter = rootView.findViewById(R.id.translate_target);
        mTargetLangTextView = rootView.findViewById(R.id.target_language);
        mTranslateViewBefore.setOnClickListener(this);
        mTranslateViewAfter.setOnClickListener(this);
    }

    /**
     * Lists and views are kept; showList only logs until codes are set again.
     */
    public void reset() {
        mSrcIndex = -1;
        mTargetIndex = -1;
        mSrcCode = null;
        mTargetCode = null;
    }

    /**
     * Example: items en-US English and zh-CN Chinese give codes [en-US, zh-CN], target names
     * [English, Chinese] and source names [auto-detected, English, Chinese]. A thrown exception,
     * such as for a null list, is logged and leaves the lists as built so far.
     */
    public void setLangListData(List<LanguageItem> mLangList) {
        mLangCodeList.clear();
        mSrcLangNameList.clear();
        mSrcLangNameList.add(NoteApp.getInstance().getResources().getString(R.string.auto_detected));
        mTargetLangNameList.clear();
        try {
            for (int i = 0; i < mLangList.size(); i++) {
                mSrcLangNameList.add(mLangList.get(i).getName());
                mTargetLangNameList.add(mLangList.get(i).getName());
                mLangCodeList.add(mLangList.get(i).getCode());
            }
        } catch (Exception e) {
            Log.e(TAG, "setLangListData error: " + e);
        }
    }

    public void setResultLangCode(String src, String target) {
        mSrcCode = src;
        mTargetCode = target;
    }

    public String getSrcCode() {
        return mSrcCode;
    }

    public String getTargetCode() {
        return mTargetCode;
    }

    /**
     * If either code is null or missing from the code list, this only logs and leaves visibility
     * as it was. Example: codes [en-US, zh-CN], source zh-CN and target en-US give source position
     * 2 and target position 0.
     */
    public void showList() {
        if (mSrcCode != null && mTargetCode != null) {
            if (Objects.equals(mSrcCode, "")) {
                mSrcIndex = 0;
            } else {
                int index = mLangCodeList.indexOf(mSrcCode);
                if (index < 0) {
                    Log.e(TAG, "mSrcIndex error");
                    return;
                }
                // index 0 of the source list is the "auto detected" entry
                mSrcIndex = index + 1;
            }
            mTargetIndex = mLangCodeList.indexOf(mTargetCode);
            if (mTargetIndex < 0) {
                Log.e(TAG, "mTargetIndex error");
                return;
            }
            if (mSrcIndex < mSrcLangNameList.size() && mTargetIndex < mTargetLangNameList.size()) {
                mSrcLangTextView.setText(mSrcLangNameList.get(mSrcIndex));
                mTargetLangTextView.setText(mTargetLangNameList.get(mTargetIndex));
                mRootView.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e(TAG, "showList error");
        }
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.mItemSelectedListener = itemSelectedListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.translate_src:
                mActionSelected = ACTION_SRC;
                showMenu();
                break;
            case R.id.translate_target:
                mActionSelected = ACTION_TARGET;
                showMenu();
                break;
        }
    }

    /**
     * Built once and reused for both sides; items, selection and anchor are reset for the active
     * side on every open.
     */
    private void showMenu() {
        if (mDropDownSingleChoiceMenu == null) {
            mDropDownSingleChoiceMenu = new DropDownSingleChoiceMenu(mRootView.getContext());
            mDropDownSingleChoiceMenu.setOnMenuListener(new DropDownSingleChoiceMenu.OnMenuListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onItemSelected(DropDownSingleChoiceMenu dropDownMenu, int position) {
                    try {
                        if (mActionSelected == ACTION_SRC) {
                            mSrcIndex = position;
                            mSrcLangTextView.setText(mSrcLangNameList.get(position));
                            // Position 0 is auto-detect and maps to an empty code; position p maps
                            // to code p-1.
                            mSrcCode = mSrcIndex == 0 ? "" : mLangCodeList.get(mSrcIndex - 1);
                        } else {
                            mTargetIndex = position;
                            mTargetLangTextView.setText(mTargetLangNameList.get(position));
                            mTargetCode = mLangCodeList.get(mTargetIndex);
                        }
                        // Both codes are rebuilt from the indexes; if the other side is still -1
                        // the lookup throws and is only logged, so the listener is not called.
                        if (mItemSelectedListener != null) {
                            mItemSelectedListener.onItemSelected(mSrcIndex == 0 ? "" : mLangCodeList.get(mSrcIndex - 1),
                                    mLangCodeList.get(mTargetIndex));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onItemSelected error: " + e);
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        mDropDownSingleChoiceMenu.setSelectedItem((mActionSelected == ACTION_SRC ? mSrcIndex : mTargetIndex));
        mDropDownSingleChoiceMenu.setItems((mActionSelected == ACTION_SRC ? mSrcLangNameList : mTargetLangNameList));
        mDropDownSingleChoiceMenu.setAnchorView((mActionSelected == ACTION_SRC ? mTranslateViewBefore : mTranslateViewAfter));
        mDropDownSingleChoiceMenu.show();
    }

    /**
     * Dropping the menu makes the next open build a new one from the current root's context.
     */
    public void dismiss() {
        if (mDropDownSingleChoiceMenu != null) {
            mDropDownSingleChoiceMenu.dismiss();
            mDropDownSingleChoiceMenu = null;
        }
    }

    interface ItemSelectedListener {
        void onItemSelected(String srcCode, String targetCode);
    }

    /**
     * Turns the default locale's string form into a dashed code, for example zh_CN into zh-CN, and
     * returns it only if the list contains it; otherwise it returns en-US on international builds
     * and zh-CN elsewhere.
     */
    public String getDefaultLanCode() {
        String systemLanCode = Locale.getDefault().toString().replace("_", "-");
        if (mLangCodeList != null && mLangCodeList.contains(systemLanCode)) {
            return systemLanCode;
        }
        return RomUtils.isInternationalBuild() ? "en-US" : "zh-CN";
    }

}
