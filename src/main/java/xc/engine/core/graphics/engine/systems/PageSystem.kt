/*
 * Stacks pages vertically in world space, keeps each page's settings next to its computed layout
 * and background textures, and draws a mask for each visible page into the page layer. Callers
 * supply PageInfo entries, and a parallel PageData list is derived from them. Each page is
 * centered on x = 0 and placed below the previous one, with a gap that scales with the canvas draw
 * ratio. Both lists stay index-aligned, and the coordinate helpers convert between screen, world
 * and page space through each PageData's origin. Background textures are created and deleted by
 * async GL tasks that write their ids back into the shared PageData objects.
 */
package xc.engine.core.graphics.engine.systems

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES30
import android.util.Log
import java.io.File
import kotlin.math.max
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineLayer
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.gl.GLUtils
import xc.engine.core.graphics.engine.renderers.PageMaskRender
import xc.engine.core.graphics.engine.structs.TileRenderResource
import xc.engine.core.graphics.engine.task.BaseAsyncGLTask

/**
 * Every mutating method ends by marking this layer and the other systems dirty and refreshing the
 * camera, so the new layout is drawn.
 */
class PageSystem(engine: MiCurveEngine) : BaseEngineLayer(engine) {
    companion object {
        private val TAG = "PageSystem"
        /**
         * Edge length in pixels of the square thumbnail texture, and of the viewport used while
         * drawing into it.
         */
        const val THUMBNAIL_SIZE = 192
    }

    //当前画布所有页面
    private val pageInfoList : ArrayList<PageInfo> = ArrayList()
    /**
     * Entry i always describes page i of pageInfoList: its world-space area, its page-space origin
     * and its texture ids.
     */
    private val pageDataList : ArrayList<PageData> = ArrayList()
    /**
     * Taken from the engine at construction and called once per visible page in onRenderLayer.
     */
    private val pageMaskRenderer : PageMaskRender = curveEngine.pageMaskRenderer

    /**
     * Used as the clear color in light mode and passed to the mask renderer; bgColorDark takes its
     * place in dark mode.
     */
    private val bgColor : Color = Color(0.96860f, 0.96860f, 0.96860f, 1f)
    private val bgColorDark : Color = Color(0.0940f, 0.0940f, 0.0940f, 1f)

    /**
     * The same radius is passed to the mask renderer for every page.
     */
    private val pageCornerRadius : Float = 40.0f

    /**
     * 当前页的索引
     */
    @JvmField
    var currentPageIndex = 0

    /**
     * 标记是否已经跳转到起始页，防止多次跳转
     */
    var startPageJumped : Boolean = false

    /**
     * Gap between consecutive pages in world units. It is 20 times the draw ratio, for example 30
     * at a ratio of 1.5, and falls back to 50 while the ratio is still 0.
     */
    private fun getPagePadding(): Float{
        val currentRatio = curveEngine.penEngine.canvasOperator.drawRatio
        return if(currentRatio == 0f) {
            50.0f
        }else{
            20.0f * currentRatio
        }
    }

    // 是否处于PDF模式
    var isPdfMode: Boolean = false

    /**
     * 起始页索引，设置后自动跳转到指定页
     */
    var startPageIndex: Int = 0
        set(value) {
            field = value
            Log.d(TAG, "xl-- [PageSystem] set start page: $value")
            // Every assignment tries the jump. If the pages are not loaded yet, the index check
            // fails, and setAllPageInfo tries again after building the page data.
            jumpToStartPage()
        }

    /**
     * 跳转到起始页
     */
    private fun jumpToStartPage() {
        // Index 0 never triggers a jump. An index outside the current pages, or infinite mode,
        // also skips it. Once startPageJumped is true, later calls do nothing until the flag is
        // set back to false.
        if (startPageIndex > 0 && isValidPageIndex(startPageIndex) && !startPageJumped) {
            Log.d(TAG, "xl-- [PageSystem] jump to start page $startPageIndex")
            curveEngine.camera.jumpOrScrollToPage(startPageIndex, false)
            startPageJumped = true
        }
    }

