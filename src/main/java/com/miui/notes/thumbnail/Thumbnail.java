/*
 * Provides a process-wide singleton, bound to the application context, that hands out a
 * ThumbnailLoader builder for each note. Construction registers a content observer on the notes
 * URI and its descendants. When a changed URI ends in a numeric id, the observer marks that note's
 * cached thumbnail entry as expired.
 */
package com.miui.notes.thumbnail;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.ThumbnailCache;
import com.miui.notes.model.NoteModel;
import com.miui.notes.provider.Notes;

public class Thumbnail {
    public static final String LIST = "list";
    public static final String GRID = "grid";
    private Context mContext;

    public Thumbnail(Context context) {
        mContext = context;

        context.getContentResolver().registerContentObserver(
                Notes.Note.CONTENT_URI, true, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        // ContentUris.parseId throws on a non-numeric last segment, so URIs for
                        // the whole table or other sub-paths are filtered out first.
                        if (null != uri && TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
                            long noteId = ContentUris.parseId(uri);
                            ThumbnailCache thumbnailCache = CacheManager.getDefault().getThumbnail(noteId);
                            // Notes that have no thumbnail entry yet are ignored; there is nothing
                            // to expire.
                            if (null != thumbnailCache) {
                                thumbnailCache.setExpired(true);
                            }
                        }
                    }
                });

    }

    public static Thumbnail instance() {
        return Holder.INSTANCE;
    }

    public ThumbnailLoader load(NoteModel noteModel) {
        return new ThumbnailLoader(mContext, noteModel);
    }

    /**
     * Holder idiom: INSTANCE is created on the first instance() call, and JVM class initialization
     * makes that happen once.
     */
    private static class Holder {
        static Thumbnail INSTANCE = new Thumbnail(NoteApp.getInstance());
    }
}
