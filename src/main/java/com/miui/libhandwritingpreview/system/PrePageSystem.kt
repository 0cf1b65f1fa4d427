/*
 * Keeps a vertical stack of pages in world space and works out each page's rectangle and origin
 * from its size settings. It draws the page shapes into the layer framebuffer and converts points
 * and rectangles between screen, world and page space. PageInfo holds the size and background
 * settings the caller supplies; PageData holds the derived geometry and GL texture ids, and the
 * two lists stay index-aligned. Every geometry change goes through recalculatePageData or
 * calculatePageDataFromIndex, then marks this and other systems dirty and refreshes the camera.
 * Background textures are uploaded and released by tasks queued on the engine's task manager,
 * which write the ids back into PageData.
 */
package com.miui.libhandwritingpreview.system

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import com.miui.libhandwritingpreview.engine.PreMiCurveEngine
import java.io.File
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask

class PrePageSystem(engine: PreMiCurveEngine) : PreBaseEngineLayer(engine) {

    companion object {
        private val TAG = PrePageSystem::class.java.simpleName

        /**
         * Side length in pixels of the square texture that a thumbnail upload renders into.
         */
        const val THUMBNAIL_SIZE = 192
    }
    /**
     * maxWidth only sets the page-space origin, while width sets the drawn area; for example width
     * 800 and maxWidth 1000 give an area from -400 to 400 and originXInWS -500.
     */
    class PageInfo(
        var width: Int,
        var height: Int,
        var maxWidth: Int = width,
        var maxHeight: Int = height,
        var bgColor: Color = Color(1f, 1f, 1f, 1f),
        var bgStyle: PreBgSystem.EBgStyle = PreBgSystem.EBgStyle.None,
        var bgImagePath: String? = null
    )

    /**
     * A texture id of 0 means no texture; the release and upload paths test the ids with > 0.
     */
    class PageData {
        var bHasBgImage: Boolean = false
        var bgImageId: Int = 0
        var bgThumbnailId = 0

        /**
         * Equals the page's position in the list and is rewritten whenever geometry is
         * recalculated from that index.
         */
        var id = 0
        /**
         * Horizontally centred on x = 0; top is the page's running y offset and bottom is top plus
         * height.
         */
        var area = RectF()
        var originXInWS = 0f
        var originYInWS = 0f
    }

    private val pageMaskRenderer = curveEngine.pageMaskRenderer

    private val pageInfoList = ArrayList<PageInfo>()
    private val pageDataList = ArrayList<PageData>()

    /**
     * Clear colours for the space around pages, in light and dark mode; the chosen one is also
     * handed to the mask renderer.
     */
    private val bgColor = Color(.9686f, .9686f, .9686f, 1f)
    private val bgColorDark = Color(0.094f, 0.094f, 0.094f, 1f)

    private val pageCornerRadius = 40f

    /**
     * Gap between consecutive pages in world units: 20 scaled by drawRatio, or 50 while drawRatio
     * is still zero; drawRatio 1.5 gives 30.
     */
    private fun getPagePadding(): Float {
        val canvasOp = curveEngine.penEngine.canvasOperator
        if (canvasOp.drawRatio == 0f) {
            return 50f
        }

        return 20f * canvasOp.drawRatio
    }

    private var currentPageIndex = 0

    var isPdfMode = false
    /**
     * The setter tries to jump at once; if pages are not loaded yet the index check fails, and
     * setAllPageInfo tries again later. Index 0 never triggers a jump.
     */
    var startPageIndex = 0
        set(value) {
            field = value
            Log.d(TAG, "xl-- [PageSystem] set start page: $field")
            jumpToStartPage()
        }
    /**
     * Makes the jump one-shot: once true, neither the setter nor setAllPageInfo jumps again.
     */
    var startPageJumped = false


    /**
     * Deletes both textures of every page directly on teardown instead of queuing release tasks.
     */
    override fun onDestroy() {
        super.onDestroy()

        pageDataList.forEach {
            GLUtils.deleteTexture(it.bgImageId)
            GLUtils.deleteTexture(it.bgThumbnailId)
        }
    }

