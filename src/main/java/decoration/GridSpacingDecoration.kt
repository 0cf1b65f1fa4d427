package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid: each column's share of the gaps is worked out once
 * (columnOffsets holds the start offset of each column) and a row that spans the grid gets none.
 */
class GridSpacingDecoration(private val space: Int, var spanCount: Int) : RecyclerView.ItemDecoration() {
    var columnOffsets: IntArray = IntArray(spanCount)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        if (params.spanSize >= spanCount || params.spanIndex >= columnOffsets.size) {
            return
        }
        val column = params.spanIndex
        if (columnOffsets[column] == 0) {
            columnOffsets[column] = column * space / spanCount
        }
        outRect.left = columnOffsets[column]
        outRect.right = space - (column + 1) * space / spanCount
        outRect.bottom = space
    }
}
