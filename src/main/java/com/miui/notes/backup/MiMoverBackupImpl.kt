/*
 * Backs up and restores notes data for a device-transfer service over a supplied file descriptor,
 * using protobuf messages. Backup loads every folder and note through NoteManager into one
 * NoteProtos.Notes and wraps it in a single SecretNote inside a SecretSyncRootProtos.Task. It then
 * reads each attachment fully into memory, adds it as a SecretFileInfo, and writes the Task to the
 * descriptor. Restore parses the same Task, adds folders whose subject is not yet present, inserts
 * the notes NoteManager accepts, then writes each file's bytes to the attachment URI found by its
 * name. getBackupInfo reports a size estimate, and each entry point assigns a fresh NoteManager to
 * mNoteManager before using it.
 */
package com.miui.notes.backup

import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.google.protobuf.ByteString
import com.miui.common.app.BaseNoteApp
import com.miui.notes.base.utils.Logger
import com.miui.notes.tool.AttachmentUtils
import com.xiaomi.mimoverbackup.backup.IMiMoverBackup
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean

class MiMoverBackupImpl : IMiMoverBackup {
    private val TAG = "MiMoverBackupImpl"

    /**
     * Chunk size for copying attachments into memory: 32 * 1024 = 32768 bytes per read.
     */
    val BUFFER_SIZE: Int = 32 * 1024 //32KB
    private val isCancel: AtomicBoolean = AtomicBoolean(false)
    /**
     * Reassigned at the start of getBackupSize, protobufBackup and protobufRestore; the later !!
     * uses in each method depend on that assignment running first.
     */
    private var mNoteManager: NoteManager? = null

    override fun onBackup(context: Context, parcelFileDescriptor: ParcelFileDescriptor) {
        Logger.d(TAG, "onBackup start")
        protobufBackup(parcelFileDescriptor)
    }

