/*
 * Shows the export pages from filePaths when that list has entries, and from bitmapList otherwise.
 * checkedStates holds one flag per page at the same index, and setBitmaps resets every flag to
 * true, so restoreSelection has to come after it. When editable is set, a name row sits at
 * position 0 and shifts each page one position down. Every change to the check boxes goes to
 * selectionListener as a count of checked pages.
 */
package exportshare

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.notes.R

/**
 * The export screen's preview of the pages (bitmaps, or image files by path), each with a check box
 * when there are several; for a PDF a name field for the file heads the list.
 */
class PreviewAdapter(private val context: Context, var selectionListener: SelectionListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var editable: Boolean = false
    var nameEditText: EditText? = null
    var filePaths: MutableList<String> = ArrayList()
    var bitmapList: MutableList<Bitmap> = ArrayList()
    val checkedStates: MutableList<Boolean> = ArrayList()

    /**
     * Every page position is offset by this. With editable set and 3 pages, itemCount is 4 and
     * page 0 sits at position 1.
     */
    private val headerCount: Int
        get() = if (editable) 1 else 0

    private val pageCount: Int
        get() = if (filePaths.isEmpty()) bitmapList.size else filePaths.size

    /** Shows these pages, all checked. */
    fun setBitmaps(bitmaps: List<Bitmap>?) {
        bitmapList = ArrayList(bitmaps ?: emptyList())
        checkedStates.clear()
        repeat(bitmapList.size) { checkedStates.add(true) }
        notifyDataSetChanged()
    }

    /** Checks exactly the given pages; null changes nothing. */
    fun restoreSelection(indexes: List<Int>?) {
        if (indexes == null) {
            return
        }
        for (i in checkedStates.indices) {
            // A page stays checked only if its index is in the list. The listener below is told
            // indexes.size, the length of the list that was passed in.
            checkedStates[i] = indexes.contains(i)
        }
        notifyDataSetChanged()
        selectionListener?.onSelectionChanged(indexes.size)
    }

    /** The checked pages, in ascending order. */
    fun getSelectedIndexes(): ArrayList<Int> = checkedStates.indices.filterTo(ArrayList()) { checkedStates[it] }

    override fun getItemCount(): Int = headerCount + pageCount

    /**
     * A lone page uses the single-page layout, which hides its index and check box.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < headerCount) TYPE_NAME else if (pageCount == 1) TYPE_SINGLE else TYPE_PAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_NAME) {
            val editText = EditText(context)
            editText.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            editText.isSingleLine = true
            // Kept so DelayedAction can later write the creation's title into this field.
            nameEditText = editText
            return object : RecyclerView.ViewHolder(editText) {}
        }
        val layout = if (viewType == TYPE_SINGLE) R.layout.item_share_preview_single else R.layout.item_share_preview
        val holder = PageHolder(LayoutInflater.from(context).inflate(layout, parent, false))
        if (viewType == TYPE_PAGE) {
            holder.checkBox.setOnClickListener {
                // The position is read at click time, so the page is still right after rows move.
                // The range check drops clicks made while the position is unknown (-1), which
                // gives page -1 or -2.
                val page = holder.bindingAdapterPosition - headerCount
                if (page in checkedStates.indices) {
                    checkedStates[page] = holder.checkBox.isChecked
                    selectionListener?.onSelectionChanged(getSelectedIndexes().size)
                }
            }
            // Tapping the image goes through performClick, so the box's own listener updates the
            // state and the count.
            holder.image.setOnClickListener { holder.checkBox.performClick() }
        } else {
            holder.index.visibility = View.GONE
            holder.checkBox.visibility = View.GONE
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is PageHolder) {
            return
        }
        val page = position - headerCount
        if (filePaths.isEmpty()) {
            holder.image.setImageBitmap(bitmapList[page])
        } else {
            holder.image.setImageBitmap(BitmapFactory.decodeFile(filePaths[page]))
        }
        holder.index.text = "${page + 1}/$pageCount"
        // A page with no stored flag shows as checked, which happens when only filePaths was set
        // and checkedStates stayed empty.
        holder.checkBox.isChecked = checkedStates.getOrElse(page) { true }
    }

    private class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv)
        val index: TextView = view.findViewById(R.id.tv_index)
        val checkBox: CheckBox = view.findViewById(R.id.cb)
    }

    private companion object {
        const val TYPE_NAME = 0
        const val TYPE_SINGLE = 1
        const val TYPE_PAGE = 2
    }
}
