/*
 * Shows a list of tag strings in a popup sized to its widest entry and placed above a tag view.
 * The constructor inflates the layout and measures the strings to fix the list width. It then
 * hands the strings and the initial selection to a PopupRvAdapter, whose clicks go to the caller's
 * listener. showPopupWindow refreshes the adapter and places the window at the tag's window
 * position, clamped against the right edge of the root view's visible area.
 */
package com.miui.notes.ai.ui

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.ai.text.widget.R
import com.miui.notes.ai.utils.DisplayUtil
import miuix.popupwidget.widget.PopupWindow

class GlobalAiPanelPopupWindow(
    context: Context, tagContent: List<String>,
    panelType: String, popupRvAdapterListener: PopupRvAdapterListener,
    selectIndex: Int? = 0
) : PopupWindow(context) {

    private val mPopupRv: RecyclerView
    private val mPopupContentView: View
    private val mPopupRvAdapter: PopupRvAdapter
    private val popupWidth: Int

    init {
        mPopupContentView =
            LayoutInflater.from(context).inflate(R.layout.global_ai_panel_popup, null, false)
        mPopupRv = mPopupContentView.findViewById(R.id.global_ai_panel_tag_popup_rv)

        // The width is computed before the adapter is attached, because updateRecycleViewLayout
        // writes it into the list's layout params and showPopupWindow reuses it to clamp the right
        // edge.
        popupWidth = getPopupWidth(panelType, tagContent)
        Log.i("getPopupWidth", "getPopupWidth,result=$popupWidth")
        updateRecycleViewLayout(mPopupRv, popupWidth)

        mPopupRvAdapter = PopupRvAdapter(context, tagContent, selectIndex)
        mPopupRvAdapter.setOnItemClickListener(popupRvAdapterListener)
        setContentView(mPopupContentView)
        mPopupRv.layoutManager = LinearLayoutManager(mContext)
        mPopupRv.adapter = mPopupRvAdapter
    }

    /**
     * Measures each string with the paint of a throwaway TextView at 16dp, folding from a minimum
     * width chosen by whether type is "copy_publish". The widest value is capped at the max text
     * width, the other-widget width is added, and the sum is truncated to Int. For example,
     * measures of 120 and 180 px with a minimum of 100 give 180; with a cap of 160 that becomes
     * 160 plus the extra width. An empty list yields the minimum plus the extra width.
     */
    private fun getPopupWidth(type: String, tagContent: List<String>): Int {
        val itemTv = TextView(mContext)
        itemTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.toFloat())
        val itemMinSize =
            mContext.resources.getDimension(
                if (TextUtils.equals(type, "copy_publish"))
                    R.dimen.global_ai_text_popup_publish_text_min_width else
                    R.dimen.global_ai_text_popup_comment_text_min_width
            )
        val maxLen = tagContent.fold(itemMinSize) { iMax, curStr ->
            val curStrLen = itemTv.paint.measureText(curStr)
            val result = if (curStrLen > iMax) curStrLen else iMax
            result
        }
        Log.i(
            "getPopupWidth",
            "getPopupWidth,maxLen=$maxLen 80dp=" + DisplayUtil.dip2px(
                mContext,
                80.toFloat()
            ) + " 208f=" + DisplayUtil.dip2px(mContext, 208.toFloat())
        )
        return (maxLen.coerceAtMost(
                mContext.resources.getDimension(R.dimen.global_ai_text_popup_max_text_width),
            ) + mContext.resources.getDimension(R.dimen.global_ai_text_popup_text_other_widget_width)).toInt()
    }

    fun showPopupWindow(tagView: View, rootView: View?) {
        mPopupRvAdapter.notifyDataSetChanged()
        animationStyle = 0
        val loc = IntArray(2)
        tagView.getLocationInWindow(loc)
        val bundle = Rect()
        rootView?.getGlobalVisibleRect(bundle)
        //winWidth - roundWidth - popupWidth = winWidth - rr - w = x
        val margin = DisplayUtil.dip2px(mContext, 24.toFloat())
        // Keeps the popup's right edge at least 24dp left of the root's visible right edge. When
        // rootView is null the Rect stays all zeros, so this value is negative and pushes x to the
        // left of the screen.
        val offsetMax = bundle.right - margin - popupWidth
        Log.i(
            "getPopupWidth",
            "showPopupWindow,loc[0]=" + loc[0] + ", offsetMax=" + offsetMax +
                    ", rect.left=" + bundle.left + " rect.right=" + bundle.right
        )
        // Lifts the popup by the height of all its items and then lowers it by one tag height. For
        // example, a tag at y 1000 with 3 items of 48px and a tag height of 40 gives 1000 - 144 +
        // 40 = 896.
        val y = loc[1] - (mPopupRvAdapter.itemCount * mContext.resources.getDimension(R.dimen.global_ai_text_panel_tag_popup_item_height)) +
                mContext.resources.getDimension(R.dimen.global_ai_text_panel_tag_height)
        // x is the tag's left edge clamped to offsetMax, so a tag at 900 with offsetMax 700 opens
        // at 700.
        showAtLocation(tagView, Gravity.NO_GRAVITY, loc[0].coerceAtMost(offsetMax), y.toInt())
    }

    /**
     * Only the width is touched. The cast requires the RecyclerView's parent params to be
     * FrameLayout params or absent; when they are absent, no width is set.
     */
    private fun updateRecycleViewLayout(recyclerView: RecyclerView, width: Int){
        val layoutParams = recyclerView.layoutParams as FrameLayout.LayoutParams?
        if (layoutParams != null) {
            layoutParams.width = width
        }
        recyclerView.layoutParams = layoutParams
    }
}