    /**
     * An empty list is ignored and the previous pages stay. Otherwise every page is replaced and
     * all PageData is rebuilt, which also releases the old textures. The jump runs last because it
     * needs valid page indices and a refreshed camera.
     */
    fun setAllPageInfo(pages: ArrayList<PageInfo>) {
        if (pages.isEmpty()) {
            return
        }
        pageInfoList.clear()
        pageInfoList.addAll(pages)

        curveEngine.pageMode = PreMiCurveEngine.EPageMode.Paginated2
        recalculatePageData()

        Log.d(TAG, "xl-- [PageSystem] setAllPageInfo pagesCount: ${pages.size}")

        markDirty()
        curveEngine.bgSystem.markDirty()
        curveEngine.camera.refreshView()

        jumpToStartPage()
    }

    private fun jumpToStartPage() {
        if (startPageIndex > 0 && isValidPageIndex(startPageIndex) && !startPageJumped) {
            Log.d(TAG, "xl-- [PageSystem] jump to start page ${startPageIndex}")
            curveEngine.camera.jumpOrScrollToPage(startPageIndex, false)
            startPageJumped = true
        }
    }

    /**
     * Only the new last page is laid out, since its top is the previous page's bottom plus
     * padding.
     */
    fun addPage(page: PageInfo) {
        pageInfoList.add(page)
        curveEngine.pageMode = PreMiCurveEngine.EPageMode.Paginated2
        calculatePageDataFromIndex(pageInfoList.size - 1)

        Log.d(TAG, "xl-- [PageSystem] addPage: ${page.width} ${page.height}")

        markDirty()
        curveEngine.bgSystem.markDirty()
        curveEngine.camera.refreshView()
    }

    fun deletePage(index: Int) {
        // Indices past the last page return without change.
        if (index > pageInfoList.size - 1) {
            return
        }

        // The textures, including the thumbnail, are released through a task that keeps its own
        // reference to the PageData, so removing it from the list right after is fine.
        if (pageDataList[index].bgImageId > 0 || pageDataList[index].bgThumbnailId > 0) {
            curveEngine.taskManager.enqueueTask(ReleaseBGImageTask(pageDataList[index], true))
        }

        pageInfoList.removeAt(index)
        pageDataList.removeAt(index)

        // The next page now sits at index, so layout resumes there from the previous page's bottom
        // and renumbers the ids. When the last page was deleted, index equals the size and nothing
        // is recomputed.
        calculatePageDataFromIndex(index)

        // Tiles are cleared and the other layers are marked dirty because content positioned by
        // page origins moves up.
        curveEngine.curveSystem.clearAllTiles()
        markDirty()
        curveEngine.bgSystem.markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.imgSystem.markDirty()
        curveEngine.camera.refreshView(true)
    }

    /**
     * Each inner list is [width, height, maxWidth, maxHeight]. Sizes apply only when the count
     * matches the page count, but the tile clearing and refresh below run either way.
     */
    fun adjustAllPageSize(
        pageSize: List<List<Int>>
    ){
        if (pageSize.size == pageInfoList.size) {
            pageSize.forEachIndexed { index, sizeArray ->
                pageInfoList[index].width = sizeArray[0]
                pageInfoList[index].height = sizeArray[1]
                pageInfoList[index].maxWidth = sizeArray[2]
                pageInfoList[index].maxHeight = sizeArray[3]
            }
            calculatePageDataFromIndex(0)
            markDirty()
        }

        curveEngine.curveSystem.clearAllTiles()
        curveEngine.bgSystem.markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.imgSystem.markDirty()
        curveEngine.camera.refreshView(false)
    }

    fun setPageSize(index: Int, width: Int, height: Int, maxWidth: Int, maxHeight: Int) {
        if (index > pageInfoList.size - 1) {
            return
        }

        // If the height is unchanged, later pages keep their y, so only this page's horizontal
        // geometry is updated; otherwise layout is redone from this page down.
        val prevHeight = pageInfoList[index].height
        pageInfoList[index].width = width
        pageInfoList[index].height = height
        pageInfoList[index].maxWidth = maxWidth
        pageInfoList[index].maxHeight = maxHeight

        if (prevHeight != height) {
            calculatePageDataFromIndex(index)
        } else {
            val halfWidth = width * 0.5f
            pageDataList[index].area.left = -halfWidth
            pageDataList[index].area.right = halfWidth
            pageDataList[index].originXInWS = -maxWidth * 0.5f
        }

        markDirty()
        curveEngine.bgSystem.markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.imgSystem.markDirty()
        curveEngine.camera.refreshView()
    }

