package encrypted

import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteDataUtils

/**
 * The stored ent path of a private handwriting note, read from the note's record.
 */
class CreationEntityHolder(val id: Long, val entPath: String?) {
    companion object {
        @JvmStatic
        fun get(id: Long): CreationEntityHolder = CreationEntityHolder(id, MultiHandWriteDataUtils.queryNoteById(id)?.entName)
    }
}
