/*
 * Binds each string to a row of the popup list, adding 6dp above the first row and 6dp below the
 * last. The row at the selected position gets a highlight color and a trailing check drawable. A
 * click records that row as selected and forwards the click to the listener set through
 * setOnItemClickListener. Rows are not rebound on click, so the highlight moves only on the next
 * rebind, such as the notifyDataSetChanged in GlobalAiPanelPopupWindow.showPopupWindow.
 */
package com.miui.notes.ai.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.miui.ai.text.widget.R
import com.miui.notes.ai.utils.DisplayUtil

class PopupRvAdapter(
    context: Context,
    popupDataList: List<String>,
    selectIndex: Int? = 0
) : RecyclerView.Adapter<PopupRvAdapter.PopupRvViewHolder>() {

    private var mItemListener: PopupRvAdapterListener? = null
    val mContext: Context = context
    private val mPopupDataList: List<String> = popupDataList
    /**
     * A null value highlights no row, and the default of 0 highlights the first row.
     */
    private var mSelectedPosition: Int? = selectIndex

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupRvViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.global_panel_popup_item, parent, false)
        return PopupRvViewHolder(view)
    }

    override fun getItemCount(): Int = mPopupDataList.size


    override fun onBindViewHolder(holder: PopupRvViewHolder, position: Int) {
        val curStringContent = mPopupDataList[position]
        val layout = holder.mContentText.layoutParams as ConstraintLayout.LayoutParams
        // With a single item, position 0 takes this first branch, so that row gets only the top
        // margin.
        if (position == 0) {
            layout.topMargin = DisplayUtil.dip2px(mContext, 6f)
            layout.bottomMargin = 0
        } else if (position == itemCount - 1) {
            layout.topMargin = 0
            layout.bottomMargin = DisplayUtil.dip2px(mContext, 6f)
        } else {
            layout.topMargin = 0
            layout.bottomMargin = 0
        }
        holder.mContentText.layoutParams = layout
        holder.mContentText.text = curStringContent
        // The stored selection uses bindingAdapterPosition, while the listener receives the
        // position captured when the row was bound.
        holder.itemView.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mSelectedPosition = adapterPosition
            }
            mItemListener?.onItemClick(position, curStringContent)
        }
        // Both branches set the color and the drawable because holders are recycled; without this
        // reset, a reused row would keep the check mark.
        if (mSelectedPosition == null || mSelectedPosition != position) {
            holder.mContentText.setTextColor(mContext.getColor(R.color.global_ai_panel_style_text))
            //清除文字的左右图标
            holder.mContentText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            return
        }
        //设置文字颜色和右侧对勾
        holder.mContentText.setTextColor(mContext.getColor(R.color.miuix_color_blue_light_level1))
        //设置文字的左右图标和padding
        holder.mContentText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.ai_tag_popup_item_pick,
            0
        )
        holder.mContentText.compoundDrawablePadding =
            mContext.resources.getDimension(R.dimen.global_ai_text_popup_margin)
                .toInt()
    }

    fun setOnItemClickListener(itemListener: PopupRvAdapterListener) {
        mItemListener = itemListener
    }


    class PopupRvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mContentText: TextView = itemView.findViewById(R.id.global_panel_popup_text)
    }
}
