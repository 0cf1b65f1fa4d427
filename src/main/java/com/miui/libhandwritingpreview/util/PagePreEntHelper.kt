/*
 * Writes a multi-page ent file from a list of page item data. saveEnt records the inputs and the
 * paths derived from the PageBean. saveEntFile fills the page-level metadata and has the view save
 * each modified item to its own file. saveInkEntList then builds, for each item, one InkEnt and
 * one JSON object of background and cover settings. The whole set is written to a temp path first
 * and only then replaces the existing file through delete and rename. The work runs on the calling
 * thread and keeps its state in fields; only the listener callback is posted.
 */
package com.miui.libhandwritingpreview.util

import android.text.TextUtils
import android.util.Log

import com.miui.libhandwritingpage.listener.PageSaveListener
import com.miui.libhandwritingpage.newbean.BgGridConfiguration
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.libhandwritingpreview.view.PagePreItemView

import java.io.File
import java.util.ArrayList
import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import xc.engine.api.CreationPageSDK
import xc.engine.storage.ent.PageEntInfo
import xc.engine.storage.ent.ink_ent.InkEnt
import xc.engine.storage.ent.tools.PageEntTools
import xc.engine.utils.FileUtil
import xc.engine.utils.PenEngineUtils

class PagePreEntHelper {
    /**
     * Holds a copy of the caller's list, so later changes to that list do not affect a save in
     * progress.
     */
    private val mItemDataList: MutableList<PageItemData> = ArrayList<PageItemData>()
    private var tempSavePath: String? = null
    private var savePath: String? = null
    private var mView: PagePreItemView? = null

    private var mPageBean: PageBean? = null
    private var mPageEntInfo: PageEntInfo? = null
    private var tempDir: String? = null

    private var saveListener: PageSaveListener? = null

    fun saveEnt(
        list: List<PageItemData>,
        view: PagePreItemView?,
        bean: PageBean?,
        listener: PageSaveListener?
    ) {
        this.mItemDataList.clear()
        this.mItemDataList.addAll(list)
        this.mView = view
        this.mPageBean = bean
        // mPageBean must be non-null here. Both the final path and the temp path are derived from
        // the bean's directory.
        this.savePath = FileUtil.getEntPathByDir(this.mPageBean!!.path)
        this.tempSavePath = FileUtil.getTempEntPathByDir(this.mPageBean!!.path)
        this.saveListener = listener
        // Items that have no file path yet get a new file under this directory.
        this.tempDir = FileUtil.getDir(CreationPageSDK.sApplication, "/page_export/")
        this.saveEntFile()
    }

    private fun saveEntFile() {
        // A new PageEntInfo is built on every save, so no metadata carries over from an earlier
        // save.
        mPageEntInfo = PageEntInfo()
        mPageEntInfo!!.setLastModifyTime(System.currentTimeMillis())
        mPageEntInfo!!.setTitle(mPageBean!!.title)
        mPageEntInfo!!.setCreateTime(mPageBean!!.createTime)
        mPageEntInfo!!.setPageOrientation(mPageBean!!.orientation)
        mPageEntInfo!!.setWidth(mPageBean!!.width)
        mPageEntInfo!!.setHeight(mPageBean!!.height)
        mPageEntInfo!!.setCoverIndex(mPageBean!!.cover)
        mPageEntInfo!!.setPageFilletRadius(mPageBean!!.radius)
        var i = 0
        val size = mItemDataList.size
        while (i < size) {
            val data = mItemDataList.get(i)
            // For example, an item with a null path gets "<tempDir>/<random uuid>.ent", and that
            // path is written back into the item.
            if (data.filePath == null) {
                data.filePath = File(tempDir, UUID.randomUUID().toString()).absolutePath + ".ent"
            }
            try {
                // Waits for the view's model to go idle, so the item is saved only after the
                // model's pending work has finished.
                if (this.mView != null && data.isModified) {
                    mView!!.model!!.waitForIdle()
                    mView!!.save(data)
                }
            } catch (e: Exception) {
                // A failed save marks the item as modified again so the next save retries it; the
                // error is swallowed and the remaining items are still processed.
                data.isModified = true
            }
            i++
        }
        saveInkEntList()
    }

