/*
 * Reorders a search cursor's rows to follow the list of query ids passed in. refreshSparseArray
 * fills mSparseIntArray, which maps each display position to a real cursor row. moveToPosition
 * then reads that map, so every positional access lands on the reordered row. Rows whose column 11
 * is positive come first, in list order, and the remaining listed rows follow in the same order.
 * The map is built from mCursor, so it is only valid for the cursor it was built from.
 */
package com.miui.notes.adapter

import android.database.Cursor
import android.util.SparseIntArray
import java.util.HashMap
import java.util.HashSet

/**
 * 按照queryId的顺序重新加载Cursor
 */
class AiSearchCursorAdapter(cr: Cursor?, private val mAiQueryIdArr: ArrayList<Long>?) :
    SearchCursorAdapter(cr, mAiQueryIdArr) {
    init {
        refreshSparseArray()
    }


    override fun refreshSparseArray() {
        // Clearing the existing map drops any positions left from an earlier build.
        if (mSparseIntArray != null) {
            mSparseIntArray.clear()
        } else {
            mSparseIntArray = SparseIntArray()
        }
        val mapIdToIndex = HashMap<Long, Int>()
        val set = HashSet<Long>()
        var index = 0
        if (mCursor != null && mCursor.count != 0) {
            // Rewinding first makes the first moveToNext land on row 0, wherever the cursor was
            // left.
            mCursor.moveToPosition(-1)
            while (mCursor.moveToNext()) {
                // key为id
                val queryId: Long = mCursor.getLong(0)
                // If an id appears twice, only its last row is kept.
                mapIdToIndex.put(queryId, index)
                if (mCursor.getLong(11) > 0) {
                    set.add(queryId)
                }
                ++index
            }
        }
        // From here on, index counts display positions instead of cursor rows.
        index = 0
        // Example: the cursor ids by row are 7, 5, 9, only id 9 has a positive column 11, and the
        // list is 5, 9, 7. The first pass maps position 0 to row 2. The second pass maps position
        // 1 to row 1 and position 2 to row 0.
        if (mAiQueryIdArr != null) {
            var i = 0
            var size = mAiQueryIdArr.size
            while (i < size) {
                val queryId = mAiQueryIdArr[i]
                // 先按queryId顺序放入第11列大于0的记录，再放入其余记录
                if (set.remove(queryId)) {
                    // set.remove succeeds once per id, and the id is also removed from
                    // mapIdToIndex, so the second pass cannot place it again.
                    mSparseIntArray.put(index, mapIdToIndex[queryId]!!)
                    index++
                    mapIdToIndex.remove(queryId)
                }
                ++i
            }
            var j = 0
            size = mAiQueryIdArr.size
            while (j < size) {
                val queryId = mAiQueryIdArr[j]
                // Listed ids missing from the cursor are skipped, and cursor rows whose id is not
                // listed get no position.
                if (mapIdToIndex.containsKey(queryId)) {
                    mSparseIntArray.put(index, mapIdToIndex[queryId]!!)
                    index++
                    mapIdToIndex.remove(queryId)
                }
                ++j
            }
        }
    }

    override fun moveToPosition(position: Int): Boolean {
        if (mCursor == null || mCursor.isClosed) {
            return false
        }
        return if (mSparseIntArray == null) {
            // A position with no entry reads as 0, so it moves to the cursor's first row.
            false
        } else mCursor.moveToPosition(mSparseIntArray[position])

    }
}
