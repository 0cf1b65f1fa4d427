/*
 * Produces the short preview text for a note. Content is normalized with a handler that turns
 * audio and image tags into empty text, and runs of empty lines are trimmed. The result is then
 * either cut to 150 characters or, when a search target is given, reduced to a window around the
 * first match.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.text.TextUtils;

import com.miui.common.tool.TextProcessUtils;
import com.miui.richeditor.util.EditorUtils;

public class SnippetFormatter {
    private final static int SNIPPET_MAX_LENGTH = 150;
    private static class NormalizeHandler extends EditorUtils.SnippetMediaHandler {

        public NormalizeHandler(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getAudioText(String audioTag) {
            return "";
        }

        @Override
        protected CharSequence getImageText(String imageTag) {
            return "";
        }
    }

    private SnippetFormatter() {}

    public static CharSequence format(Context context, String oriContent,String target) {
        if (TextUtils.isEmpty(target)) {
            CharSequence normalizeText = EditorUtils.normalizeSnippet(TextProcessUtils.trimEmptyLineSequence(oriContent).toString(), new NormalizeHandler(context), context);
            return normalizeText.length() > SNIPPET_MAX_LENGTH ? normalizeText.subSequence(0, SNIPPET_MAX_LENGTH) : normalizeText;
        } else {
            CharSequence normalizeText = EditorUtils.normalizeSnippet(TextProcessUtils.trimEmptyLineSequence(oriContent).toString(), new NormalizeHandler(context), context);
            String firstLine = getFirstSearchLine(normalizeText.toString(), target);
            return firstLine;
        }
    }

    /**
     * Falls back to the first line when target does not occur. A target of 150 or more characters
     * is returned alone. Otherwise the method returns the line holding the match, clipped to 150
     * characters and centred on the match.
     */
    private static String getFirstSearchLine(String content, String target) {
        int pos = content.indexOf(target);
        int start, end;
        if (pos < 0) {
            return getFormattedSnippet(content).toString();
        } else {
            if (target.length() >= SNIPPET_MAX_LENGTH) {
                start = pos;
                end = start + target.length();
            } else  {
                // firstLine is the index to start the first line
                int firstLine = content.lastIndexOf('\n', pos) + 1;
                // want to immerse the target in the snippet, but the snippet is limited in about 150
                // word.if the segment between '\n' include the target, then intercept 150 words with
                // the target as the center.
                int lastLine = content.indexOf('\n', pos + target.length());
                if (lastLine < 0) {
                    lastLine = content.length();
                }
                if (lastLine - firstLine > SNIPPET_MAX_LENGTH) {
                    // offset is the room left on each side of the target. Example: a line spanning
                    // 0 to 400 with a 10-character match at 200 gives offset 70 and a window of
                    // 130 to 280. A match at 380 would overrun the line end, so the window shifts
                    // to 250 to 400. A match at 20 leaves the window at 0 to 150.
                    int offset = (SNIPPET_MAX_LENGTH - target.length()) / 2;
                    if (firstLine < pos - offset) {
                        if (lastLine > pos + target.length() + offset) {
                            firstLine = pos - offset;
                        } else {
                            firstLine = lastLine - SNIPPET_MAX_LENGTH;
                        }
                    }
                    end = firstLine + SNIPPET_MAX_LENGTH;
                } else {
                    end = lastLine;
                }
                start = firstLine;
            }
        }
        return content.substring(start, end);
    }

    /**
     * Null passes through unchanged. Otherwise only the text before the first newline is kept.
     */
    public static CharSequence getFormattedSnippet(CharSequence snippet) {
        if (snippet != null) {
            snippet = TextProcessUtils.trimEmptyLineSequence(snippet);
            int index = snippet.toString().indexOf('\n');
            if (index >= 0) {
                snippet = snippet.subSequence(0, index);
            }
        }

        return snippet;
    }
}