    fun saveInkEntList() {
        var i: Int
        val resultJsonArray = JSONArray()
        val inkDataList: MutableList<InkEnt?> = ArrayList()
        // Becomes true if any item is fix-size, and is passed on to the listener.
        var isFixSize = false
        i = 0
        val size: Int = mItemDataList.size
        while (i < size) {
            val data = mItemDataList.get(i)
            val inkEnt: InkEnt
            // An item with an empty path is written as an InkEnt built from an empty byte array.
            if (!TextUtils.isEmpty(data.filePath)) {
                inkEnt = InkEnt(data.filePath, "ent_ink")
            } else {
                inkEnt = InkEnt(ByteArray(0), "ent_ink")
            }

            // toShort keeps only the low 16 bits, so a width of 40000 is stored as -25536.
            inkEnt.setWidth(data.width.toShort())
            inkEnt.setHeight(data.height.toShort())
            inkEnt.setPdfPageIndex(data.pdfIndex.toShort())
            if (!TextUtils.isEmpty(data.pdfId)) {
                inkEnt.setPdfFileId(data.pdfId)
            }
            inkEnt.setBackgroundColor(data.bgColor)
            inkEnt.setBgTextureIndex(data.bgGrid.toShort())

            inkEnt.setCustom(data.isCustom)
            inkEnt.setUseNewSize(data.useNewSize)
            inkEnt.setMaxHeight(data.maxHeight)
            inkEnt.setMaxWidth(data.maxWidth)
            inkEnt.setSizeUnit(data.sizeUnit)
            inkEnt.setWidthMM(data.widthMM)
            inkEnt.setHeightMM(data.heightMM)
            inkEnt.setUnLimit(data.isUnLimit)
            inkEnt.setUnLimitStart(data.unLimitStart)
            inkEnt.setUnLimitEnd(data.unLimitEnd)
            inkEnt.setUnLimitTop(data.unLimitTop)
            inkEnt.setUnLimitBottom(data.unLimitBottom)
            inkEnt.setStandardWidth(data.standardWidth)
            inkEnt.setExportLeft(data.exportLeft)
            inkEnt.setExportTop(data.exportTop)
            inkEnt.setExportRight(data.exportRight)
            inkEnt.setExportBottom(data.exportBottom)
            inkEnt.setFixSize(data.isFixSize)
            if (data.isFixSize) {
                isFixSize = true
            }
            inkEnt.setFixWidth(data.fixWidth)
            inkEnt.setUnLimitToNormal(data.unLimitToNormal)
            inkEnt.setPageSizeType(data.pageSizeType)

            inkDataList.add(inkEnt)

            // Each JSON object sits at the same index as its InkEnt in inkDataList, so the entries
            // in extInfo line up with the pages.
            val inkDataJson = JSONObject()
            try {
                val bgGridConfig: BgGridConfiguration? = data.bgConfig
                if (bgGridConfig != null) {
                    inkDataJson.put("bgGridConfig", true)
                    inkDataJson.put("bgLineColor", bgGridConfig.lineColor)
                    inkDataJson.put("bgPointColor", bgGridConfig.pointColor)
                    inkDataJson.put("bgLineInterval", bgGridConfig.lineInterval)
                    inkDataJson.put("bgPointInterval", bgGridConfig.pointInterval)
                    inkDataJson.put("bgLineWidth", bgGridConfig.lineWidth)
                    inkDataJson.put("bgPointRadius", bgGridConfig.pointRadius)

                    val dottedLineBuilder = StringBuilder()
                    // This size shadows the outer item count. The dotted line values are joined
                    // with commas: [4, 2] becomes "4,2", and an empty list becomes "".
                    val size: Int = bgGridConfig.dottedLine.size
                    for (k in 0..<size) {
                        if (k == 0) {
                            dottedLineBuilder.append(bgGridConfig.dottedLine.get(0))
                        } else {
                            dottedLineBuilder.append(",").append(
                                bgGridConfig.dottedLine.get(k)
                            )
                        }
                    }
                    inkDataJson.put("bgDottedLine", dottedLineBuilder.toString())
                    inkDataJson.put("isDottedLine", bgGridConfig.isDottedLine)

                    val lineMarginBuilder = StringBuilder()
                    val pointMarginBuilder = StringBuilder()
                    val lineMargin = bgGridConfig.lineMargin
                    val pointMargin = bgGridConfig.pointMargin
                    // Margins are stored as "left,top,right,bottom", for example "10,20,10,20".
                    lineMarginBuilder.append(lineMargin.left).append(",").append(lineMargin.top)
                        .append(",").append(lineMargin.right).append(",").append(lineMargin.bottom)
                    inkDataJson.put("bgLineMargin", lineMarginBuilder)

                    pointMarginBuilder.append(pointMargin.left).append(",").append(pointMargin.top)
                        .append(",").append(pointMargin.right).append(",").append(
                            pointMargin.bottom
                        )
                    inkDataJson.put("bgPointMargin", pointMarginBuilder)
                } else {
                    inkDataJson.put("bgGridConfig", false)
                }

                inkDataJson.put("bgImage", data.bgImage)
                inkDataJson.put("bgImageMode", data.bgImageMode)
                inkDataJson.put("bookmark", data.bookmark)

                val covePath = data.covePath
                // A missing or empty cover name is replaced by "<random uuid>.png" and stored back
                // into the item, so later saves reuse that name.
                if (covePath == null || "" == covePath) {
                    data.covePath = UUID.randomUUID().toString() + ".png"
                }

                inkDataJson.put("covePath", data.covePath)
                inkDataJson.put("totalPoints", data.curvTotalSavePoint)
                inkDataJson.put("orientation", data.orientation)
                inkDataJson.put("isContentEmpty", data.isContentEmpty)
            } catch (e: JSONException) {
                // A JSON error is rethrown as an unchecked exception, which ends the save before
                // the listener is called.
                throw RuntimeException(e)
            }

            resultJsonArray.put(inkDataJson)
            i++
        }

        // The per-item JSON array is stored as a single string in the page info, next to the
        // InkEnt list.
        mPageEntInfo!!.setExtInfo(resultJsonArray.toString())
        mPageEntInfo!!.setList(inkDataList)

        var saveSuccess = false
        // With no final path, nothing is written and the listener receives false.
        if (TextUtils.isEmpty(savePath)) {
            saveCompleted(saveSuccess, savePath, isFixSize)
            return
        }
        val pf = File(savePath)
        try {
            // Writing to the temp path leaves the existing file intact if this write throws or
            // returns false.
            saveSuccess = PageEntTools.savePageEnt(tempSavePath, mPageEntInfo!!)
        } catch (e: Exception) {
            // On an exception, if no final file exists but a temp file does, the temp file is
            // renamed into place. Otherwise any temp file is deleted. The listener receives false
            // in both cases.
            if (!TextUtils.isEmpty(tempSavePath)) {
                val pf2 = File(tempSavePath)
                if (!pf.exists() && pf2.exists()) {
                    PenEngineUtils.renameFile(
                        tempSavePath,
                        "multi_page_ent.ent"
                    )
                } else {
                    if (pf2.exists()) {
                        pf2.delete()
                    }
                }
            }
            Log.e(TAG, "savePageEntFile: " + e.message)
            saveCompleted(saveSuccess, savePath, isFixSize)
            return
        }
        // After a successful write, the old ent is deleted before the temp file is renamed to
        // multi_page_ent.ent.
        if (saveSuccess) {
            if (pf.exists()) {
                pf.delete()
            }
            PenEngineUtils.renameFile(tempSavePath, "multi_page_ent.ent")
        }
        // When savePageEnt returned false, the existing file is left as it is and the listener
        // receives false.
        saveCompleted(saveSuccess, savePath, isFixSize)
    }

    private fun saveCompleted(saveSuccess: Boolean, savePath: String?, fixSize: Boolean) {
        // Without a handler, no callback is made at all. The listener is read when the posted
        // block runs, so a later saveEnt call that sets a new listener would change who gets this
        // result.
        if (CreationPageSDK.sHandler != null) {
            CreationPageSDK.with(this.mView?.getContext()).post {
                if (saveListener == null) {
                    return@post
                }
                saveListener!!.onDataSaved(saveSuccess, savePath, fixSize)
            }
        }
    }

    companion object {
        private const val TAG = "PagePreEntHelper"
    }
}