    /**
     * Adds the serializedSize of every note that loads to the on-disk length of every attachment;
     * folders are not counted. For example, notes of 120 and 80 bytes plus one 5000-byte
     * attachment give 5200.
     */
    private fun getBackupSize(): Long {
        var secretSize: Long = 0
        var noteSize: Long = 0
        var fileSize: Long = 0

        mNoteManager = NoteManager(BaseNoteApp.getInstance())
        val allNoteIds: MutableList<String> = mNoteManager!!.prepareIdsByType(0, true)
        Logger.d(TAG, "buildSecretSyncRootProtos: noteIds:" + allNoteIds.size)
        for (noteId in allNoteIds) {
            try {
                // A non-numeric id makes toLong throw; the catch below logs it, and that note is
                // left out of the total.
                val actual_noteId = noteId.toLong()
                val noteEntity: NoteProtos.NoteEntity? = mNoteManager!!.loadNoteEntity(actual_noteId, true)
                if (noteEntity != null) {
                    noteSize += noteEntity.serializedSize
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Cannot load note entity exception:" + e)
            }
        }
        Logger.d(TAG, "buildSecretSyncRootProtos noteSize: $noteSize")

        val attachIterator = mNoteManager!!.attachesIterator
        while (attachIterator.hasNext()) {
            val entry = attachIterator.next()
            val fileName = entry.key
            val path =
                AttachmentUtils.getAttachmentPath(BaseNoteApp.getInstance(), fileName)
            val file = File(Objects.requireNonNull(path))
            // File.length() returns 0 for a file that does not exist, so a missing attachment adds
            // nothing to the size.
            fileSize += file.length()
        }
        Logger.d(TAG, "buildSecretSyncRootProtos fileSize: $fileSize")

        secretSize = noteSize + fileSize

        Logger.d(TAG, "buildSecretSyncRootProtos secretSize: $secretSize")
        return secretSize
    }

    private fun protobufBackup(parcelFileDescriptor: ParcelFileDescriptor) {
        Logger.d(TAG, "protobufBackup")
        // The Task is written through this stream; the descriptor itself is closed in the finally
        // block at the end of this method.
        val fos: OutputStream = ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor)
        val taskBuilder: SecretSyncRootProtos.Task.Builder = SecretSyncRootProtos.Task.newBuilder()

        mNoteManager = NoteManager(BaseNoteApp.getInstance())
        // Type 1 lists folder ids and type 0 lists note ids, which matches their use with
        // loadNoteFolder and loadNoteEntity below.
        val folderIds: MutableList<String> = mNoteManager!!.prepareIdsByType(1, true)
        val noteIds: MutableList<String> = mNoteManager!!.prepareIdsByType(0, true)
        val notesBuilder: NoteProtos.Notes.Builder = NoteProtos.Notes.newBuilder()
        Logger.d(TAG, "protobufBackup: folderIds:" + folderIds.size + "， noteIds:" + noteIds.size)

        // If an id fails to parse or load, the error is logged and that folder or note is skipped,
        // so one bad record does not stop the backup.
        for (folderId in folderIds) {
            try {
                val actual_folderId = folderId.toLong()
                val noteFolder: NoteProtos.NoteFolder? = mNoteManager!!.loadNoteFolder(actual_folderId, true)
                if (noteFolder != null) {
                    notesBuilder.addFolder(noteFolder)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Cannot load note folder exception:" + e)
            }
        }
        for (noteId in noteIds) {
            try {
                val actual_noteId = noteId.toLong()
                val noteEntity: NoteProtos.NoteEntity? = mNoteManager!!.loadNoteEntity(actual_noteId, true)
                if (noteEntity != null) {
                    notesBuilder.addNote(noteEntity)
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Cannot load note entity exception:" + e)
            }
        }
        Logger.d(TAG, "protobufBackup note: " + notesBuilder.noteCount)

        // All folders and notes go into exactly one SecretNote; restore loops over the list, so it
        // also accepts more than one.
        val list_note: MutableList<SecretSyncRootProtos.SecretNote> = ArrayList()
        val secretNote: SecretSyncRootProtos.SecretNote =
            SecretSyncRootProtos.SecretNote.newBuilder().setNote(notesBuilder.build()).build()
        list_note.add(secretNote)
        Logger.d(TAG, "protobufBackup list note: " + list_note[0].note.noteCount)
        taskBuilder.addAllSecretNote(list_note)

        val list_secretFile: MutableList<SecretSyncRootProtos.SecretFileInfo> = ArrayList()
        val attachesIterator = mNoteManager!!.attachesIterator
        while (attachesIterator.hasNext()) {
            val entry = attachesIterator.next()
            val fileName = entry.key
            Logger.d(TAG, "protobufBackup: fileName " + fileName)
            val path =
                AttachmentUtils.getAttachmentPath(BaseNoteApp.getInstance(), fileName)
            // The whole attachment is held in memory. If opening or reading fails, this buffer
            // holds no bytes or only part of them. An entry with that data is still added, so the
            // file name is kept.
            val bufferOs: ByteArrayOutputStream = ByteArrayOutputStream()
            var bis: BufferedInputStream? = null
            try {
                bis = BufferedInputStream(FileInputStream(path))
            } catch (e: IOException) {
                Logger.e(TAG, "write error,exception:$e")
            }

            if (bis != null) {
                try {
                    val buf = ByteArray(BUFFER_SIZE)
                    var len: Int
                    // read returns -1 at end of stream and otherwise the number of bytes it
                    // filled. For a 70000-byte file this gives 32768, 32768, then 4464.
                    while ((bis.read(buf).also { len = it }) != -1) {
                        bufferOs.write(buf, 0, len)
                    }
                } catch (e: IOException) {
                    Logger.e(TAG, "write error,exception:$e")
                } finally {
                    try {
                        bis.close()
                    } catch (e: IOException) {
                        Logger.e(TAG, " bis close IOException: " + e)
                    }
                }
            }
            val data = bufferOs.toByteArray()
            Logger.d(TAG, "protobufBackup: dataSize " + data.size)
            val fileInfo = SecretSyncRootProtos.SecretFileInfo.newBuilder()
                .setFilename(fileName)
                .setFiledata(ByteString.copyFrom(data))
                .build()
            list_secretFile.add(fileInfo)
        }
        taskBuilder.addAllSecretFileInfo(list_secretFile)

        try {
            // The Task is serialized in one call. An IOException is logged, and the descriptor is
            // closed either way.
            taskBuilder.build().writeTo(fos)
        } catch (e: IOException) {
            Logger.e(TAG, "exception:$e")
        } finally {
            try {
                parcelFileDescriptor.close()
            } catch (e: IOException) {
                Logger.e(TAG, "parcelFileDescriptor close IOException: " + e)
            }
        }
        Logger.d(TAG, "protobufBackup end")
    }

    override fun onRestore(context: Context, parcelFileDescriptor: ParcelFileDescriptor) {
        Logger.d(TAG, "onRestore")
        protobufRestore(context, parcelFileDescriptor)
    }

    private fun protobufRestore(context: Context, parcelFileDescriptor: ParcelFileDescriptor) {
        Logger.d(TAG, "protobufRestore")
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(parcelFileDescriptor.fileDescriptor)
            // parseFrom reads the stream to its end. Malformed data throws
            // InvalidProtocolBufferException, which is an IOException, so the catch at the bottom
            // handles it.
            val task: SecretSyncRootProtos.Task = SecretSyncRootProtos.Task.parseFrom(fis)

            val list_note = task.secretNoteList
            Logger.d(TAG, "protobufRestore secretNoteList ：" + list_note.size)

            mNoteManager = NoteManager(BaseNoteApp.getInstance())
            for (secretNote in list_note) {
                Logger.d(TAG, "protobufRestore secretNote.getNote() ：" + secretNote.note.noteCount)

                val noteFolderList = secretNote.note.folderList
                for (noteFolder in noteFolderList) {
                    try {
                        val subject = noteFolder.subject
                        // Folders are matched by title, so a backed-up folder is skipped when one
                        // with the same subject already exists on the device.
                        if (subject == null || mNoteManager!!.loadNoteFolderByTitle(subject) != null)
                            continue
                        mNoteManager!!.addNoteFolder(noteFolder)
                    } catch (e: Exception) {
                        Logger.e(TAG, "Cannot add note folder exception:" + e)
                    }
                }

                val noteEntityList = secretNote.note.noteList
                for (noteEntity in noteEntityList) {
                    try {
                        // NoteManager decides for each note whether it is inserted. A failure on
                        // one note is logged, and the loop moves on to the next.
                        if (mNoteManager!!.shouldRestore(noteEntity, true)) {
                            mNoteManager!!.insertNoteEntity(noteEntity, true)
                        }
                    } catch (e: Exception) {
                        Logger.e(TAG, "Cannot add note entity exception:" + e)
                    }
                }
            }

            val list_file = task.secretFileInfoList
            Logger.d(TAG, "protobufRestore secretFileInfoList ：" + list_file.size)
            // Files are handled after all notes. The target comes from looking up the attachment's
            // name, and a file whose name resolves to no URI is skipped.
            for (fileInfo in list_file) {
                val fileName = fileInfo.filename
                val attachUri = mNoteManager!!.getAttachesUriByName(fileName)

                Logger.d(TAG, "protobufRestore fileName ：$fileName,attachUri:$attachUri")
                if (attachUri != null) {
                    val outputStream: OutputStream? =
                        context.contentResolver.openOutputStream(attachUri, "w")
                    outputStream?.use { fileInfo.filedata.writeTo(it) }
                }
            }
            Logger.d(TAG, "protobufRestore end")
        } catch (e: IOException) {
            Logger.e(TAG, "$e")
        } finally {
            try {
                fis?.close()
            } catch (e: Exception) {
                Logger.e(TAG, "exception:$e")
            }

            try {
                parcelFileDescriptor.close()
            } catch (e: Exception) {
                Logger.e(TAG, "exception:$e")
            }
        }
    }

    override fun getBackupInfo(context: Context?, bundle: Bundle) {
        Logger.d(TAG, "getBackupInfo")
        val size = getBackupSize()

        // A total size of 0 reports a data count of 0; any positive size reports 1.
        bundle.putInt("return_data_count", if (0L == size) 0 else 1)
        bundle.putLong("return_data_size", size)
    }

    override fun onCancel() {
        Logger.d(TAG, "onCancel")
        isCancel.set(true)
    }
}
