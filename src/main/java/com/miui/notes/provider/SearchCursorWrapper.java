/*
 * Presents a notes cursor as a four-column search-suggestion cursor whose values come from the
 * wrapped _id and snippet columns and from the search pattern. Column lookups are answered from
 * the fixed COLUMNS list, not from the wrapped cursor. Every value is served as a string: the
 * numeric and blob getters throw, and getType always reports a string. The suggestion text is the
 * formatted snippet, trimmed to about 18 characters around the first match of the pattern.
 */
package com.miui.notes.provider;

import android.app.SearchManager;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.notes.tool.SnippetFormatter;

public class SearchCursorWrapper extends CursorWrapper {
    private static final String TAG = "StyleableCursorWrapper";

    /**
     * Positions in COLUMNS; isNull and getString switch on these to pick the wrapped column.
     */
    private static final int COLUMN_TEXT_1_INDEX = 0;
    private static final int COLUMN_INTENT_DATA_ID_INDEX = 1;
    private static final int COLUMN_INTENT_EXTRA_DATA_INDEX = 2;
    private static final int COLUMN_SHORTCUT_ID_INDEX = 3;

    private static final String[] COLUMNS = new String[] {
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
    };

    private static final String ELLIPSIS = "\u2026";

    private Context mContext;
    private String mPattern;
    private int mIdColumnIndex;
    private int mSnippetColumnIndex;

    public SearchCursorWrapper(Context context, Cursor cursor, String pattern) {
        super(cursor);
        mContext = context.getApplicationContext();
        if (mContext == null) {
            Log.w(TAG, "Fail to get application context");
            mContext = context;
        }

        mPattern = pattern;
        mIdColumnIndex = cursor.getColumnIndex("_id");
        mSnippetColumnIndex = cursor.getColumnIndex("snippet");
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public int getColumnIndex(String name) {
        // Matching ignores case, and any name outside COLUMNS gives -1 even if the wrapped cursor
        // has that column.
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getColumnIndexOrThrow(String name) throws IllegalArgumentException {
        int ret = getColumnIndex(name);
        if (ret < 0) {
            throw new IllegalArgumentException("column '" + name + "' does not exist");
        }
        return ret;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return COLUMNS[columnIndex];
    }

    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    @Override
    public boolean isNull(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_TEXT_1_INDEX:
                return super.isNull(mSnippetColumnIndex);
            case COLUMN_INTENT_DATA_ID_INDEX:
            case COLUMN_SHORTCUT_ID_INDEX:
                return super.isNull(mIdColumnIndex);
            case COLUMN_INTENT_EXTRA_DATA_INDEX:
                // The extra data is the search pattern held by this cursor, so it is reported as
                // present.
                return false;
            default:
                Log.w(TAG, "getString: unknown column index " + columnIndex);
                return true;
        }
    }

    @Override
    public String getString(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_TEXT_1_INDEX: {
                // A null or empty snippet is returned unformatted; otherwise the formatted text is
                // trimmed to a preferred length of 18.
                String snippet = super.getString(mSnippetColumnIndex);
                if (!TextUtils.isEmpty(snippet)) {
                    String ret = SnippetFormatter.format(mContext, snippet, mPattern).toString();
                    ret = trimSnippet(ret, mPattern, 18);
                    return ret;
                }
                return snippet;
            }
            case COLUMN_INTENT_DATA_ID_INDEX:
            // Both the intent data id and the shortcut id are the note's _id, read as a string.
            case COLUMN_SHORTCUT_ID_INDEX:
                return super.getString(mIdColumnIndex);
            case COLUMN_INTENT_EXTRA_DATA_INDEX:
                return mPattern;
            default:
                Log.w(TAG, "getString: unknown column index " + columnIndex);
                return null;
        }
    }

    @Override
    public double getDouble(int columnIndex) {
        throw new IllegalArgumentException("Wrong data type for column " + columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) {
        throw new IllegalArgumentException("Wrong data type for column " + columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        throw new IllegalArgumentException("Wrong data type for column " + columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        throw new IllegalArgumentException("Wrong data type for column " + columnIndex);
    }

    @Override
    public short getShort(int columnIndex) {
        throw new IllegalArgumentException("Wrong data type for column " + columnIndex);
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        throw new IllegalArgumentException("Wrong data type for column " + columnIndex);
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        throw new IllegalArgumentException("Wrong data type for column " + columnIndex);
    }

    private String trimSnippet(String snippet, String pattern, int preferredLength) {
        // A snippet within the preferred length is kept whole. Otherwise avLen is the room left
        // for context once the pattern itself is placed.
        if (snippet.length() <= preferredLength) {
            return snippet;
        }
        int avLen = preferredLength - pattern.length();
        // A pattern as long as the budget or longer is cut so that two ellipses and its first
        // characters fill exactly preferredLength. With 18, that is an ellipsis, 16 pattern
        // characters and another ellipsis.
        if (avLen <= 0) {
            return ELLIPSIS + pattern.substring(0, preferredLength - 2 * ELLIPSIS.length())
                    + ELLIPSIS;
        }
        // Example: a budget of 18 and a 3-character pattern at index 20 of a 30-character snippet
        // give avLen 15 and halfLen 7. Both sides get 7, so the result is an ellipsis, 6
        // characters, the pattern and the last 7 characters: 17 in all.
        int halfLen = avLen / 2;
        // The search is case-sensitive; if the pattern is not found in the formatted text, the
        // whole untrimmed snippet is returned.
        int patternStartIndex = snippet.indexOf(pattern);
        if (patternStartIndex < 0) {
            return snippet;
        }
        int patternEndIndex = patternStartIndex + pattern.length();
        int prefixLen = Math.min(patternStartIndex, halfLen);
        int suffixLen = Math.min(snippet.length() - patternEndIndex, halfLen);
        // Room left unused on one side of the pattern goes to the other side
        if (suffixLen < halfLen) {
            // Example: a budget of 18 and a 3-character pattern at index 25 of a 30-character
            // snippet give suffixLen 2. prefixLen then grows to min(25, 13) = 13, giving an
            // ellipsis, 12 characters, the pattern and the last 2 characters: 18 in all.
            prefixLen = Math.min(patternStartIndex, avLen - suffixLen);
        }
        if (prefixLen < halfLen) {
            suffixLen = Math.min(snippet.length() - patternEndIndex, avLen - prefixLen);
        }
        StringBuilder ret = new StringBuilder();
        // The prefix is cut only when more text precedes the match than prefixLen allows. The min
        // keeps a prefixLen of 0 from producing a start index past the match.
        if (prefixLen < patternStartIndex) {
            ret.append(ELLIPSIS);
            // the ellipsis takes the place of one character
            ret.append(snippet.substring(Math.min(patternStartIndex - prefixLen + 1,
                    patternStartIndex), patternStartIndex));
        } else {
            ret.append(snippet.substring(0, prefixLen));
        }
        ret.append(pattern);
        // Likewise, the trailing ellipsis replaces one suffix character, and the max keeps the end
        // index at or past the match end when suffixLen is 0.
        if (suffixLen < snippet.length() - patternEndIndex) {
            ret.append(snippet.substring(patternEndIndex,
                    patternEndIndex + Math.max(suffixLen - ELLIPSIS.length(), 0)));
            ret.append(ELLIPSIS);
        } else {
            ret.append(snippet.substring(patternEndIndex));
        }
        return ret.toString();
    }

    @Override
    public int getType(int column) {
        // Every column reports as a string, since getString is the only getter that returns
        // values.
        return CursorWrapper.FIELD_TYPE_STRING;
    }
}
