/*
 * Rewrites the snippet column of a notes cursor for display and passes all other columns through.
 * The snippet is run through SnippetFormatter. It is then returned as HTML when keepStyle is set,
 * or else as plain text, where a snippet with no visible text is replaced by an audio or image
 * placeholder string.
 */
package com.miui.notes.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tool.AudioUtils;
import com.miui.notes.R;
import com.miui.notes.tool.SnippetFormatter;
import com.miui.richeditor.schema.EditorHtml;
import com.miui.richeditor.schema.NoteSchema;

public class StyleableCursorWrapper extends CursorWrapper {
    private static final String TAG = "StyleableCursorWrapper";

    private Context mContext;
    private int mSnippetColumnIndex;
    private int mPlainTextColumnIndex;
    private boolean mKeepStyle;

    public StyleableCursorWrapper(Context context, Cursor cursor, boolean keepStyle) {
        super(cursor);
        mContext = context.getApplicationContext();
        if (mContext == null) {
            Log.w(TAG, "Fail to get application context");
            mContext = context;
        }
        mSnippetColumnIndex = cursor.getColumnIndex("snippet");
        mKeepStyle = keepStyle;
    }

    @Override
    public String getString(int columnIndex) {
        if (mSnippetColumnIndex == columnIndex) {
            String snippet = super.getString(columnIndex);
            CharSequence ret = SnippetFormatter.format(mContext, snippet, null);
            if (mKeepStyle) {
                // A styled result keeps its spans through EditorHtml.toHtml; unstyled text is only
                // escaped, so it is still valid HTML.
                if (ret instanceof Spanned) {
                    return EditorHtml.toHtml(mContext, (Spanned) ret);
                } else {
                    return EditorHtml.escapeHtml(ret.toString());
                }
            } else {
                // Text made only of newlines counts as empty, so a note holding just an audio
                // label or an image shows a placeholder. Audio is tested before image, so a note
                // with both shows the audio stub.
                if (TextUtils.isEmpty(ret.toString().replaceAll("\n", ""))) {
                    if (AudioUtils.hasAudioLabel(snippet)) {
                        return mContext.getResources().getString(R.string.snippet_audio_stub);
                    } else if (!TextUtils.isEmpty(NoteSchema.retrieveFirstImage(snippet))) {
                        return mContext.getResources().getString(R.string.snippet_image_stub);
                    } else {
                        // With neither, the empty or newline-only text is returned unchanged.
                        return ret.toString();
                    }
                } else {
                    return ret.toString();
                }
            }
        }
        return super.getString(columnIndex);
    }
}
