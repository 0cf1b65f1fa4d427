/*
 * Backs up and restores notes, folders and attachment files as one protobuf Task message streamed
 * through a ParcelFileDescriptor. Backup loads folders and notes through NoteManager into a single
 * Notes message inside one SecretNote, reads each attachment fully into memory as a
 * SecretFileInfo, then writes the Task in one call. Restore parses the whole Task, adds folders
 * whose subject is not yet present and notes that NoteManager approves, then writes attachment
 * bytes to the Uri NoteManager maps each file name to. A shared AtomicBoolean is reset when backup
 * or restore starts, set by onCancel, and checked by their loops; getBackupInfo reports an
 * estimated size.
 */
package com.miui.notes.home;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.miui.notes.NoteApp;
import com.miui.notes.backup.NoteManager;
import com.miui.notes.backup.NoteProtos;
import com.miui.notes.backup.SecretSyncRootProtos;
import com.miui.notes.tool.AttachmentUtils;
import com.xiaomi.mimoverbackup.backup.IMiMoverBackup;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class MiMoverBackupImpl implements IMiMoverBackup {

    private final String TAG = "MiMoverBackupImpl";
    /**
     * Cancel flag read by the backup and restore loops; it is atomic so that a cancel set from
     * another thread is seen by a running loop.
     */
    private final AtomicBoolean isCancel = new AtomicBoolean(false);
    /**
     * Chunk size for copying an attachment; each read takes at most 32768 bytes, so a 100000-byte
     * file needs at least four reads (three of 32768 and one of 1696).
     */
    public final static int BUFFER_SIZE = 32768;


    /**
     * Replaced by a new NoteManager at the start of getBackupSize, backup and restore, so each
     * operation works on its own instance.
     */
    private NoteManager mNoteManager;

    @Override
    public void onBackup(Context context, ParcelFileDescriptor parcelFileDescriptor) {
        Log.d(TAG, "onBackup start");
        // Reset here so that a cancel left over from an earlier run does not abort this one.
        isCancel.set(false);
        protobufBackup(context, parcelFileDescriptor);
    }

    /**
     * The estimate is the serialized size of each note plus the on-disk length of each attachment;
     * folders and the Task's own framing are not counted. Example: notes of 300 and 500 bytes plus
     * one 2048-byte attachment give 2848. A note that fails to load is logged and adds nothing.
     */
    private long getBackupSize() {
        mNoteManager = new NoteManager(NoteApp.getInstance());
        // Same id query that protobufBackup uses for its note list, so the estimate covers the
        // same notes.
        List<String> noteIds = mNoteManager.prepareIdsByType(0, true);
        Log.d(TAG, "buildSecretSyncRootProtos: noteIds:" + noteIds.size());

        long fileSize = 0;
        long noteSize = 0;
        for (String noteId : noteIds) {
            try {
                NoteProtos.NoteEntity noteEntity = mNoteManager.loadNoteEntity(Long.parseLong(noteId), true);
                if (noteEntity != null) {
                    noteSize = noteSize + noteEntity.getSerializedSize();
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot load note entity ", e);
            }
        }

         Log.d(TAG, "buildSecretSyncRootProtos noteSize: " + noteSize);

        Iterator<Map.Entry<String, Uri>> attachIter = mNoteManager.getAttachesIterator();
        while (attachIter.hasNext()) {
            Map.Entry<String, Uri> entry = attachIter.next();
            String fileName = entry.getKey();

            // requireNonNull turns a null attachment path into a NullPointerException that ends
            // the estimate; a path with no file behind it adds 0.
            fileSize = fileSize + new File(Objects.requireNonNull(AttachmentUtils.getAttachmentPath(NoteApp.getInstance(), fileName))).length();
        }
        Log.d(TAG, "buildSecretSyncRootProtos fileSize: " + fileSize);

        long secretSize = noteSize + fileSize;

        Log.d(TAG, "buildSecretSyncRootProtos secretSize: " + secretSize);
        return secretSize;
    }

    /**
     * The whole Task is built in memory before anything is written, so memory use grows with the
     * total size of notes and attachments.
     */
    private void protobufBackup(Context context, ParcelFileDescriptor parcelFileDescriptor) {
        Log.d(TAG, "protobufBackup");
        // Construct Task
        OutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor);
        SecretSyncRootProtos.Task.Builder tbd = SecretSyncRootProtos.Task.newBuilder();
        List<SecretSyncRootProtos.SecretNote> lstSecretNote = new ArrayList<>();
        List<SecretSyncRootProtos.SecretFileInfo> lstSecretFile = new ArrayList<>();

        mNoteManager = new NoteManager(NoteApp.getInstance());
        List<String> folderIds = mNoteManager.prepareIdsByType(1, true);
        List<String> noteIds = mNoteManager.prepareIdsByType(0, true);

        // Note Folder
        NoteProtos.Notes.Builder noteBd = NoteProtos.Notes.newBuilder();
        Log.d(TAG, "protobufBackup: folderIds:" + folderIds.size());
        Log.d(TAG, "protobufBackup: noteIds:" + noteIds.size());

        // Folders load before notes; an id that fails to parse or load is logged and left out, and
        // the backup goes on.
        for (String id : folderIds) {
            try {
                NoteProtos.NoteFolder noteFolder = mNoteManager.loadNoteFolder(Long.parseLong(id), true);
                if (noteFolder != null) {
                    noteBd.addFolder(noteFolder);
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot load note folder ", e);
            }
        }

        for (String id : noteIds) {
            try {
                NoteProtos.NoteEntity noteEntity = mNoteManager.loadNoteEntity(Long.parseLong(id), true);
                if (noteEntity != null) {
                    noteBd.addNote(noteEntity);
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot load note entity ", e);
            }
        }

        Log.d(TAG, "protobufBackup note: " + noteBd.getNoteCount());



        // Every folder and note goes into this one SecretNote, so the Task holds exactly one, even
        // when there are no notes.
        lstSecretNote.add(SecretSyncRootProtos.SecretNote.newBuilder().setNote(noteBd.build()).build());

        Log.d(TAG, "protobufBackup list note: " + lstSecretNote.get(0).getNote().getNoteCount());
        tbd.addAllSecretNote(lstSecretNote);

        // File Data
        Iterator<Map.Entry<String, Uri>> attachIter = mNoteManager.getAttachesIterator();
        // Cancel is checked before each attachment; once it is set, the loop ends and the write
        // below is skipped.
        while (attachIter.hasNext() && !isCancel.get()) {

            Map.Entry<String, Uri> entry = attachIter.next();
            String fileName = entry.getKey();
            // Each attachment is held in full in this buffer and then copied into a ByteString, so
            // for a moment a file is in memory twice.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(AttachmentUtils.getAttachmentPath(NoteApp.getInstance(), fileName)));

                byte[] buff = new byte[BUFFER_SIZE];
                int size;

                while ((size = bis.read(buff)) != -1) {
                    byteArrayOutputStream.write(buff, 0, size);
                }
            } catch (IOException e) {
                Log.e(TAG, "write error", e);
                // Skips adding this file, so an unreadable attachment is left out of the backup
                // rather than stored partly; the finally block still closes the stream first.
                continue;
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        Log.e(TAG, " bis close IOException: " + e);
                    }
                }
            }

            byte[] byteData = byteArrayOutputStream.toByteArray();
            ByteString byteFileData = ByteString.copyFrom(byteData);
            lstSecretFile.add(SecretSyncRootProtos.SecretFileInfo.newBuilder().setFilename(fileName).setFiledata(byteFileData).build());
        }

        tbd.addAllSecretFileInfo(lstSecretFile);

        // Write Task
        try {
            // Checked again because cancel can arrive while attachments are being read; a
            // cancelled backup writes nothing but still closes the descriptor.
            if (!isCancel.get()) {
                tbd.build().writeTo(outputStream);
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
        } finally {
            // Closing here releases the descriptor whether the write succeeded, failed or was
            // skipped.
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    Log.e(TAG, "parcelFileDescriptor close IOException: " + e);
                }
            }
        }

        Log.d(TAG, "protobufBackup end");
    }

    @Override
    public void onRestore(Context context, ParcelFileDescriptor parcelFileDescriptor) {
        Log.d(TAG, "onRestore");
        isCancel.set(false);
        protobufRestore(context, parcelFileDescriptor);
    }

    /**
     * The stream is parsed as one Task; a read or parse error goes to the outer catch and nothing
     * is restored. Within each SecretNote, folders are added before notes.
     */
    private void protobufRestore(Context context, ParcelFileDescriptor parcelFileDescriptor) {
        Log.d(TAG, "protobufRestore");
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            SecretSyncRootProtos.Task taskPd = SecretSyncRootProtos.Task.parseFrom(inputStream);
            List<SecretSyncRootProtos.SecretNote> secretNoteList = taskPd.getSecretNoteList();
            Log.d(TAG, "protobufRestore secretNoteList ：" + secretNoteList.size());

            mNoteManager = new NoteManager(NoteApp.getInstance());
            // Note Folder and Note
            for (SecretSyncRootProtos.SecretNote secretNote : secretNoteList) {
                if (isCancel.get()) {
                    break;
                }
                Log.d(TAG, "protobufRestore secretNote.getNote() ：" + secretNote.getNote().getNoteCount());

                for (NoteProtos.NoteFolder sn : secretNote.getNote().getFolderList()) {
                    try {
                        String title = sn.getSubject();
                        // Folders are matched by subject alone: one whose subject already exists
                        // is skipped, so restoring the same backup twice does not add the folder
                        // twice.
                        if (title != null && mNoteManager.loadNoteFolderByTitle(title) == null) {
                            mNoteManager.addNoteFolder(sn);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot add note folder ", e);
                    }
                }

                for (NoteProtos.NoteEntity sn : secretNote.getNote().getNoteList()) {
                    try {
                        // NoteManager decides for each note whether to restore it; a failure on
                        // one note is logged and does not stop the rest.
                        if (mNoteManager.shouldRestore(sn, true)) {
                            mNoteManager.addNoteEntity(sn, true);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot add note entity ", e);
                    }
                }
            }

            // File
            List<SecretSyncRootProtos.SecretFileInfo> filedata = taskPd.getSecretFileInfoList();
            Log.d(TAG, "protobufRestore secretFileInfoList ：" + filedata.size());
            // Attachments are written only after all notes are handled; cancel is checked before
            // each file.
            for (SecretSyncRootProtos.SecretFileInfo secretFileInfo : filedata) {
                if (isCancel.get()) {
                    break;
                }
                String fileName = secretFileInfo.getFilename();
                // A file whose name maps to no Uri is skipped without writing.
                Uri uri = mNoteManager.getAttachesUriByName(fileName);

                Log.d(TAG, "protobufRestore fileName ：" + fileName);
                Log.d(TAG, "protobufRestore fileName ：" + uri);
                if ( uri != null ) {
                    // Mode "w" opens the target for writing, and try-with-resources closes each
                    // stream before the next file.
                    try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri, "w")) {
                        // An IOException here is logged and later attachments are still
                        // restored.
                        secretFileInfo.getFiledata().writeTo(outputStream);
                    } catch (IOException e) {
                        Log.e(TAG, "Cannot restore attachment " + fileName, e);
                    }
                }
            }

            Log.d(TAG, "protobufRestore end");

        } catch (IOException e) {
            Log.e(TAG, "" + e);
        } finally {
            // Both the input stream and the descriptor are closed however the parse or restore
            // ended.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    @Override
    public void getBackupInfo(Context context, Bundle bundle) {
        Log.d(TAG, "getBackupInfo");

        // Reports a single item whose size is the getBackupSize estimate; that call loads every
        // note to measure it.
        bundle.putInt("return_data_count", 1);
        bundle.putLong("return_data_size", getBackupSize());
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        // Only sets the flag: running loops stop at their next check, so an item being read or
        // written finishes first.
        isCancel.set(true);
    }
}