    /**
     * Only the stored PageInfo changes; no layer is marked dirty here. setPageBGStyle behaves the
     * same way.
     */
    fun setPageBGColor(pageIndex: Int, color: Color) {
        if (curveEngine.pageMode == PreMiCurveEngine.EPageMode.Infinite) {
            return
        }

        if (pageIndex < 0 || pageIndex >= pageDataList.size) {
            return
        }

        pageInfoList[pageIndex].bgColor = color
    }

    fun setPageBGStyle(pageIndex: Int, style: PreBgSystem.EBgStyle) {
        if (curveEngine.pageMode == PreMiCurveEngine.EPageMode.Infinite) {
            return
        }

        if (pageIndex < 0 || pageIndex >= pageDataList.size) {
            return
        }

        pageInfoList[pageIndex].bgStyle = style
    }

    /**
     * The upload runs later on the GL task queue; bIsThumbnail decides whether the bitmap fills
     * bgThumbnailId or bgImageId.
     */
    fun setPageBgImage(pageIndex: Int, bitmap: Bitmap, bIsThumbnail: Boolean = false) {
        if (isInfinite()) {
            return
        }

        if (pageIndex < 0 || pageIndex >= pageDataList.size) {
            return
        }

        curveEngine.taskManager.enqueueTask(UploadBGImageTask(curveEngine, pageInfoList[pageIndex], pageDataList[pageIndex], bitmap, bIsThumbnail))
    }

    /**
     * Passes false, so only the full image texture is dropped and the thumbnail is kept.
     */
    fun releasePageBgImage(pageIndex: Int) {
        if (curveEngine.pageMode == PreMiCurveEngine.EPageMode.Infinite) {
            return
        }

        if (pageIndex < 0 || pageIndex >= pageDataList.size) {
            return
        }

        curveEngine.taskManager.enqueueTask(ReleaseBGImageTask(pageDataList[pageIndex], false))
    }

    /**
     * Full rebuild. Because every PageData object is replaced, release of each existing texture is
     * queued first. Pages are then laid out from y = 0 with padding between them; heights 1000 and
     * 800 with padding 50 give spans 0..1000 and 1050..1850.
     */
    private fun recalculatePageData() {
        if (pageInfoList.isEmpty()) {
            return
        }

        pageDataList.forEach {
            if (it.bgImageId > 0 || it.bgThumbnailId > 0) {
                curveEngine.taskManager.enqueueTask(ReleaseBGImageTask(it, true))
            }
        }
        pageDataList.clear()

        var nextPageOriginY = 0f
        pageInfoList.forEachIndexed { i, pageInfo ->
            if (i != 0) {
                nextPageOriginY += getPagePadding()
            }

            pageDataList.add(getPageDataFromPageInfo(pageInfo, i, nextPageOriginY))
            nextPageOriginY += pageInfo.height
        }
    }

    /**
     * Incremental layout that reuses existing PageData objects, keeping their textures, from
     * startIndex on, and appends new ones past the current list. Entries up to startIndex - 1 must
     * already be valid, since their bottom seeds the layout.
     */
    private fun calculatePageDataFromIndex(startIndex: Int) {
        if (pageInfoList.isEmpty()) {
            return
        }

        // A startIndex past the last page has nothing to lay out.
        if (pageInfoList.size < (startIndex + 1)) {
            return
        }

        var nextPageOriginY = 0f
        if (startIndex == 0) {
            nextPageOriginY = 0f
        } else {
            // Padding is not added here; the loop adds it because i is non-zero.
            nextPageOriginY = pageDataList[startIndex - 1].area.bottom
        }

        pageInfoList.let { list ->
            for (i in startIndex until list.size) {
                if (i != 0) {
                    nextPageOriginY += getPagePadding()
                }

                val halfWidth = pageInfoList[i].width * 0.5f
                // Indices not yet in pageDataList get a new PageData, which also queues its image
                // load when a path is set.
                if (i > pageDataList.size - 1) {
                    pageDataList.add(getPageDataFromPageInfo(pageInfoList[i], i, nextPageOriginY))
                } else {
                    pageDataList[i].also {
                        it.id = i
                        it.area = RectF(-halfWidth, nextPageOriginY, halfWidth, nextPageOriginY + pageInfoList[i].height)
                        it.originXInWS = -pageInfoList[i].maxWidth * 0.5f
                        it.originYInWS = nextPageOriginY
                    }
                }

                nextPageOriginY += pageInfoList[i].height
            }
        }
    }