    /**
     * Deletes both textures of every page right away, while deletePage and generateAllPageData
     * queue the deletion as a task instead.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 删除所有页面的背景纹理
        pageDataList.forEach {
            GLUtils.deleteTexture(it.bgImageId)
            GLUtils.deleteTexture(it.bgThumbnailId)
        }
    }

    /**
     * 设置所有页面，并切换为分页模式
     */
    fun setAllPageInfo(pages : ArrayList<PageInfo>){
        // An empty list is ignored, so the current pages and page mode stay as they are.
        if(pages.isEmpty()) return
        Log.d(TAG, "xl-- [PageSystem] setAllPageInfo pagesCount: ${pages.size}")
        pageInfoList.clear()
        pageInfoList.addAll(pages)
        curveEngine.pageMode = MiCurveEngine.EPageMode.Paginated2
        // Rebuilds every PageData from scratch, which queues release of the old textures and
        // upload of any bgImagePath.
        generateAllPageData()
        // Retried here because the startPageIndex setter may have run before any page existed.
        jumpToStartPage()
    }

    /**
     * 添加页面到末尾，如果当前处于无限宽画布则会处理成分页画布
     */
    fun addPage(page: PageInfo){
        Log.d(TAG, "xl-- [PageSystem] addPage: ${page.width} ${page.height}")
        pageInfoList.add(page)
        curveEngine.pageMode = MiCurveEngine.EPageMode.Paginated2
        // Only the very first page added asks for its bgImagePath to be loaded; later pages added
        // here get no automatic upload.
        val shouldUploadBgImage = pageInfoList.size == 1
        // Only the new last page is computed, placed at the previous page's bottom plus the
        // padding.
        calculatePageDataFromIndex(pageInfoList.size - 1, shouldUploadBgImage)
        markDirty()
        curveEngine.bgSystem.markDirty()
        curveEngine.camera.refreshView()
    }

    /**
     * 删除指定页
     */
    fun deletePage(index: Int)
    {
        // An index past the last page returns without changes.
        if(index > pageInfoList.size - 1) return
        // The task keeps a reference to this PageData, so its textures, thumbnail included, are
        // still freed after the entry is removed from the list below.
        if(pageDataList[index].bgImageId > 0 || pageDataList[index].bgThumbnailId > 0){ //存在之前的BGImage, 直接抛入异步任务队列中，等待清理
            curveEngine.taskManager.enqueueTask(ReleaseBGImageTask(pageDataList[index], true))
        }
        pageInfoList.removeAt(index)
        pageDataList.removeAt(index)
        // The later pages have shifted down one index, so they are restacked and renumbered from
        // here. If the last page was removed, this returns early because no page starts at index.
        calculatePageDataFromIndex(index)
        // Page positions have changed, so all cached stroke tiles are dropped.
        curveEngine.curveSystem.clearAllTiles()
        markDirty()
        curveEngine.bgSystem.markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.imgSystem.markDirty()
        curveEngine.camera.refreshView(true)
    }


    /**
     * 批量调整页面大小，比单一使用 setPageSize 更高效
     * @param pageSize 每页的所需修改尺寸，格式为: [width, height, maxWidth, maxHeight]
     */
    fun adjustAllPageSize(pageSize: List<List<Int>>) {
        // On a count mismatch no page is resized, but tiles are still cleared and views refreshed.
        if(pageSize.size == pageInfoList.size){
            // Each inner list must hold at least four values, in the order width, height,
            // maxWidth, maxHeight.
            pageSize.forEachIndexed { index : Int, size : List<Int> ->
                pageInfoList[index].width = size[0]
                pageInfoList[index].height = size[1]
                pageInfoList[index].maxWidth = size[2]
                pageInfoList[index].maxHeight = size[3]
            }
            // Restacks every page from the top. No background uploads are requested, because the
            // flag keeps its default false.
            calculatePageDataFromIndex(0)
            markDirty()
        }
        curveEngine.curveSystem.clearAllTiles()
        curveEngine.bgSystem.markDirty()
        curveEngine.textSystem.markDirty()
        curveEngine.imgSystem.markDirty()
        curveEngine.camera.refreshView(false)
    }

