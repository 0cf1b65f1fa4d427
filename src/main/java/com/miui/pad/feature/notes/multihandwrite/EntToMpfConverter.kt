package com.miui.pad.feature.notes.multihandwrite

import com.miui.libhandwritingpage.model.PageInkModel
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.libhandwritingpage.utils.PageEntHelper
import com.miui.libhandwritingpage.view.PageItemView
import java.io.File
import java.io.IOException

/**
 * Copies a handwriting note that the pad's pane shows into a new note of its own directory, in the
 * page file the creation editor reads and writes (its pages' ink, written from the shown pages,
 * beside a copy of the note's files), and stores that note.
 */
object EntToMpfConverter {

    class ConvertResult(
        val success: Boolean,
        val entity: MultiHandWriteEntity? = null,
        val message: String? = null
    )

    /** The note's own files (images, recognition data) go into the new directory. */
    @JvmStatic
    fun copyResources(source: MultiHandWriteEntity, newDir: String) {
        val target = File(newDir)
        if (!target.exists() && !target.mkdirs()) {
            throw IOException("cannot create $newDir")
        }
        val sourceDir = File(source.observeEntDir())
        if (sourceDir.isDirectory) {
            sourceDir.copyRecursively(target, overwrite = true)
        }
    }

    /** The page set's size and orientation, taken from its first page, in the new directory. */
    @JvmStatic
    fun clonePageBean(model: PageInkModel, newDir: String): PageBean {
        val bean = PageBean()
        bean.path = newDir
        val first = model.itemDataList.firstOrNull()
        if (first != null) {
            bean.width = first.width
            bean.height = first.height
            bean.orientation = first.orientation.toShort()
        }
        bean.createTime = System.currentTimeMillis()
        return bean
    }

    /** The pages to write; each keeps its own ink file, which the writer packs into the new file. */
    @JvmStatic
    fun cloneItemDataList(newDir: String, list: List<PageItemData>?): List<PageItemData> {
        return ArrayList(list ?: emptyList())
    }

    /** Writes the pages' ink as the page file of the bean's directory. */
    @JvmStatic
    fun writeInkAndMpf(itemView: PageItemView, list: List<PageItemData>, pageBean: PageBean) {
        PageEntHelper().saveEnt(list, itemView, pageBean, null)
    }

    /** Stores the new note in the source's folder, under the new directory's page file. */
    @JvmStatic
    fun createDatabaseRecord(source: MultiHandWriteEntity, newDir: String): MultiHandWriteEntity {
        val entName = MultiHandWritePathUtils.getRelativePathByComplete(
            newDir + File.separator + MultiHandWritePathUtils.ENT_NAME
        )
        return MultiHandWriteDataUtils.createNewNote(source.folderId, entName)
            ?: throw IOException("note not stored")
    }
}