    /**
     * When bgImagePath is set, the upload task is queued with no bitmap, so it decodes the file
     * itself when it runs.
     */
    private fun getPageDataFromPageInfo(
        pageInfo: PageInfo,
        index: Int,
        startHeight: Float
    ): PageData {
        val halfWidth = pageInfo.width * 0.5f

        return PageData().also {
            it.id = index
            it.area = RectF(-halfWidth, startHeight, halfWidth, startHeight + pageInfo.height)
            it.originXInWS = -pageInfo.maxWidth * 0.5f
            it.originYInWS = startHeight

            if (pageInfo.bgImagePath != null) {
                curveEngine.taskManager.enqueueTask(UploadBGImageTask(curveEngine, pageInfo, it, null, false))
            }
        }
    }

    /**
     * Clears the layer to the background colour and returns false before drawing pages if the
     * camera viewport is not ready. Blending is set to replace (ONE, ZERO) so each page mask
     * overwrites the clear colour, then restored to premultiplied-alpha blending for later
     * drawing.
     */
    override fun onRenderLayer(screenRect: RectF): Boolean {
        var bgColor = bgColor
        if (curveEngine.isDarkMode()) {
            bgColor = this.bgColorDark
        }

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFramebufferId)
        GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)
        GLES30.glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        if (!curveEngine.camera.isViewPortInitialized()) {
            return false
        }

        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE,
            GLES30.GL_ZERO,
            GLES30.GL_ONE,
            GLES30.GL_ZERO
        )

        loopPagesInTargetArea(screenRect) { _, pageData ->
            pageMaskRenderer.render(screenRect, pageData.area, bgColor, pageCornerRadius)
        }

        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE,
            GLES30.GL_ONE_MINUS_SRC_ALPHA
        )

        return true
    }

    /**
     * Stops at the first page whose top is below area.bottom and skips pages that end above
     * area.top. RectF.intersects uses strict comparisons, so a page that only touches the area's
     * edge is not passed to the callback.
     */
    fun loopPagesInTargetArea(area: RectF, callback: (pageInfo: PageInfo, pageData: PageData) -> Unit) {
        pageDataList.size.let { count ->
            for (i in 0 until count) {
                // Pages are ordered top to bottom, so nothing below this one can intersect
                if (pageDataList[i].area.top > area.bottom) {
                    break
                }

                pageDataList[i].also {
                    if (it.area.bottom < area.top) {
                        return@also
                    }

                    if (RectF.intersects(area, it.area)) {
                        callback(pageInfoList[i], it)
                    }
                }

            }
        }

    }

    private fun loopCurrentScreenPages(callback: (pageInfo: PageInfo, pageData: PageData) -> Unit) {
        loopPagesInTargetArea(curveEngine.getScreenAreaWS(), callback)
    }

    /**
     * An out-of-range index returns a new zeroed PageData that is not in the list; its origin is
     * (0, 0) and writes to it are lost.
     */
    fun getPageData(pageIndex: Int): PageData {
        if (pageIndex < 0 || pageIndex >= pageDataList.size) {
            return PageData()
        }

        return pageDataList[pageIndex]
    }

    /**
     * Page space is world space shifted by the page origin; with maxWidth 1000 and top 1050, world
     * point (0, 1100) becomes (500, 50).
     */
    fun getPageSpacePointFromScreenSpace(pointSS: PointF, pageIndex: Int): PointF {
        if (pageIndex < 0 || pageIndex >= pageDataList.size) {
            return PointF()
        }

        val pointWS = curveEngine.getWorldSpacePointFromScreenSpacePoint(pointSS)

        pageDataList[pageIndex].apply {
            return PointF(pointWS.x - originXInWS, pointWS.y - originYInWS)
        }
    }

    /**
     * Inverse of the point conversion, for rectangles; in infinite mode isValidPageIndex fails and
     * an empty RectF is returned.
     */
    fun getRectWSFromRectPS(rectPS: RectF, pageIndex: Int): RectF {
        if (!isValidPageIndex(pageIndex)) {
            return RectF()
        }

        pageDataList[pageIndex].also {
            return RectF(
                rectPS.left + it.originXInWS,
                rectPS.top + it.originYInWS,
                rectPS.right + it.originXInWS,
                rectPS.bottom + it.originYInWS
            )
        }
    }

    fun getPageIndexByScreenSpacePoint(pointSS: PointF): Int {
        if (curveEngine.pageMode == PreMiCurveEngine.EPageMode.Infinite) {
            return 0
        }

        return getPageIndexByWorldSpacePoint(curveEngine.getWorldSpacePointFromScreenSpacePoint(pointSS))
    }

    /**
     * Each page claims y in (top - padding, bottom], so the gap above a page belongs to it. With
     * padding 50 and page 1 starting at 1050, y = 1020 maps to page 1. Points above every page map
     * to 0 and points below the last page map to the last page.
     */
    fun getPageIndexByWorldSpacePoint(pointWS: PointF): Int {
        if (pageDataList.isEmpty()) {
            return 0
        }

        val targetPage = pageDataList.find {
            it.area.top - getPagePadding() < pointWS.y && pointWS.y <= it.area.bottom
        }

        if (targetPage != null) {
            return targetPage.id
        }

        if (pointWS.y <= 0) {
            return 0
        }

        if (pageDataList.lastOrNull() != null) {
            return pageDataList.last().id
        }

        return 0
    }

    // 判断是否为无限画布
    fun isInfinite(): Boolean {
        return curveEngine.isInfinite()
    }

    /**
     * 视角顶部到页面顶部的距离
     */
    fun getScreenTopToPagesTopDistance(): Float {
        // In infinite mode distance is measured from infiniteBoundary.top raised by half the
        // viewport height in world units (pixels divided by scaleRatio).
        if (isInfinite()) {
            val topAreaRelativePagesArea = curveEngine.dataManager.infiniteBoundary.top - curveEngine.camera.sizeInPixel.y * 0.5f / curveEngine.scaleRatio
            return curveEngine.camera.currentTop - topAreaRelativePagesArea
        } else {
            // 非无限画布：
            return curveEngine.camera.currentTop
        }
    }

    fun hasReachedTop(): Boolean {
        if (isInfinite()) {
            return false
        }
        // The top counts as reached once the camera top is at or above y = 0, where the first page
        // begins.
        return getScreenTopToPagesTopDistance() <= 0f
    }

    /**
     * 视角底部到页面底部的距离 -> 只判断最后一页
     */
    fun getScreenBottomToPagesBottomDistance(): Float {
        // Positive when the screen extends below the last page. Needs at least one page, since
        // last() throws on an empty list.
        return curveEngine.getScreenAreaWS().bottom - pageDataList.last().area.bottom
    }

    fun getAllowedMaxHeight(): Float {
        return if (isInfinite()) {
            Float.MAX_VALUE
        } else {
            // Never less than one viewport height in world units; content 1850 with a 2400-pixel
            // viewport at scaleRatio 1 gives 2400.
            getContentTotalHeight().coerceAtLeast(curveEngine.camera.sizeInPixel.y / curveEngine.scaleRatio)
        }
    }

    /**
     * When the visible pages are wider than the screen, the limit is their left edge; otherwise it
     * keeps the screen centred on them. Pages from -400 to 400 with a screen 1000 wide give -500.
     */
    fun getAllowedMaxLeft(): Float {
        return if (isInfinite()) {
            Float.MAX_VALUE
        } else {
            // 视角比内容宽
            val pageTotalRect = getCurrentViewportPagesArea()
            val targetRect = curveEngine.getScreenAreaWS()

            if (targetRect.width() < pageTotalRect.width()) {
                pageTotalRect.left
            } else {
                pageTotalRect.centerX() - targetRect.width() * 0.5f
            }
        }
    }

    fun getAllowedMaxRight(): Float {
        return if (isInfinite()) {
            Float.MAX_VALUE
        } else {
            val pageTotalRect = getCurrentViewportPagesArea()
            val targetRect = curveEngine.getScreenAreaWS()
            if (targetRect.width() < pageTotalRect.width()) {
                pageTotalRect.right
            } else {
                pageTotalRect.centerX() + targetRect.width() * 0.5f
            }
        }
    }

    fun hasReachedBottom(): Boolean {
        if (isInfinite()) {
            return false
        }
        return getScreenBottomToPagesBottomDistance() > 0f
    }

    /**
     * The last page's bottom equals the total height because the first page starts at y = 0.
     */
    fun getContentTotalHeight(): Float {
        if (isInfinite()) {
            return 0f
        }

        if (pageDataList.isEmpty()) {
            return 0f
        }

        return pageDataList.last().area.bottom
    }

    /**
     * Unions only the pages intersecting the current screen; RectF.union adopts the first area
     * when the rect is still empty, and the result stays all zeros when no page is visible.
     */
    fun getCurrentViewportPagesArea(): RectF {
        val rect = RectF()
        loopCurrentScreenPages { _, pageData ->
            rect.union(pageData.area)
        }
        return rect
    }

    /**
     * Infinite mode makes every index invalid, which disables the page-based conversions and
     * jumps.
     */
    fun isValidPageIndex(index: Int): Boolean {
        if (isInfinite()) {
            return false
        }

        if (index < 0 || index >= pageDataList.size) {
            return false
        }

        return true
    }

    /**
     * Compares packed colour values with black; infinite mode uses the background system's colour,
     * and an invalid index gives false.
     */
    fun isBgDark(pageIndex: Int = 0): Boolean {
        if (isInfinite()) {
            return curveEngine.bgSystem.bgColor.intValue == Color.BLACK.intValue
        }

        if (isValidPageIndex(pageIndex)) {
            return pageInfoList[pageIndex].bgColor.intValue == Color.BLACK.intValue
        }

        return false
    }

    /**
     * Difference between the two page origins; an invalid index counts as origin (0, 0) through
     * getPageData.
     */
    fun getDeltaOffsetWS(curPageIndex: Int, targetPageIndex: Int): PointF {
        val curPageData = getPageData(curPageIndex)
        val targetPageData = getPageData(targetPageIndex)
        return PointF(
            targetPageData.originXInWS - curPageData.originXInWS,
            targetPageData.originYInWS - curPageData.originYInWS
        )
    }

    /**
     * 当前页（index）是否有背景图
     */
    fun pageHasBgImage(index: Int): Boolean {
        // Only the full image texture counts; a page with just a thumbnail returns false.
        if (index > pageInfoList.size - 1) {
            return false
        }

        return pageDataList[index].bgImageId > 0
    }


    /**
     * Always deletes the full image texture and deletes the thumbnail only when asked, zeroing the
     * ids so later checks see no texture. bHasBgImage is left as it was.
     */
    class ReleaseBGImageTask(
        inPageData: PageData,
        bReleaseThumbnail: Boolean = false
    ) : BaseAsyncGLTask() {
        private val pageData = inPageData
        private var bNeedReleaseThumbnail: Boolean = bReleaseThumbnail

        override fun execute(res: TileRenderResource): Boolean {
            GLUtils.deleteTexture(pageData.bgImageId)
            pageData.bgImageId = 0

            if (bNeedReleaseThumbnail) {
                GLUtils.deleteTexture(pageData.bgThumbnailId)
                pageData.bgThumbnailId = 0
            }

            return false
        }
    }

    /**
     * execute creates textures into private fields; onRenderCompleted then swaps them into
     * PageData and deletes the previous ones, so a page keeps its old texture until the new one is
     * ready.
     */
    class UploadBGImageTask(
        inCurveEngine: PreMiCurveEngine,
        inPageInfo: PageInfo,
        inPageData: PageData,
        inBitmap: Bitmap? = null,
        bIsThumbnail: Boolean = false,
    ) : BaseAsyncGLTask() {
        private val curveEngine = inCurveEngine
        private val pageInfo = inPageInfo
        private val pageData = inPageData
        private var bitmap: Bitmap? = inBitmap
        private var bThumbnail: Boolean = bIsThumbnail

        private var uploadedTexId: Int = 0
        private var thumbnailTexId: Int = 0

        override fun execute(res: TileRenderResource): Boolean {

            // 不载入bitmap的时候再加载可以优化性能
            if (bitmap == null) {
                // With no path set, the task returns false before any texture is created.
                val filePath = pageInfo.bgImagePath

                filePath?.let {
                    bitmap = getOptimizedBitmap(it)
                } ?: return false
            }

            if (bitmap == null) {
                return false
            }

            bitmap?.let {
                // Mipmaps are built for the full texture, including when it only serves as the
                // source for a thumbnail.
                uploadedTexId = GLUtils.createTexture(it)
                GLUtils.generateMipmap(uploadedTexId)
            }

            if (bThumbnail) {
                // When uploading a thumbnail image,
                // you need to synchronously render the background image into the thumbnail image for storage.
                thumbnailTexId = GLUtils.createTexture(THUMBNAIL_SIZE, THUMBNAIL_SIZE)
                // The temporary framebuffer exists only for this draw and is deleted at once; the
                // thumbnail texture it wrote to is kept.
                val tempFbo = GLUtils.createFramebufferFromTexture(thumbnailTexId)
                GLES30.glViewport(0, 0, THUMBNAIL_SIZE, THUMBNAIL_SIZE)
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, tempFbo)
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

                curveEngine.tileRenderer.drawFullScreen(uploadedTexId, true)

                GLUtils.deleteFramebuffer(tempFbo)
            }

            createSyncHandle()
            return true
        }

        /**
         * In thumbnail mode the full-size texture is discarded and bgImageId is left untouched;
         * otherwise only bgImageId is replaced.
         */
        override fun onRenderCompleted() {
            if (bThumbnail) {
                GLUtils.deleteTexture(pageData.bgThumbnailId)
                GLUtils.deleteTexture(uploadedTexId)
                pageData.bgThumbnailId = thumbnailTexId
            } else {
                GLUtils.deleteTexture(pageData.bgImageId)
                pageData.bgImageId = uploadedTexId
            }

            pageData.bHasBgImage = true

            // The background layer is redrawn only when the updated page overlaps the current
            // screen.
            bNeedRefreshRender = RectF.intersects(pageData.area, curveEngine.getScreenAreaWS())

            if (bNeedRefreshRender) {
                curveEngine.bgSystem.markDirty()
            }

            Log.e(
                TAG,
                "xl-- set bg ${if (bThumbnail) "thumbnail" else ""} img ${pageData.id}, refresh: $bNeedRefreshRender"
            )
        }

        /**
         * Reads only the bounds first, then doubles inSampleSize until the decoded pixel count is
         * at most 8 * 1024 * 1024. For a 6000 by 4000 image (24M pixels), a sample size of 2 gives
         * 3000 by 2000, 6M pixels, so decoding uses 2. An empty path or a missing file returns
         * null.
         */
        private fun getOptimizedBitmap(imagePath: String): Bitmap? {
            if (imagePath.isEmpty()) {
                return null
            }

            val BITMAP_MAX_PIXELS = 8 * 1024 * 1024
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true

            val imgFile = File(imagePath)
            if (!imgFile.exists()) {
                return null
            }
            BitmapFactory.decodeFile(imgFile.absolutePath, options)

            var inSampleSize = 1
            val srcWidth = options.outWidth
            val srcHeight = options.outHeight
            while ((srcWidth / inSampleSize) * (srcHeight / inSampleSize) > BITMAP_MAX_PIXELS) {
                inSampleSize *= 2
            }
            options.inSampleSize = inSampleSize
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(imgFile.absolutePath, options)
        }
    }

    fun getPageCount(): Int {
        return pageInfoList.size
    }

    fun getCurrentPageIndex(): Int {
        return currentPageIndex
    }
    /**
     * Stores the value without a range check; nothing else in this class changes currentPageIndex.
     */
    fun setCurrentPageIndex(index : Int) {
        currentPageIndex = index
    }
}