    /**
     * 设置页面大小
     */
    fun setPageSize(index : Int, width : Int, height : Int, maxWidth : Int, maxHeight : Int){
        if(index > pageInfoList.size - 1) return
        val oldHeight = pageInfoList[index].height
        pageInfoList[index].width = width
        pageInfoList[index].height = height
        pageInfoList[index].maxWidth = maxWidth
        pageInfoList[index].maxHeight = maxHeight
        // A height change moves every later page, so everything from index on is restacked.
        // Otherwise only this page's horizontal extent changes. Example: width 800 and maxWidth
        // 1000 give an area from -400 to 400 and an originXInWS of -500.
        if(oldHeight != height){
            calculatePageDataFromIndex(index)
        }else{//由于横向布局的关系，即使height未受影响，PageArea还是要受影响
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

    fun setPageBGColor(pageIndex: Int, color: Color){
        // Infinite mode ignores per-page colors. The range check uses pageDataList because both
        // lists have the same length. Nothing is marked dirty here.
        if(curveEngine.pageMode == MiCurveEngine.EPageMode.Infinite) return
        if(pageIndex >= 0 && pageIndex < pageDataList.size)
        {
            pageInfoList[pageIndex].bgColor = color
        }
    }

    fun setPageBGStyle(pageIndex: Int, style: BgSystem.EBgStyle){
        if(curveEngine.pageMode == MiCurveEngine.EPageMode.Infinite) return
        if(pageIndex >= 0 && pageIndex < pageDataList.size)
        {
            pageInfoList[pageIndex].bgStyle = style
        }
    }

    /**
     * The caller's bitmap is uploaded directly. bIsThumbnail decides whether the task fills
     * bgThumbnailId or bgImageId.
     */
    fun setPageBgImage(pageIndex: Int, bitmap: Bitmap, bIsThumbnail : Boolean = false){
        if(isInfinite() || !isValidPageIndex(pageIndex)) {
            return
        }
        Log.d(TAG, "xl-- [PageSystem] setPageBgImage: $pageIndex, bIsThumbnail $bIsThumbnail ")
        // 异步上传背景图
        curveEngine.taskManager.enqueueTask(
            UploadBGImageTask(curveEngine, pageInfoList[pageIndex], pageDataList[pageIndex], bitmap, bIsThumbnail)
        )
    }

    /**
     * Frees only the full image texture, because the task's thumbnail flag keeps its default
     * false.
     */
    fun releasePageBgImage(pageIndex: Int){
        if(curveEngine.pageMode == MiCurveEngine.EPageMode.Infinite) return
        if(pageIndex >= 0 && pageIndex < pageDataList.size)
        {
            curveEngine.taskManager.enqueueTask(ReleaseBGImageTask(pageDataList[pageIndex]))
        }
    }

    /**
     * 从PageInfo中生成整个PageData列表
     */
    private fun generateAllPageData() {
        // With no pages, the existing data is left untouched.
        if(pageInfoList.isNotEmpty()){
            Log.w(TAG, "xl-- [PageSystem] generate all page data")
            // The new PageData objects will not carry the old texture ids, so those textures are
            // queued for release before the list is cleared.
            pageDataList.forEach {
                if (it.bgImageId > 0 || it.bgThumbnailId > 0) {
                    curveEngine.taskManager.enqueueTask(ReleaseBGImageTask(it, true))
                }
            }
            pageDataList.clear()
            // Running top edge. Example: heights 1000 and 1200 with padding 20 place page 0 at
            // 0..1000 and page 1 at 1020..2220.
            var curPageHeight = 0.0f
            pageInfoList.forEachIndexed{ index, page ->
                if(index != 0){
                    curPageHeight += getPagePadding()
                }
                pageDataList.add(createPageDataFromPageInfo(page, index, curPageHeight, true))
                curPageHeight += page.height
            }
        }
    }


    /**
     * 从 startIndex 开始，更新调整后面的页面数组的尺寸信息，直到结束
     * @param startIndex 需要更新的页面起始索引
     */
    private fun calculatePageDataFromIndex(startIndex: Int, bShouldUploadBgImage: Boolean = false){
        // Returns when startIndex has no PageInfo.
        if(pageInfoList.isEmpty() || pageInfoList.size < startIndex + 1) return

        // Continues from the bottom of the preceding page, which must already be computed.
        var curPageHeight = if(startIndex == 0) 0f else pageDataList[startIndex - 1].area.bottom

        for(i in startIndex until pageInfoList.size){
            if(i != 0) curPageHeight += getPagePadding()
            val pageData = createPageDataFromPageInfo(pageInfoList[i], i, curPageHeight, bShouldUploadBgImage)
            // New pages are appended. Existing entries are updated in place, so their texture ids
            // and bHasBgImage stay in place, along with any references held by queued tasks.
            if( i > pageDataList.size - 1)
                pageDataList.add(pageData)
            else{
                pageDataList[i].id = i
                pageDataList[i].area = pageData.area
                pageDataList[i].originXInWS = pageData.originXInWS
                pageDataList[i].originYInWS = pageData.originYInWS
            }
            curPageHeight += pageInfoList[i].height
        }
    }

    /**
     * 根据页码数据创建页面的PageData数据
     */
    private fun createPageDataFromPageInfo(pageInfo : PageInfo, idx: Int, startHeight: Float, bShouldUploadBgImage: Boolean = false): PageData{
        // The area is centered on x = 0, while originXInWS sits half of maxWidth to the left.
        // Page-space x is therefore measured from the left edge of the maximum width.
        val halfWidth = pageInfo.width * 0.5f
        val result = PageData()
        result.id = idx
        result.area = RectF(-halfWidth, startHeight, halfWidth, startHeight + pageInfo.height)
        result.originXInWS = -pageInfo.maxWidth.toFloat() * 0.5f
        // Page-space y starts at the page's top edge.
        result.originYInWS = startHeight
        // 检查是否需要加载背景图
        if (pageInfo.bgImagePath != null && bShouldUploadBgImage) {
            // The upload task writes its texture ids into this new PageData.
            Log.d(TAG, "xl-- [PageSystem] create UploadBGImageTask, bgImagePath: ${pageInfo.bgImagePath}")
            // 异步加载背景图
            curveEngine.taskManager.enqueueTask(
                UploadBGImageTask(curveEngine, pageInfo, result)
            )
        }
        return result
    }

    /**
     * 渲染页面层
     * @param screenRect 屏幕的视口范围
     */
    override fun onRenderLayer(screenRect: RectF) : Boolean{
        //根据深色模式选择背景颜色
        var originBgColor = if(curveEngine.isDarkMode) bgColorDark else bgColor

        //绑定页面层的fbo
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, layerFramebufferId)
        //设置页面层的viewport
        GLES30.glViewport(0, 0, curveEngine.screenWidthInPixel, curveEngine.screenHeightInPixel)
        //清除原有缓冲区
        GLES30.glClearColor(originBgColor.r, originBgColor.g, originBgColor.b, originBgColor.a)
        // The clear runs before the camera check, so the layer shows only the background color,
        // and false is returned, until the viewport is initialized.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        //相机初始化完成后再渲染
        if(!curveEngine.camera.isViewPortInitialized) return false

        //页面忽略透明，直接对颜色赋值
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ZERO, GLES30.GL_ONE, GLES30.GL_ZERO)

        //循环渲染所有页面当前视口内的蒙层
         loopPagesInTargetArea(screenRect){ _, pageData ->
            pageMaskRenderer.render(screenRect, pageData.area, originBgColor, pageCornerRadius)
        }

        //恢复混合模式为透明模式
        GLES30.glBlendFuncSeparate(
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,
            GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA
        )
        // By this point the blend mode has been switched back to premultiplied alpha for the
        // layers drawn after this one.
        return true
    }

