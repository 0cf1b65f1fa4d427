package com.miui.notes.tool.util;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.miui.notes.NoteApp;

/**
 * Describes a content query and (re)starts it as a CursorLoader under the given loader id, so a
 * later build with the same id replaces the earlier query. The results go to the callbacks.
 */
public class CursorLoaderBuilder {
    private final LoaderManager mLoaderManager;
    private final int mLoaderId;
    private Uri mUri;
    private String[] mProjection;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;
    private LoaderManager.LoaderCallbacks<Cursor> mCallbacks;

    public CursorLoaderBuilder(LoaderManager loaderManager, int loaderId) {
        mLoaderManager = loaderManager;
        mLoaderId = loaderId;
    }

    public CursorLoaderBuilder setUri(Uri uri) {
        mUri = uri;
        return this;
    }

    public CursorLoaderBuilder setProjection(String[] projection) {
        mProjection = projection;
        return this;
    }

    public CursorLoaderBuilder setSelection(String selection) {
        mSelection = selection;
        return this;
    }

    public CursorLoaderBuilder setSelectionArgs(String[] selectionArgs) {
        mSelectionArgs = selectionArgs;
        return this;
    }

    public CursorLoaderBuilder setSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
        return this;
    }

    public CursorLoaderBuilder setCallbacks(LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        mCallbacks = callbacks;
        return this;
    }

    public Loader<Cursor> build() {
        if (mCallbacks instanceof DefaultLoaderCallbacks) {
            ((DefaultLoaderCallbacks) mCallbacks).mQuery = this;
        }
        return mLoaderManager.restartLoader(mLoaderId, null, mCallbacks);
    }

    /**
     * Callbacks whose loader runs the query of the builder they were last built with; a subclass
     * only handles the results.
     */
    public abstract static class DefaultLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private CursorLoaderBuilder mQuery;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(NoteApp.getInstance(), mQuery.mUri, mQuery.mProjection,
                    mQuery.mSelection, mQuery.mSelectionArgs, mQuery.mSortOrder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
