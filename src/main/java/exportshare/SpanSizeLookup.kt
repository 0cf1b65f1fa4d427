package exportshare

import androidx.recyclerview.widget.GridLayoutManager
import com.miui.pad.feature.notes.share.ExportShareActivity

/**
 * In the PDF preview, the name field above the pages takes a whole row.
 */
class SpanSizeLookup(private val activity: ExportShareActivity, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (position == 0 && activity.previewAdapter?.editable == true) spanCount else 1
}