    /**
     * 循环页面的目标区域
     * @param area 目标区域，可以是全屏，也可以是绘图区域
     * @param callback 对每个与目标区域相交的页面执行的回调
     */
    fun loopPagesInTargetArea(area: RectF, callback: (pageInfo: PageInfo, pageData : PageData) -> Unit ) {
       // Relies on pages being ordered top to bottom, as the stacking guarantees. The loop stops
       // at the first page whose top lies below the area's bottom.
       for (i in pageDataList.indices) {
           val pageData = pageDataList[i]
           //上方不在屏幕内，则停止循环，避免无效遍历
           if(pageData.area.top > area.bottom) break
           //下方在屏幕中，且相交的页，执行操作
           if(pageData.area.bottom >= area.top && RectF.intersects(area, pageData.area)){
                // The callback receives the info and data entries at the same index.
                callback(pageInfoList[i], pageData)
           }
       }
    }

    private fun loopCurrentScreenPages(iterAction: (pageInfo: PageInfo, pageData : PageData) -> Unit){
        // Uses the screen's current rectangle in world space as the target area.
        loopPagesInTargetArea(curveEngine.screenAreaWS, iterAction)
    }


    /**
     * An invalid index returns a new, unstored PageData with an empty area and zero origins.
     */
    fun getPageData(pageIndex: Int): PageData {
        if(pageIndex >= 0 && pageIndex < pageDataList.size)
            return pageDataList[pageIndex]
        return PageData()
    }

