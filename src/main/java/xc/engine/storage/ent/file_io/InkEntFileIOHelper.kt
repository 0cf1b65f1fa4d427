/*
 * Keeps a process-wide page layout in a companion-held list. Each added page is centred on x = 0
 * and placed below the previous page with a gap. Offsets are stored in workspace units and read
 * back either raw through the getWS methods or multiplied by a save ratio of 1000 divided by the
 * screen width. Pages are looked up by list position, so addPage calls must follow page order.
 * clear resets both the width and the list.
 */
package xc.engine.storage.ent.file_io

class InkEntFileIOHelper {

    private data class MiniPage(
        var pageIndex: Int,
        var width: Int,
        var height: Int,
        var offsetX: Float,
        var offsetY: Float,
        var isUnLimit: Boolean = false
    )

    companion object {

        private const val originWidth = 1000f

        private var screenWidth = 0

        /**
         * The gap is 20 divided by the save ratio; with no screen width set, the ratio is 1 and
         * the gap is 20.
         */
        private fun getPadding(): Float {
            val saveRatio = getSaveRatio()
            if (saveRatio == 0f) {
                return 50f
            }
            // For example, a screen width of 2000 gives a ratio of 0.5 and a gap of 40.
            return 20 / saveRatio
        }

        @JvmStatic
        public fun setScreenWidth(width: Int) {
            screenWidth = width
        }

        private fun getSaveRatio(): Float {
            if (screenWidth == 0) {
                return 1f
            }
            // For example, a screen width of 500 gives a ratio of 2, and the unset width of 0
            // gives 1.
            return originWidth / screenWidth
        }

        private val PageList: MutableList<MiniPage> = mutableListOf()

        // Pages are centred horizontally and stacked vertically, separated by a padding.
        @JvmStatic
        @JvmOverloads
        fun addPage(pageIndex: Int, width: Int, height: Int, isUnLimit: Boolean = false) {
            // For example, a width of 800 gives -400, which centres the page on x = 0.
            val OffsetX = width * -0.5f
            if (PageList.isEmpty()) {
                // The first page is always stored with index 0, whatever pageIndex is passed.
                PageList.add(MiniPage(0, width, height, OffsetX, 0f, isUnLimit))
            } else {
                // For example, a previous page at y 0 with height 1200 and a gap of 20 places this
                // page at y 1220.
                val OffsetY = PageList.last().let { lp ->
                    lp.offsetY + lp.height + getPadding()
                }
                PageList.add(MiniPage(pageIndex, width, height, OffsetX, OffsetY))
            }
        }

        @JvmStatic
        fun getOffsetX(pageIndex: Int): Float {
            if (checkPageIsNull(pageIndex)) {
                return 0f
            }
            val miniPage = PageList[pageIndex]
            // A page marked isUnLimit reports no horizontal offset.
            if (miniPage.isUnLimit) {
                return 0f
            }
            return miniPage.offsetX * getSaveRatio()
        }

        @JvmStatic
        fun getOffsetY(pageIndex: Int): Float {
            if (checkPageIsNull(pageIndex)) {
                return 0f
            }
            return PageList[pageIndex].offsetY * getSaveRatio()
        }

        @JvmStatic
        fun getWSOffsetX(pageIndex: Int): Float {
            if (checkPageIsNull(pageIndex)) {
                return 0f
            }
            val miniPage = PageList[pageIndex]
            if (miniPage.isUnLimit) {
                return 0f
            }
            return miniPage.offsetX
        }

        @JvmStatic
        fun getWSOffsetY(pageIndex: Int): Float {
            if (checkPageIsNull(pageIndex)) {
                return 0f
            }
            return PageList[pageIndex].offsetY
        }

        private fun checkPageIsNull(pageIndex: Int): Boolean {
            // Negative or too-large indexes make every getter return 0 instead of throwing.
            return pageIndex < 0 || pageIndex >= PageList.size
        }

        @JvmStatic
        public fun clear() {
            screenWidth = 0
            PageList.clear()
        }
    }
}
