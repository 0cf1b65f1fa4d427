/*
 * Holds one quadtree cell: region, depth, leaf flag, four optional children and, while it is a
 * leaf, its dots.
 */
package com.miui.doodle.collection

import android.graphics.RectF
import com.miui.doodle.document.Dot

class QuadTreeNode(
    var depth: Int,
    var isLeaf: Boolean,
    var region: RectF,
    var leftTop: QuadTreeNode? = null,
    var leftBottom: QuadTreeNode? = null,
    var rightTop: QuadTreeNode? = null,
    var rightBottom: QuadTreeNode? = null,
    val dots: MutableList<Dot> = mutableListOf()
)