    /**
     * 获取在Page空间下的点位置
     * @param pointSS 目前在 Screen Space 内的坐标
     * @param pageIndex 点所在的页索引
     */
    fun getPageSpacePointFromScreenSpace(pointSS: PointF, pageIndex: Int): PointF{
        if(pageIndex >= 0 && pageIndex < pageDataList.size)
        {
            val pageData = pageDataList[pageIndex]
            val pointWS = curveEngine.getWorldSpacePointFromScreenSpacePoint(pointSS)
            // Page space is world space minus the page origin. Example: origin (-500, 1020) and
            // world point (0, 1100) give (500, 80).
            return PointF(pointWS.x - pageData.originXInWS, pointWS.y - pageData.originYInWS)
        }
        // An invalid index returns (0, 0).
        return PointF()
    }

    /**
     * 在 PageSpace 下的矩形换算为 WorldSpace 下的矩形
     * @param rectPS 矩形在PageSpace下的范围
     * @param pageIndex 矩形所在的页索引
     * @return 矩形在WorldSpace下的范围
     */
    fun getRectWSFromRectPS(rectPS : RectF, pageIndex: Int) : RectF {
        // Inverse of the page-space conversion: the page origin is added to every edge. An invalid
        // index yields an empty rect.
        if(!isValidPageIndex(pageIndex)) return RectF()
        val pageData = pageDataList[pageIndex]
        return RectF(
            rectPS.left + pageData.originXInWS, rectPS.top + pageData.originYInWS,
            rectPS.right + pageData.originXInWS, rectPS.bottom + pageData.originYInWS
        )
    }

    /**
     * 在屏幕空间下，根据其中一个点位置，返回所在的页的page索引
     */
    fun getPageIndexByScreenSpacePoint(pointSS : PointF): Int{
       // In infinite mode every point belongs to page 0.
       if(curveEngine.pageMode == MiCurveEngine.EPageMode.Infinite) return 0
       val pointWS = curveEngine.getWorldSpacePointFromScreenSpacePoint(pointSS)
       return getPageIndexByWorldSpacePoint(pointWS)
    }

    /**
     * 在屏幕空间下，获取当前屏幕所有可视页索引列表
     * @see [loopCurrentScreenPages] 注意，目前的算法，如果屏幕当前的两页中间有间距，是不能计算进去的
     */
    fun getVisiblePageIndexListByScreenSpacePoint(): List<Int>{
        // 在世界坐标通过循环计算当前屏幕可视的页
        val visiblePageIndexList = mutableListOf<Int>()
        // 使用循环检查所有可见的页
        loopCurrentScreenPages { pageInfo, pageData ->
            visiblePageIndexList.add(pageData.id)
        }
        // Logs the list on every call.
        Log.d(TAG, "visiblePageIndexList = $visiblePageIndexList")
        return visiblePageIndexList
    }

    /**
     * 在WorldSpace下，获取该点所在页的页码
     */
    fun getPageIndexByWorldSpacePoint(pointWS : PointF) : Int{
        if(pageDataList.isEmpty()) return 0
        // Each page claims points from one padding above its top through its bottom, so the gap
        // belongs to the page below it. Example: with page 1 at 1020..2220 and padding 20, y in
        // (1000, 2220] returns page 1.
        val targetPage = pageDataList.firstOrNull{ pointWS.y > it.area.top - getPagePadding() && pointWS.y <= it.area.bottom }
        targetPage?.let { return it.id }
        // No page matched: points at or above y = 0 map to the first page, and points past the
        // stack map to the last page.
        if(pointWS.y <= .0f)
            return 0
        return pageDataList.lastOrNull()?.id ?: 0
    }

    /**
     * 当前页面是否为无限宽
     */
    fun isInfinite() : Boolean{
        return curveEngine.isInfinite
    }

