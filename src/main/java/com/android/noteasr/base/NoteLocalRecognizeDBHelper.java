/*
 * Reads and writes four provider-backed tables keyed by a recording's sha1: the recognize queue,
 * recognized sentences, sentence translations and summaries. A queue row is added with state 0.
 * Sentences, translations and summaries are stored separately. Translations with sentence_id at or
 * above 0 belong to sentences, and those below 0 belong to the summary. Readers turn rows into
 * beans or into one display string per recording, preferring a summary theme over the first
 * sentence. Most methods catch and log exceptions and return a default, while some inserts let
 * provider errors reach the caller.
 */
package com.android.noteasr.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.android.noteasr.base.NoteRecordDatabaseHelper.AiRecognizeQueueTable;
import com.android.noteasr.base.NoteRecordDatabaseHelper.RecognitionSentenceTable;
import com.android.noteasr.base.NoteRecordDatabaseHelper.SummaryTable;
import com.android.noteasr.base.NoteRecordDatabaseHelper.TranslationSentenceTable;
import com.android.noteasr.bean.NoteAiRecognizeRecordFileInfo;
import com.android.noteasr.bean.NoteRecognizeData;
import com.android.noteasr.bean.NoteSummary;
import com.android.noteasr.bean.NoteTranslateSentence;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteLocalRecognizeDBHelper {
    /**
     * Every log call in this class uses this tag and puts a "[LocalRecognizeDBHelper]" prefix in
     * the message.
     */
    private static final String TAG = "NoteAsrFlow";

    /**
     * Returns true only when the query yields exactly one queue row; zero rows, several rows, a
     * null cursor or any exception all give false.
     */
    public static boolean isRecognizeFileExist(Context context, String sha1) {
        boolean isRecognizeFileExist = false;
        Cursor cursor = null;
        try {
            String selection = null;
            String[] selectionArgs = null;
            // With an empty sha1 no selection is set, so the count is taken over the whole queue
            // table rather than one recording.
            if (!TextUtils.isEmpty(sha1)) {
                selection = "sha1=?";
                selectionArgs = new String[]{sha1};

            }
            // The provider query runs under this process's identity instead of the IPC caller's.
            // The finally block restores the caller's identity even if the query throws, so later
            // code in the same binder call is not left with the cleared identity.
            final long callingId = Binder.clearCallingIdentity();
            try {
                cursor = context.getContentResolver()
                        .query(AiRecognizeQueueTable.getContentUri(), null, selection, selectionArgs, null);
            } finally {
                Binder.restoreCallingIdentity(callingId);
            }
            if (cursor != null && cursor.getCount() == 1) {
                isRecognizeFileExist = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] isRecognizeFileExist error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isRecognizeFileExist;
    }

    /**
     * Builds the bean from three independent queries: sentence translations (sentence_id >= 0),
     * the summary row, and summary translations (sentence_id < 0). Each query swallows its own
     * errors, so a failure yields an empty list or a null summary rather than an exception.
     */
    public static NoteRecognizeData queryRecognizeData(Context context, String sha1) {
        NoteRecognizeData noteRecognizeData = new NoteRecognizeData();
        noteRecognizeData.setTranslateResult(getTranslateSentenceBySha1(context, sha1));
        noteRecognizeData.setSmartSummary(getSummaryBySha1(context, sha1));
        noteRecognizeData.setSummaryTranslateList(getSummaryTranslateSentenceBySha1(context, sha1));
        return noteRecognizeData;
    }

    /**
     * 将录音信息并入语音识别队列
     *
     * @param context：         注意sha1不能为空，其它字段允许为空
     * @param noteAiRecordInfo：
     */
    public static void addAiRecognizeQueue(Context context, NoteAiRecognizeRecordFileInfo noteAiRecordInfo) {
        // The provider errors and a null bean are not caught here; they reach the caller.
        ContentValues values = new ContentValues();
        values.put("sha1", noteAiRecordInfo.getSha1());
        // update_time is the insert moment in milliseconds; the list queries below sort on it
        // descending, so newer entries come first.
        values.put("update_time", System.currentTimeMillis());
        values.put("language_type", noteAiRecordInfo.getLanguageType());
        // A null external URL is stored as an empty string, and any other value as its toString
        // form.
        values.put("externalUrl", noteAiRecordInfo.getExternalUrl() == null ? "" : noteAiRecordInfo.getExternalUrl().toString());
        // State 0 lies below the threshold of 1 that getAllAiRecognizingFile and
        // getAiRecognizingFileBySha1 select on, so a new row is picked up by both.
        values.put("state", 0);
        context.getContentResolver().insert(AiRecognizeQueueTable.getContentUri(), values);
    }

    /**
     * 将录音信息并入语音识别队列，已存在时将状态重置为0
     *
     * @param context：注意sha1不能为空，其它字段允许为空
     * @param noteAiRecordInfo：
     */
    public static void insertOrUpdateAiRecognizeQueue(Context context, NoteAiRecognizeRecordFileInfo noteAiRecordInfo) {
        // This is a check-then-act sequence over two separate provider calls, not one atomic
        // operation.
        NoteAiRecognizeRecordFileInfo info = getAiRecognizeFileBySha1(context, noteAiRecordInfo.getSha1());
        if (info != null) {
            // Only state is reset on an existing row; its language, URL, resample file and
            // update_time keep their old values.
            ContentValues values = new ContentValues();
            values.put("state", 0);
            updateAiRecognizeQueue(context, noteAiRecordInfo.getSha1(), values);
        } else {
            addAiRecognizeQueue(context, noteAiRecordInfo);
        }
    }

    /**
     * Applies the given values to every queue row with this sha1 and logs instead of throwing on
     * failure.
     */
    public static void updateAiRecognizeQueue(Context context, String sha1, ContentValues values) {
        try {
            String where = "sha1=?";
            String[] whereArgs = new String[]{sha1};
            context.getContentResolver().update(AiRecognizeQueueTable.getContentUri(), values, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] updateAiRecognizeQueue error", e);
        }
    }

    /**
     * Returns the resample_file column of the first matching queue row. The result is null for an
     * empty sha1, no match, a null column value or an error.
     */
    public static String tryGetResampleFilePath(Context context, String sha1) {
        if (TextUtils.isEmpty(sha1)) return null;
        Cursor cursor = null;
        String reSampleFilePath = null;
        try {
            String[] projections = new String[]{"resample_file"};
            String selection = "sha1=?";
            String[] args = new String[]{sha1};
            cursor = context.getContentResolver().query(AiRecognizeQueueTable.getContentUri(), projections, selection, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                // moveToFirst is needed because a fresh cursor sits before the first row;
                // getString(0) refers to the single projected column.
                cursor.moveToFirst();
                reSampleFilePath = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] tryGetResampleFilePath error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return reSampleFilePath;
    }

    public static String getRecognizedResult(Context context, String sha1) {


        return "";
    }

    /**
     * Returns the content of the lowest-_id sentence for this sha1, or null when there is none,
     * the content column is absent, or the query fails.
     */
    public static String getFirstSentenceWithSha1(Context context, String sha1) {
        String result = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(RecognitionSentenceTable.getContentUri(), null, "sha1 = ?", new String[]{sha1}, "_id ASC");
            if (cursor != null && cursor.getCount() > 0) {
                // On a new cursor moveToNext lands on the first row, which the _id ASC order makes
                // the earliest inserted sentence.
                if (cursor.moveToNext()) {
                    int contentIndex = cursor.getColumnIndex("content");
                    if (contentIndex != -1) {
                        result = cursor.getString(contentIndex);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getFirstSentenceWithSha1 error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 查询一个录音文件所有语音识别句子，按 id 排序，返回游标
     *
     * @param sha1
     */
    public static Cursor getSentenceCursorWithSha1(Context context, String sha1) {
        try {
            return context.getContentResolver()
                    .query(RecognitionSentenceTable.getContentUri(), null, "sha1 = ?", new String[]{sha1}, "_id ASC");
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getSentenceCursorWithSha1 error", e);
        }
        return null;
    }

    /**
     * Sets the speaker on the one sentence with this _id and sha1; the sha1 check keeps an id from
     * another recording from being changed.
     */
    public static void updateSingleSentenceWithSpeaker(Context context, String sha1, long id, String speaker) {
        try {
            ContentValues values = new ContentValues();
            values.put("speaker", speaker);
            // The id is a long concatenated into the clause, so only numeric text reaches SQL;
            // sha1 still goes through a bound argument.
            String where = "_id = " + id + " AND sha1 = ?";
            String[] whereArgs = new String[]{sha1};
            context.getContentResolver().update(RecognitionSentenceTable.getContentUri(), values, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] updateSingleSentenceWithSpeaker error", e);
        }
    }

    /**
     * Renames a speaker across one recording and returns the number of rows the provider reports
     * as changed, or -1 when the update throws. For example, three sentences with speaker "A"
     * renamed to "B" return 3, and a name no sentence uses returns 0.
     */
    public static int updateAllSentenceWithSpeaker(Context context, String sha1, String oldSpeaker, String newSpeaker) {
        try {
            ContentValues values = new ContentValues();
            values.put("speaker", newSpeaker);
            String where = "sha1 =?  AND speaker =? ";
            String[] whereArgs = new String[]{sha1, oldSpeaker};
            return context.getContentResolver().update(RecognitionSentenceTable.getContentUri(), values, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] updateAllSentenceWithSpeaker error", e);
            return -1;
        }
    }

    /**
     * Generic sentence update where the caller supplies the selection and its arguments; errors
     * are logged, not thrown.
     */
    public static void updateSentence(Context context, String where, String[] whereArgs, ContentValues values) {
        try {
            context.getContentResolver().update(RecognitionSentenceTable.getContentUri(), values, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] updateSentence error", e);
        }
    }

    /**
     * A null sentence is ignored. Insert failures are not caught and reach the caller.
     */
    public static void insertSentenceResult(Context context, NoteSentence sentence) {
        if (sentence == null) return;
        ContentValues values = new ContentValues();
        values.put("sha1", sentence.getRecordSha1());
        values.put("speaker", sentence.getSpeaker());
        values.put("speaker_id", sentence.getSpeakerId());
        values.put("language_type", sentence.getLanguageType());
        // The sentence column receives the lyric value, while content receives getContent;
        // getFirstSentenceWithSha1 and querySummaryOrRecognizeData read content.
        values.put("sentence", sentence.getLyric());
        values.put("timeline", sentence.getTimeLine());
        values.put("content", sentence.getContent());
        context.getContentResolver().insert(RecognitionSentenceTable.getContentUri(), values);
    }

    /**
     * Clears sentences and their translations but keeps the summary and the queue row, so a
     * recording can be recognized again without losing its summary.
     */
    public static void resetRecognizeData(Context context, String sha1) {
        deleteSentence(context, sha1);
        deleteTranslateResult(context, sha1);
    }

    /**
     * Removes sentences, translations and the summary for the recording; the queue row is left in
     * place and needs deleteAiRecognizeQueue separately.
     */
    public static void deleteRecognizeData(Context context, String sha1) {
        deleteSentence(context, sha1);
        deleteTranslateResult(context, sha1);
        deleteSummary(context, sha1);
    }

    /**
     * Changes resultFlag from 2 to 1 on every queue row at once, regardless of sha1; rows with
     * other flag values are untouched.
     */
    public static void resetAiRecognizeResultFlag(Context context) {
        ContentValues values = new ContentValues();
        values.put("resultFlag", 1);
        try {
            String where = "resultFlag=?";
            String[] whereArgs = new String[]{String.valueOf(2)};
            context.getContentResolver().update(AiRecognizeQueueTable.getContentUri(), values, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] resetAiRecognizeResultFlag error", e);
        }
    }

    /**
     * Returns the resultFlag of the first matching queue row, or 0 for an empty sha1, no row or an
     * error; callers cannot tell a stored 0 apart from these cases.
     */
    public static int getAiRecognizeResultFlag(Context context, String sha1) {
        if (TextUtils.isEmpty(sha1)) return 0;
        Cursor cursor = null;
        int flag = 0;
        try {
            String[] projections = new String[]{"resultFlag"};
            String selection = "sha1=?";
            String[] args = new String[]{sha1};
            cursor = context.getContentResolver().query(AiRecognizeQueueTable.getContentUri(), projections, selection, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                flag = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getAiRecognizeResultFlag error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Returns the queue state for this sha1, or -1 for an empty sha1, no row or an error. The
     * early return inside the try still runs the finally block, so the cursor is closed.
     */
    public static int getAiRecognizeQueueState(Context context, String sha1) {
        if (TextUtils.isEmpty(sha1)) return -1;
        Cursor cursor = null;
        try {
            String[] projections = new String[]{"state"};
            String selection = "sha1=?";
            String[] args = new String[]{sha1};
            cursor = context.getContentResolver().query(AiRecognizeQueueTable.getContentUri(), projections, selection, args, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getAiRecognizeQueueState error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Returns every queue row as a bean, newest update_time first. An error ends the loop, and the
     * rows read before it stay in the list.
     */
    public static List<NoteAiRecognizeRecordFileInfo> getAllAiRecognizeFile(Context context) {
        List<NoteAiRecognizeRecordFileInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(AiRecognizeQueueTable.getContentUri(), null, null, null, "update_time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    NoteAiRecognizeRecordFileInfo file = new NoteAiRecognizeRecordFileInfo(cursor);
                    list.add(file);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getAllAiRecognizeFile error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns queue rows with state below 1, newest first. With a null context the result is an
     * empty list and no query is made.
     */
    public static List<NoteAiRecognizeRecordFileInfo> getAllAiRecognizingFile(Context context) {
        List<NoteAiRecognizeRecordFileInfo> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        // try-with-resources closes the cursor on both success and exception; a null cursor is
        // allowed in this form and is handled by the check below.
        try (Cursor cursor = context.getContentResolver().query(AiRecognizeQueueTable.getContentUri(), null,
                "state < ?", new String[]{String.valueOf(1)},
                "update_time DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(new NoteAiRecognizeRecordFileInfo(cursor));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getAllAiRecognizingFile error", e);
        }
        return list;
    }

    /**
     * Returns null for a null context, no match or an error.
     */
    public static NoteAiRecognizeRecordFileInfo getAiRecognizeFileBySha1(Context context, String sha1) {
        NoteAiRecognizeRecordFileInfo file = null;
        if (context == null) {
            return file;
        }
        try (Cursor cursor = context.getContentResolver().query(AiRecognizeQueueTable.getContentUri(), null,
                "sha1 = ?", new String[]{sha1}, "update_time DESC")) {
            if (cursor != null) {
                // The loop overwrites file on every row, so with several rows for one sha1 the
                // result is the last one in update_time DESC order, the oldest entry.
                while (cursor.moveToNext()) {
                    file = new NoteAiRecognizeRecordFileInfo(cursor);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getAiRecognizeFileBySha1 error", e);
        }
        return file;
    }

    /**
     * Same as getAiRecognizeFileBySha1 but only rows with state below 1 qualify. With several
     * rows, the one kept is again the last in update_time DESC order.
     */
    public static NoteAiRecognizeRecordFileInfo getAiRecognizingFileBySha1(Context context, String sha1) {
        NoteAiRecognizeRecordFileInfo file = null;
        if (context == null) {
            return file;
        }
        try (Cursor cursor = context.getContentResolver().query(AiRecognizeQueueTable.getContentUri(), null,
                "state < ? AND sha1 = ?",
                new String[]{String.valueOf(1), sha1},
                "update_time DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    file = new NoteAiRecognizeRecordFileInfo(cursor);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getAiRecognizingFileBySha1 error", e);
        }
        return file;
    }

    /**
     * Removes all queue rows for this sha1 through the provider; errors are logged.
     */
    public static void deleteAiRecognizeQueue(Context context, String sha1) {
        try {
            String where = "sha1 = ?";
            String[] whereArgs = new String[]{sha1};
            context.getContentResolver().delete(AiRecognizeQueueTable.getContentUri(), where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] deleteAiRecognizeQueue error", e);
        }
    }

    /**
     * 插入语音识别译文
     *
     * @param translateSentence
     */
    public static void insertTranslateSentence(Context context, NoteTranslateSentence translateSentence) {
        // A null translation is ignored. Insert failures are not caught and reach the caller.
        if (translateSentence == null) return;
        ContentValues values = new ContentValues();
        // sentence_id splits this table: values at or above 0 are read as sentence translations
        // and values below 0 as summary translations by the two query methods.
        values.put("sentence_id", translateSentence.getSentenceId());
        values.put("sha1", translateSentence.getFileSha1());
        values.put("language_type", translateSentence.getLanguage());
        values.put("translation_result", translateSentence.getTranslationResult());
        context.getContentResolver().insert(TranslationSentenceTable.getContentUri(), values);
    }

    /**
     * 根据sha1去查询语音识别译文 查询结果不含文件总结的译文 以 sentence_id 排序
     *
     * @param sha1
     */
    public static List<NoteTranslateSentence> getTranslateSentenceBySha1(Context context, String sha1) {
        // Returns sentence translations in sentence_id ascending order. The filter sentence_id >=
        // 0 excludes summary translations; for example, ids -1, 0 and 2 return only 0 and 2.
        List<NoteTranslateSentence> translateSentenceList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(TranslationSentenceTable.getContentUri(), null, "sha1 = ? " +
                            " AND " + "sentence_id >= ?", new String[]{sha1, String.valueOf(0)},
                            "sentence_id ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    translateSentenceList.add(new NoteTranslateSentence(cursor));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getTranslateSentenceBySha1 error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return translateSentenceList;
    }

    /**
     * 修改语音识别译文
     *
     * @param where
     * @param values
     */
    public static void updateTranslateSentence(Context context, String where, String[] whereArgs, ContentValues values) {
        // Applies caller-supplied values and selection to the translation table; errors are
        // logged.
        try {
            context.getContentResolver().update(TranslationSentenceTable.getContentUri(), values, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] updateTranslateSentence error", e);
        }
    }

    /**
     * 删除语音识别译文
     *
     * @param context
     * @param sha1
     */
    public static void deleteTranslateResult(Context context, String sha1) {
        // Deletes every translation for the recording, both sentence translations and summary
        // translations.
        try {
            String where = "sha1 = ?";
            String[] whereArgs = new String[]{sha1};
            context.getContentResolver().delete(TranslationSentenceTable.getContentUri(), where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] deleteTranslateResult error", e);
        }
    }

    /**
     * 删除语音记事数据库识别句子
     *
     * @param context
     * @param sha1
     */
    public static void deleteSentence(Context context, String sha1) {
        // Deletes all recognized sentences for the recording through the provider.
        try {
            String where = "sha1 = ?";
            String[] whereArgs = new String[]{sha1};
            context.getContentResolver().delete(RecognitionSentenceTable.getContentUri(), where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] deleteSentence error", e);
        }
    }

    /**
     * 更新AI录音总结
     *
     * @param context
     * @param summary
     */
    public static void updateSummaryBySha1(Context context, NoteSummary summary) {
        // String.valueOf turns a null sha1 into the text "null", so such an update matches no
        // ordinary row. A null summary throws here, before the try block.
        String[] selectionArgs = new String[]{String.valueOf(summary.getSha1())};
        ContentValues values = new ContentValues();
        try {
            values.put("sha1", summary.getSha1());
            values.put("state", summary.getState());
            values.put("summary_result", summary.getSummaryResult());
            values.put("summaryFlag", summary.getSummaryFlag());
            // Only an existing row is changed. If no summary row has this sha1, nothing is
            // inserted; insertOrUpdateSummary covers that case.
            context.getContentResolver().update(SummaryTable.getContentUri(), values, "sha1=?", selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] updateSummaryBySha1 error", e);
        }
    }

    /**
     * 将状态为1的总结数据的状态改为-3，不加额外条件
     */
    public static void updateSummaryByState(Context context) {
        // Sets state -3 on every summary row whose state is 1, across all recordings.
        String[] selectionArgs = new String[]{String.valueOf(1)};
        ContentValues values = new ContentValues();
        try {
            values.put("state", -3);
            context.getContentResolver().update(SummaryTable.getContentUri(), values, "state=?", selectionArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] updateSummaryByState error", e);
        }
    }

    /**
     * 依据Sha1判断智能总结是否成功（结果中 code 为 0）
     *
     * @param sha1
     */
    public static boolean isSummarySuccess(Context context, String sha1) {
        // Reads the newest summary row by _id and returns true only when its JSON has an integer
        // code equal to 0. For example, {"code":0} gives true and {"code":5} gives false. A
        // missing row, a missing column, unparsable JSON or a missing code gives false, the last
        // two through the caught exception.
        String[] selectionArgs = new String[]{sha1};
        try (Cursor cursor = context.getContentResolver()
                .query(SummaryTable.getContentUri(), null, "sha1 = ?", selectionArgs, "_id DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                int summaryColumnIndex = cursor.getColumnIndex("summary_result");
                if (summaryColumnIndex == -1) return false;
                String resultJson = cursor.getString(summaryColumnIndex);
                JsonObject jsonObject = JsonParser.parseString(resultJson).getAsJsonObject();
                return jsonObject.get("code").getAsInt() == 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] isSummarySuccess error", e);
        }
        return false;
    }

    /**
     * 根据sha1查询智能总结
     *
     * @param context
     * @param sha1
     */
    public static NoteSummary getSummaryBySha1(Context context, String sha1) {
        // No sort order is given, so if several rows share a sha1 the one returned is whichever
        // the provider yields first. Null means no row or an error.
        NoteSummary summary = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(SummaryTable.getContentUri(), null, "sha1 = ?", new String[]{sha1}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                summary = new NoteSummary(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getSummaryBySha1 error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return summary;
    }

    /**
     * 查询所有智能总结
     *
     * @param context
     */
    public static List<NoteSummary> getAllSummary(Context context) {
        // Returns every summary row as a bean; an error stops reading and keeps what was already
        // added.
        List<NoteSummary> summaryList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(SummaryTable.getContentUri(), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    summaryList.add(new NoteSummary(cursor));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getAllSummary error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return summaryList;
    }

    /**
     * 删除智能总结
     *
     * @param context
     * @param sha1
     */
    public static void deleteSummary(Context context, String sha1) {
        // Deletes every summary row for the recording through the provider.
        try {
            String where = "sha1 = ?";
            String[] whereArgs = new String[]{sha1};
            context.getContentResolver().delete(SummaryTable.getContentUri(), where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] deleteSummary error", e);
        }
    }

    /**
     * Writes a new summary row; provider errors are logged. A null summary throws inside the try
     * and is logged as well.
     */
    public static void insertSummary(Context context, NoteSummary summary) {
        try {
            ContentValues values = new ContentValues();
            values.put("sha1", summary.getSha1());
            values.put("state", summary.getState());
            values.put("summary_result", summary.getSummaryResult());
            values.put("summaryFlag", summary.getSummaryFlag());
            context.getContentResolver().insert(SummaryTable.getContentUri(), values);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] insertSummary error", e);
        }
    }

    /**
     * Check-then-act over two provider calls, so a row inserted between the lookup and the insert
     * can produce a second row for the same sha1.
     */
    public static void insertOrUpdateSummary(Context context, NoteSummary summary) {
        NoteSummary noteSummary = getSummaryBySha1(context, summary.getSha1());
        if (noteSummary != null) {
            updateSummaryBySha1(context, summary);
        } else {
            insertSummary(context, summary);
        }
    }

    /**
     * 查询总结的译文（sentence_id 小于 0 的行）
     */
    public static List<NoteTranslateSentence> getSummaryTranslateSentenceBySha1(Context context, String sha1) {
        // Returns summary translations in ascending sentence_id order. For example, ids -3, -1 and
        // 4 return -3 then -1, and sentence translations are excluded.
        List<NoteTranslateSentence> translateSentenceList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(TranslationSentenceTable.getContentUri(), null,
                    "sha1 = ? " + " AND " + "sentence_id < ?",
                    new String[]{sha1, String.valueOf(0)}, "sentence_id ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    translateSentenceList.add(new NoteTranslateSentence(cursor));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] getSummaryTranslateSentenceBySha1 error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return translateSentenceList;
    }

    /**
     * Returns a display string for one recording: the summary theme with type 0 when present and
     * non-empty, otherwise the first recognized sentence with type 1, otherwise null. An empty
     * sha1 also gives null.
     */
    public static NoteStringType querySummaryOrRecognizeDataBySha1(Context context, String sha1) {
        if (TextUtils.isEmpty(sha1)) {
            return null;
        }
        // 先查是否有总结
        NoteSummary summary = getSummaryBySha1(context, sha1);
        if (summary != null) {
            String summaryResult = summary.getSummaryResult();
            if (!TextUtils.isEmpty(summaryResult)) {
                // Parsing is not inside a try block, so a summary_result that is not a JSON object
                // makes this method throw instead of falling back to the sentence.
                JsonObject jsonObject = JsonParser.parseString(summaryResult).getAsJsonObject();
                if (jsonObject.has("theme")) {
                    String theme = jsonObject.get("theme").getAsString();
                    if (!TextUtils.isEmpty(theme)) {
                        return new NoteStringType(theme, 0);
                    }
                }
            }
        }
        // 再查是否有识别文字
        String recognizedResult = getFirstSentenceWithSha1(context, sha1);
        if (!TextUtils.isEmpty(recognizedResult)) {
            return new NoteStringType(recognizedResult, 1);
        }
        return null;
    }

    /**
     * Builds a map from sha1 to display string for every recording in two passes. For example,
     * sha1 "a" with sentences "hi" and "there" and a summary theme "T" maps to ("T", 0), while
     * sha1 "b" with only sentences maps to ("hi"-style first content, 1).
     */
    public static HashMap<String, NoteStringType> querySummaryOrRecognizeData(Context context) {
        HashMap<String, NoteStringType> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(RecognitionSentenceTable.getContentUri(), null, null, null, "_id ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String sha1 = cursor.getString(cursor.getColumnIndexOrThrow("sha1"));
                    String content =
                            cursor.getString(cursor.getColumnIndexOrThrow("content"));
                    // Rows come in _id ascending order, so keeping only the first key seen leaves
                    // the earliest sentence of each recording.
                    if (!map.containsKey(sha1)) {
                        map.put(sha1, new NoteStringType(content, 1));
                    }
                }
            }
            // The first cursor is closed here because the variable is reassigned next; the finally
            // block only closes whichever cursor it holds last.
            if (cursor != null) {
                cursor.close();
            }
            cursor = context.getContentResolver()
                    .query(SummaryTable.getContentUri(), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String sha1 = cursor.getString(cursor.getColumnIndexOrThrow("sha1"));
                    String summaryResult =
                            cursor.getString(cursor.getColumnIndexOrThrow("summary_result"));
                    if (summaryResult != null) {
                        // Each summary is parsed in its own try, so one malformed JSON is logged
                        // and skipped while later rows are still processed.
                        try {
                            JsonObject jsonObject = JsonParser.parseString(summaryResult).getAsJsonObject();
                            if (jsonObject.has("theme")) {
                                String theme = jsonObject.get("theme").getAsString();
                                if (!TextUtils.isEmpty(theme)) {
                                    // put without a containsKey check lets a non-empty theme
                                    // replace the sentence entry from the first pass, so summaries
                                    // take priority. A summary with no theme or an empty one
                                    // leaves the sentence entry as it is.
                                    map.put(sha1, new NoteStringType(theme, 0));
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "[LocalRecognizeDBHelper] querySummaryOrRecognizeData error", e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] querySummaryOrRecognizeData error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Same cleanup as the Context overload, but it runs directly on the given database. Sentences,
     * translations and the summary are removed, and the queue row is kept.
     */
    public static void deleteRecognizeData(SQLiteDatabase database, String sha1) {
        deleteSentence(database, sha1);
        deleteTranslateResult(database, sha1);
        deleteSummary(database, sha1);
    }

    /**
     * This and the overloads below use literal table names instead of provider URIs. The names
     * must match the tables the database helper creates, or the delete fails and is only logged.
     */
    public static void deleteSentence(SQLiteDatabase database, String sha1) {
        try {
            String where = "sha1 = ?";
            String[] whereArgs = new String[]{sha1};
            database.delete("recognition_sentence", where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] deleteSentence error", e);
        }
    }

    /**
     * Deletes summary rows for the sha1 from the open database; errors are logged.
     */
    public static void deleteSummary(SQLiteDatabase database, String sha1) {
        try {
            String where = "sha1 = ?";
            String[] whereArgs = new String[]{sha1};
            database.delete("summary", where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] deleteSummary error", e);
        }
    }

    /**
     * Deletes queue rows for the sha1 from the open database; errors are logged.
     */
    public static void deleteAiRecognizeQueue(SQLiteDatabase database, String sha1) {
        try {
            String where = "sha1 = ?";
            String[] whereArgs = new String[]{sha1};
            database.delete("ai_recognize_queue", where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] deleteAiRecognizeQueue error", e);
        }
    }

    /**
     * Deletes all translation rows for the sha1 from the open database, covering both sentence and
     * summary translations.
     */
    public static void deleteTranslateResult(SQLiteDatabase database, String sha1) {
        try {
            String where = "sha1 = ?";
            String[] whereArgs = new String[]{sha1};
            database.delete("translation_sentence", where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "[LocalRecognizeDBHelper] deleteTranslateResult error", e);
        }
    }

}
