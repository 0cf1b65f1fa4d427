/*
 * Indexes Dots by area so that a region query only scans leaves near it. addDot walks from the
 * root into every child whose region intersects the dot's rect and appends the dot to each leaf it
 * reaches. A leaf past MAX_NUM_DOTS is split into four quadrants by splitNode. removeDot and
 * findDot take the same intersection path, so all three share the node tree and its leaf lists.
 * Nodes are split but never merged, and one dot may sit in several leaves.
 */
package com.miui.doodle.collection

import android.graphics.RectF
import android.util.Log
import com.miui.doodle.document.Dot
import com.miui.doodle.utils.UIUtils

/**
 * width and height only size the default root, which starts as a depth-0 leaf; if a root is
 * supplied they are unused.
 */
class QuadTree(
    width: Int,
    height: Int,
    val root: QuadTreeNode = QuadTreeNode(
        0,
        true,
        RectF(0.0f, 0.0f, width.toFloat(), height.toFloat())
    )
) {

    fun addDot(dot: Dot) {
        addDotInner(dot, root)
    }

    fun removeDot(dot: Dot) {
        removeDotInner(dot, root)
    }

    /**
     * Builds a new list on each call; a dot stored in several leaves that the query reaches is
     * added once for each of them.
     */
    fun findDot(bounds: RectF): MutableList<Dot> {
        val result = mutableListOf<Dot>()
        findDotInner(bounds, root, result)
        return result
    }

    /**
     * Queries a square of side 2 * halfSize centred on the point; x = 10, y = 10, halfSize = 5
     * gives RectF(5, 5, 15, 15).
     */
    fun findDot(x: Float, y: Float, halfSize: Float): MutableList<Dot> {
        return findDot(RectF(x - halfSize, y - halfSize, x + halfSize, y + halfSize))
    }

    private fun addDotInner(dot: Dot, node: QuadTreeNode) {
        if (node.isLeaf) {
            node.dots.add(dot)
            // A leaf holds up to 10 dots; the add that brings it to 11 triggers the split.
            if (node.dots.size > MAX_NUM_DOTS)
                splitNode(node)
            return
        }
        // Interior nodes keep no dots, so the dot descends into every child its rect intersects. A
        // dot crossing a midline ends up in several subtrees, and one that meets no child is not
        // stored.
        node.leftBottom?.let {
            if (UIUtils.detectIntersect(it.region, dot.rect)) {
                addDotInner(dot, it)
            }
        }
        node.leftTop?.let {
            if (UIUtils.detectIntersect(it.region, dot.rect)) {
                addDotInner(dot, it)
            }
        }
        node.rightBottom?.let {
            if (UIUtils.detectIntersect(it.region, dot.rect)) {
                addDotInner(dot, it)
            }
        }
        node.rightTop?.let {
            if (UIUtils.detectIntersect(it.region, dot.rect)) {
                addDotInner(dot, it)
            }
        }
    }

    /**
     * Visits the same leaves addDot would and removes one matching entry from each; leaves left
     * empty stay in place.
     */
    private fun removeDotInner(dot: Dot, node: QuadTreeNode) {
        if (node.isLeaf) {
            node.dots.remove(dot)
            return
        }
        node.leftBottom?.let { child ->
            if (UIUtils.detectIntersect(child.region, dot.rect)) {
                removeDotInner(dot, child)
            }
        }
        node.leftTop?.let { child ->
            if (UIUtils.detectIntersect(child.region, dot.rect)) {
                removeDotInner(dot, child)
            }
        }
        node.rightBottom?.let { child ->
            if (UIUtils.detectIntersect(child.region, dot.rect)) {
                removeDotInner(dot, child)
            }
        }
        node.rightTop?.let { child ->
            if (UIUtils.detectIntersect(child.region, dot.rect)) {
                removeDotInner(dot, child)
            }
        }
    }

    private fun findDotInner(
        bounds: RectF,
        node: QuadTreeNode,
        output: MutableList<Dot>
    ) {
        // Only leaves are tested dot by dot; interior children are pruned when their region misses
        // the query bounds.
        if (node.isLeaf) {
            for (dot in node.dots) {
                if (UIUtils.detectIntersect(bounds, dot.rect)) {
                    output.add(dot)
                }
            }
            return
        }
        node.leftBottom?.let { child ->
            if (UIUtils.detectIntersect(child.region, bounds)) {
                findDotInner(bounds, child, output)
            }
        }
        node.leftTop?.let { child ->
            if (UIUtils.detectIntersect(child.region, bounds)) {
                findDotInner(bounds, child, output)
            }
        }
        node.rightBottom?.let { child ->
            if (UIUtils.detectIntersect(child.region, bounds)) {
                findDotInner(bounds, child, output)
            }
        }
        node.rightTop?.let { child ->
            if (UIUtils.detectIntersect(child.region, bounds)) {
                findDotInner(bounds, child, output)
            }
        }
    }

    companion object {
        /**
         * Tag for the debug log written for each dot during a split.
         */
        const val TAG = "QuadTree"
        const val MAX_NUM_DOTS = 10

        /**
         * Expects a leaf. On a node that is already split the dots list is empty, so the four new
         * children would replace the old ones with nothing in them.
         */
        fun splitNode(node: QuadTreeNode) {
            // top is the vertical midpoint and left the horizontal one; region (0, 0, 100, 100)
            // yields rightTop (50, 0, 100, 50), leftTop (0, 0, 50, 50), rightBottom (50, 50, 100,
            // 100) and leftBottom (0, 50, 50, 100).
            val top = (node.region.top + node.region.bottom) / 2
            val left = (node.region.left + node.region.right) / 2
            node.isLeaf = false
            val depth = node.depth + 1
            val rightTop = QuadTreeNode(depth, true, RectF(left, node.region.top, node.region.right, top))
            val leftTop = QuadTreeNode(depth, true, RectF(node.region.left, node.region.top, left, top))
            val rightBottom = QuadTreeNode(depth, true, RectF(left, top, node.region.right, node.region.bottom))
            val leftBottom = QuadTreeNode(depth, true, RectF(node.region.left, top, left, node.region.bottom))
            node.rightTop = rightTop
            node.leftTop = leftTop
            node.rightBottom = rightBottom
            node.leftBottom = leftBottom
            // Dots move by their x, y point into the first child that contains it, not by
            // dot.rect. RectF.contains excludes the right and bottom edges, so a point on a
            // midline goes to the right or lower child. A dot whose point lies in no child goes
            // to every child that its rect intersects.
            node.dots.forEach { dot ->
                val x = dot.x
                val y = dot.y
                when {
                    rightTop.region.contains(x, y) -> {
                        Log.d(
                            TAG,
                            "rightTop: ${rightTop.region.left},${rightTop.region.top},${rightTop.region.right},${rightTop.region.bottom} dot: x: ${dot.x}, y: ${dot.y}"
                        )
                        rightTop.dots.add(dot)
                    }
                    leftTop.region.contains(x, y) -> {
                        Log.d(
                            TAG,
                            "leftTop: ${leftTop.region.left},${leftTop.region.top},${leftTop.region.right},${leftTop.region.bottom} dot: x: ${dot.x}, y: ${dot.y}"
                        )
                        leftTop.dots.add(dot)
                    }
                    leftBottom.region.contains(x, y) -> {
                        Log.d(
                            TAG,
                            "region: ${leftBottom.region.left},${leftBottom.region.top},${leftBottom.region.right},${leftBottom.region.bottom} dot: x: ${dot.x}, y: ${dot.y}"
                        )
                        leftBottom.dots.add(dot)
                    }
                    rightBottom.region.contains(x, y) -> {
                        Log.d(
                            TAG,
                            "rightBottom: ${rightBottom.region.left},${rightBottom.region.top},${rightBottom.region.right},${rightBottom.region.bottom} dot: x: ${dot.x}, y: ${dot.y}"
                        )
                        rightBottom.dots.add(dot)
                    }
                    else -> {
                        Log.d(
                            TAG,
                            "dot: x: ${dot.x}, y: ${dot.y}"
                        )
                        listOf(rightTop, leftTop, leftBottom, rightBottom).forEach { child ->
                            if (UIUtils.detectIntersect(child.region, dot.rect)) {
                                child.dots.add(dot)
                            }
                        }
                    }
                }
            }
            // count is taken before clearing so the checks below compare each child with this
            // node's total.
            val count = node.dots.size
            // The node is now interior; find and remove only read leaf lists.
            node.dots.clear()
            // A child still over the limit that holds fewer dots than this node is split again,
            // recursively.
            if (rightTop.dots.size > MAX_NUM_DOTS && rightTop.dots.size < count)
                splitNode(rightTop)
            if (leftTop.dots.size > MAX_NUM_DOTS && leftTop.dots.size < count)
                splitNode(leftTop)
            if (rightBottom.dots.size > MAX_NUM_DOTS && rightBottom.dots.size < count)
                splitNode(rightBottom)
            if (leftBottom.dots.size > MAX_NUM_DOTS && leftBottom.dots.size < count)
                splitNode(leftBottom)
        }
    }
}
