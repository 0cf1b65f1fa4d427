/*
 * A list row that shows progress on building the AI search database, inflated from
 * ai_query_process by newInstance. bind reads the progress from BindContext. In the newer mode the
 * value is a state code that picks a paused or building message, and the hint image opens the
 * search screen. Otherwise the value is a percent shown through NumberFormat. The row keeps no
 * cache, reports content type 0, and does nothing on attach or detach.
 */
package com.miui.notes.feature.notelist

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.miui.common.app.BaseNoteApp
import com.miui.common.tool.UIUtils
import com.miui.notes.R
import com.miui.notes.adapter.BindContext
import com.miui.notes.ainlsquery.AiQueryCapabilityAccess
import com.miui.notes.cache.ItemCache
import com.miui.notes.component.BaseItem
import java.text.NumberFormat

class AiQueryProcess(itemView: View) : BaseItem(itemView) {

    private val mTextView: TextView
    private val mHintImageView: ImageView

    init {

        mTextView = itemView.findViewById(R.id.hint_text)
        mHintImageView = itemView.findViewById(R.id.hint_image)
    }

    override fun bind(itemCache: ItemCache?, bindContext: BindContext, position: Int) {
        val progress = bindContext.aiQueryDBProgress
        // Used only in the old mode. For example, progress 45 gives 0.45, which getPercentInstance
        // formats as 45% in an English locale.
        val percentage = progress / 100.0
        // In this mode progress holds a state, not a percent. Values other than 1 and 2 leave the
        // previous text in place, which matters when the view is recycled.
        if (bindContext.isNewGetProgress) {
            // 2：构建暂停，1：构建中
            if (2 == progress) {
                mTextView.text = BaseNoteApp.getInstance().getResources()
                    .getString(R.string.new_ai_search_database_building_pause)
            } else if (1 == progress) {
                mTextView.text = BaseNoteApp.getInstance().getResources()
                    .getString(R.string.ai_search_database_building_progress)
            }
            // Set on each bind in this mode; the other branch leaves any earlier listener in
            // place.
            mHintImageView.setOnClickListener {
                AiQueryCapabilityAccess.getInstance().startSearchActivity(bindContext)
            }
        } else {
            // Fills the format string with the locale's percent text for the fraction computed
            // above.
            mTextView.text = java.lang.String.format(
                BaseNoteApp.getInstance().getResources()
                    .getString(R.string.note_ai_search_database_building_progress),
                NumberFormat.getPercentInstance().format(percentage)
            )
        }
    }

    override fun getItemCache(): ItemCache? {
        return null
    }

    override fun onViewAttachedToWindow() {
    }

    override fun onViewDetachedFromWindow() {
    }

    override fun getContentType(): Int {
        return 0
    }

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup): AiQueryProcess {
            val itemView = UIUtils.inflateView(parent, R.layout.ai_query_process)
            return AiQueryProcess(itemView)
        }
    }
}
