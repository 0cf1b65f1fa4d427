package com.miui.handwritecommon.api.multipage;

import android.graphics.Path;
import android.net.Uri;
import android.view.ViewGroup;

import com.miui.handwritecommon.api.callback.ExportListener;
import com.miui.handwritecommon.api.callback.NotaDataSaveListener;
import com.miui.handwritecommon.api.callback.NoteDataLoadListener;

import java.util.List;

/**
 * Handwriting view that holds several pages and is driven by the app through this interface. The
 * title time is passed as raw milliseconds, while the single-page view takes preformatted strings.
 * exportImage delivers String results rather than Uri. In setSearchPathArray, the two arguments
 * are parallel: the entry at position i of indexArray is the page number whose paths are at
 * position i of pathList, so both must have the same length. The app learns when save and load
 * finish only through the listeners passed to save, load and create.
 */
public interface IMultiPageHandView {
    /**
     * Updating the title of the data page.
     * @param title : title
     */
    void setTitle(String title);

    /**
     * Updates the title time of the page data.
     * @param millis : Milliseconds.
     */
    void setTitleTime(long millis);

    /**
     * Update the top margin of the toolbox data.
     * @param topPadding : Top padding (px)
     */
    void setToolBoxViewTopPadding(int topPadding);

    /**
     * Clears the cursor of the title.
     */
    void clearTitleCursor();

    /**
     * Shows or hides the header view.
     * @param isShow : true for show, otherwise hide.
     */
    void isHeaderViewShow(boolean isShow);

    /**
     * Setup automatic optimization of handwriting.
     */
    void setAutoOptimizeHandwrite();

    /**
     * Get the view container to which it is associated.
     * @return Returns the view container to which it is associated.
     */
    ViewGroup getViewContainer();

    /**
     * Add images to data pages.
     * @param imageUri : Uri of the image.
     */
    void addImage(Uri imageUri);

    /**
     * Create data for handwritten pages.
     * @param path : Path to create the data.
     * @param loadListener : Data Loading Listener.
     */
    void create(String path, NoteDataLoadListener loadListener);

    /**
     * Load data for handwritten pages.
     * @param path : Path where the data is saved.
     * @param loadListener : Data Loading Listener.
     */
    void load(String path, NoteDataLoadListener loadListener);

    /**
     * Clean up the data pages (clean up all hand drawings).
     */
    void clear();

    /**
     * Saves a thumbnail and returns its path.
     * @param filesPath : Thumbnail path
     * @return Returns the data thumbnail path.
     */
    String saveThumbnail(String filesPath);

    /**
     * Multi-page data saving.
     * @param path : Path where the data is saved.
     * @param saveListener : Multipage data saving listener.
     */
     void save(String path, NotaDataSaveListener saveListener);

    /**
     * Whether the data has changed or not.
     * @return Whether or not the view has changed.
     */
    boolean isChanged();

    /**
     * Export images.
     * @param exportListener : Image Export Listener.
     */
    void exportImage(ExportListener<String> exportListener);

    /**
     * Release the data for the handwritten page, etc.
     */
    void release();

    /**
     * Get the title of the data content.
     * @return Returns the title of the data content.
     */
    String getTitle();

    /**
     * Picture path list for obtaining multi-page data.
     * @return path : List of image paths.
     */
    List<String> getImagesPath();

    /**
     * Whether or not data exists.
     * @return Whether there is data.
     */
    boolean isEmpty();

    /**
     * Sets whether writing is allowed.
     * @param isCanWrite : true to allow writing.
     */
    void setCanWrite(boolean isCanWrite);

    /**
     * Sets the array of handwritten paths to be searched inside the lib.
     * @param indexArray : List of page numbers assigned text recognition.
     * @param pathList : The corresponding handwritten paths of each page.
     */
    void setSearchPathArray(int[] indexArray, List<List<Path>> pathList);

    /**
     * Shows or hides the inner loading view.
     * @param isLoading : true to show.
     */
    void setInnerLoadingVisible(boolean isLoading);

    /**
     * Setting up a listener for page number switching of Multipage data.
     * @param pageLayoutListener : Multipage data page number switching listener.
     */
    void setMultiPageLayoutListener(IMultiPageLayoutListener pageLayoutListener);

    /**
     * Set the preview listening event of multipage data.
     * @param previewOnClick : Preview listening event.
     */
    void setPreviewOnClick(IMultiPagePreviewClickListener previewOnClick);
}