    /**
     * Pages start at y = 0, so in paginated mode the camera's current top is itself the distance.
     * In infinite mode it is measured from the boundary top minus half the screen height in world
     * units.
     */
    fun getScreenTopToPagesTopDistance() : Float{
        if(isInfinite()){
            val pageTopWS = curveEngine.dataManager.infiniteBoundary.top - curveEngine.camera.sizeInPixel.y * 0.5f / curveEngine.getScaleRatio()
            return curveEngine.camera.currentTop - pageTopWS
        }
        return curveEngine.camera.currentTop
    }

    /**
     * 屏幕是否已经到达顶端
     */
    fun hasReachedTop() : Boolean{
        if(isInfinite()) return false
        // True once the screen top is at or above the top of the content.
        return getScreenTopToPagesTopDistance() <= .0f
    }

    fun getScreenBottomToPagesBottomDistance() : Float{
        // Positive when the screen's bottom is below the last page. It needs at least one page,
        // because last() throws on an empty list.
        return curveEngine.screenAreaWS.bottom - pageDataList.last().area.bottom
    }

    /**
     * 允许操作的最大高度，如果小于屏幕，自动调整为屏幕高度
     */
    fun getAllowedMaxHeight(): Float{
        if(isInfinite()) return Float.MAX_VALUE
        // Example: content 3000 and a 2400 px screen at scale 2 (1200 world units) give 3000.
        // Content shorter than the screen yields the screen height instead.
        return max(getContentTotalHeight(), curveEngine.camera.sizeInPixel.y / curveEngine.getScaleRatio())
    }

    fun getAllowedMaxLeft(): Float{
        if(isInfinite()) return Float.MAX_VALUE
        val pageArea = getCurrentViewportPagesArea()
        val screenAreaWS = curveEngine.screenAreaWS
        // Example: visible pages spanning -400..400 and a screen 1000 wide give a limit of -500,
        // which keeps the pages centered. A screen narrower than the pages is limited at the
        // pages' left edge.
        return if(screenAreaWS.width() < pageArea.width())
            pageArea.left
        else
            pageArea.centerX() - screenAreaWS.width() * 0.5f
    }

    fun getAllowedMaxRight(): Float{
        if(isInfinite()) return Float.MAX_VALUE
        val pageArea = getCurrentViewportPagesArea()
        val screenAreaWS = curveEngine.screenAreaWS
        // Mirrors getAllowedMaxLeft, using the pages' right edge or the centered right bound.
        return if(screenAreaWS.width() < pageArea.width())
            pageArea.right
        else
            pageArea.centerX() + screenAreaWS.width() * 0.5f
    }

    /**
     * 屏幕是否已经滑动到底部
     */
    fun hasReachedBottom() : Boolean {
        if(isInfinite()) return false
        // Strictly positive, so touching the last page's bottom does not count.
        return getScreenBottomToPagesBottomDistance() > .0f
    }

    fun getContentTotalHeight() : Float{
        if(isInfinite()) return .0f
        // The last page's bottom is the total height, so at least one page must exist.
        return pageDataList.last().area.bottom
    }

    fun getCurrentViewportPagesArea(): RectF{
        // RectF.union on an empty rect copies the first rect it is given. With no visible page the
        // result stays (0, 0, 0, 0).
        val result = RectF()
        loopCurrentScreenPages { _, pageData ->
            result.union(pageData.area)
        }
        return result
    }

    /**
     * 判断页码是否在有效范围内
     * @param index 需要检查页码是否有效
     * @return 是否是有效的页码
     */
    fun isValidPageIndex(index: Int) : Boolean {
        // In infinite mode no index is valid.
        if(isInfinite()) return false
        return index in 0 until pageDataList.size
    }

    /**
     * 获取指定页背景是否为深色
     * @param pageIndex 页索引，infinite模式和paginated模式下有所区别
     */
    fun isBgDark(pageIndex : Int = 0): Boolean{
        if (isInfinite())
            // Compares packed color ints with black. Infinite mode checks the global background,
            // and paginated mode checks the given page.
            return curveEngine.bgSystem.bgColor.intValue == Color.BLACK.intValue
        return isValidPageIndex(pageIndex) && pageInfoList[pageIndex].bgColor.intValue == Color.BLACK.intValue
    }

    /**
     * 计算当前页到目标页的原点偏移量
     */
    fun getDeltaOffsetWS(curPageIndex: Int, targetPageIndex: Int): PointF{
        // An invalid index contributes a zero origin through getPageData's fallback.
        val curPageData = getPageData(curPageIndex)
        val targetPageData = getPageData(targetPageIndex)
        return PointF(targetPageData.originXInWS - curPageData.originXInWS,
            targetPageData.originYInWS - curPageData.originYInWS)
    }

    fun pageHasBgImage(index: Int): Boolean{
        // An id above 0 means a full image texture is assigned; the thumbnail is not checked.
        if(index > pageInfoList.size - 1) return false
        return pageDataList[index].bgImageId > 0
    }

    fun getPageCount(): Int {
        return pageInfoList.size
    }

    fun setCurrentPageIndex(index: Int) {
        currentPageIndex = index
    }

    fun getCurrentPageIndex(): Int {
        return currentPageIndex
    }

    /**
     * 释放页面背景纹理的异步任务
     */
    class ReleaseBGImageTask(inPageData: PageData, bReleaseThumbnail: Boolean = false) : BaseAsyncGLTask(){
        private val pageData: PageData = inPageData
        private var bNeedReleaseThumbnail: Boolean = bReleaseThumbnail

        /**
         * Deletes the full image texture in every case and resets its id to 0. The thumbnail is
         * freed only when the flag was passed as true.
         */
        override fun execute(res: TileRenderResource): Boolean {
            GLUtils.deleteTexture(pageData.bgImageId)
            pageData.bgImageId = 0

            if(bNeedReleaseThumbnail){
                GLUtils.deleteTexture(pageData.bgThumbnailId)
                pageData.bgThumbnailId = 0
            }
            // Returns false and creates no sync handle, whereas a successful upload calls
            // createSyncHandle before returning true.
            return false
        }
    }

    /**
     * 上传页面背景图的异步任务，可选生成缩略图
     */
    class UploadBGImageTask(inCurveEngine: MiCurveEngine,
                            inPageInfo: PageInfo,
                            inPageData: PageData,
                            inBitmap: Bitmap? = null,
                            bIsThumbnail : Boolean = false
    ) : BaseAsyncGLTask(){

        /**
         * Both ids are filled in execute and then handed to the PageData in onRenderCompleted.
         */
        private var thumbnailTexId : Int = 0
        private var uploadedTexId : Int = 0
        private val curveEngine: MiCurveEngine = inCurveEngine
        private val pageInfo: PageInfo = inPageInfo
        private val pageData: PageData = inPageData
        private var bitmap: Bitmap? = inBitmap
        private var bThumbnail : Boolean = bIsThumbnail

        /**
         * Without a supplied bitmap, the image is decoded from bgImagePath. A missing path or a
         * failed decode returns false, and nothing is uploaded.
         */
        override fun execute(res: TileRenderResource): Boolean {
            // 检查背景图路径
            if(bitmap == null){
                if (pageInfo.bgImagePath == null) {
                    return false
                }
                // 通过背景图路径获取优化后的 Bitmap
                bitmap = getOptimizedBitmap(pageInfo.bgImagePath!!) ?: return false
            }
            // 检查 Bitmap 是否有效
            if (bitmap !== null) {
                // Uploads the full image with mipmaps, which the thumbnail pass then samples from.
                uploadedTexId = GLUtils.createTexture(bitmap!!)
                GLUtils.generateMipmap(uploadedTexId)

                // Renders the full texture into a fresh THUMBNAIL_SIZE square through a temporary
                // framebuffer, which is deleted right after drawing. The viewport set here is not
                // restored.
                if(bThumbnail){
                    //创建缩略图大小的纹理
                    thumbnailTexId = GLUtils.createTexture(THUMBNAIL_SIZE, THUMBNAIL_SIZE)
                    //创建该纹理的帧缓冲
                    val fbId = GLUtils.createFramebufferFromTexture(thumbnailTexId)
                    //设置渲染视口
                    GLES30.glViewport(0, 0, THUMBNAIL_SIZE, THUMBNAIL_SIZE)
                    //绑定帧缓冲
                    GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbId)
                    //清空颜色
                    GLES30.glClearColor(0f, 0f, 0f, 0f)
                    GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
                    //将原始纹理绘制到缩略图上
                    curveEngine.tileRenderer.drawFullScreen(uploadedTexId, true)
                    //删除缩略图帧缓冲
                    GLUtils.deleteFramebuffer(fbId)
                }
                createSyncHandle() // 创建同步对象，返回true
                return true
            }
            return false
        }

        override fun onRenderCompleted() {
            // In thumbnail mode the full-size texture served only as a source, so it is deleted
            // and only the thumbnail id is kept. Otherwise the new image replaces the old one.
            if(bThumbnail){
                //删除旧的缩略图纹理id和原图纹理，设置新的缩略图纹理id
                GLUtils.deleteTexture(pageData.bgThumbnailId)
                GLUtils.deleteTexture(uploadedTexId)
                pageData.bgThumbnailId = thumbnailTexId
            }else{
                //删除旧的图片纹理id，设置新的图片纹理id
                GLUtils.deleteTexture(pageData.bgImageId)
                pageData.bgImageId = uploadedTexId
            }
            pageData.bHasBgImage = true
            // 页面在屏幕内时需要刷新背景
            bNeedRefreshRender = RectF.intersects(pageData.area, curveEngine.screenAreaWS)
            if(bNeedRefreshRender)
                curveEngine.bgSystem.markDirty()
            Log.d(TAG, "xl-- [PageSystem] UploadBGImageTask end, set page ${pageData.id} bg ${if(bThumbnail) "thumbnail " else ""}img, refresh: $bNeedRefreshRender")
        }

        /**
         * 按像素数上限对图片降采样解码
         */
        private fun getOptimizedBitmap(imagePath: String): Bitmap? {
            // Returns null for an empty path or a missing file.
            if(imagePath.isEmpty()) return null
            // 先解析图片的实际宽高
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            val file = File(imagePath)
            if (!file.exists()) return null
            // This bounds-only pass just fills outWidth and outHeight.
            BitmapFactory.decodeFile(file.absolutePath, options)
            var width = options.outWidth
            var height = options.outHeight
            //像素数超过上限时按2的倍数降采样
            val maxPixelSize = 8388608
            var sampleSize = 1
            // Doubles the sample size until the downsampled pixel count is within the cap.
            // Example: a 4000×3000 image has 12,000,000 pixels, above 8,388,608, so sampling by 2
            // gives 2000×1500.
            while ((width / sampleSize) * (height / sampleSize) > maxPixelSize) {
                sampleSize *= 2
            }
            // 构造缩放图
            options.apply {
                inSampleSize = sampleSize
                inJustDecodeBounds = false
            }
            // The result is null when the file cannot be decoded as an image.
            val resizedBitmap = BitmapFactory.decodeFile(file.absolutePath, options)
            return resizedBitmap
        }
    }

    /**
     * area is in world space and the origins mark page-space (0, 0). A texture id of 0 means no
     * texture.
     */
    class PageData{
        var id = 0
        var area= RectF()
        var originXInWS = 0f
        var originYInWS = 0f
        var bHasBgImage = false
        var bgThumbnailId = 0
        var bgImageId = 0
    }

    /**
     * 页面信息属性背景属性
     * @param width 页面宽
     * @param height 页面高
     * @param bgColor 页面背景颜色
     * @param bgStyle 页面背景风格
     */
    class PageInfo(var width : Int, var height : Int, var maxWidth : Int, var maxHeight : Int, var bgColor : Color,
                   var bgStyle : BgSystem.EBgStyle, var bgImagePath : String? = null){
        /**
         * Defaults are a white background and no style, and maxWidth and maxHeight equal the size
         * when they are not given.
         */
        constructor(width: Int ,height: Int ) : this(width, height, width, height, Color(1.0f, 1.0f, 1.0f, 1.0f), BgSystem.EBgStyle.None, )
        constructor(width: Int ,height: Int, maxWidth: Int, maxHeight: Int ) : this(width, height, maxWidth, maxHeight, Color(1.0f, 1.0f, 1.0f, 1.0f), BgSystem.EBgStyle.None, )
        constructor(width: Int ,height: Int, maxWidth: Int, maxHeight: Int, bgColor: Color ) : this(width, height, maxWidth, maxHeight, bgColor, BgSystem.EBgStyle.None)
        constructor(width: Int ,height: Int, maxWidth: Int, maxHeight: Int, bgColor: Color, bgStyle: BgSystem.EBgStyle ) : this(width, height, maxWidth, maxHeight, bgColor, bgStyle, null)
    }
}
