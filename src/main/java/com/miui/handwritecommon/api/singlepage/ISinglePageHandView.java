package com.miui.handwritecommon.api.singlepage;

import android.graphics.Path;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.miui.handwritecommon.api.bean.WebImage;
import com.miui.handwritecommon.api.callback.ExportListener;
import com.miui.handwritecommon.api.callback.NotaDataSaveListener;
import com.miui.handwritecommon.api.callback.NoteDataLoadListener;

import java.util.List;

/**
 * Handwriting view for a single page. The background index is numbered by the app side; the view
 * stores it and returns it from getCurrentBackgroundIndex without interpreting it.
 * setToolBoxBackgroundIndex sets only the toolbox selection. The title time arrives as two already
 * formatted strings, so any locale formatting is done by the caller. exportImage delivers Uri
 * results, while the multi-page view delivers String paths. showLoading takes an int, and
 * setCanWrite takes a boolean. getBitmapsPath writes its images under saveDir and returns their
 * paths. isDataChanged stays set until resetDataChangedState is called.
 */
public interface ISinglePageHandView {
    /**
     * Set the title of the data.
     * @param title : Setup title.
     */
    void setTitle(String title);

    /**
     * Sets the title time of the data. The first parameter specifies the date and the second specifies the time.
     * @param formatDate : Date display.
     * @param formatTime : Time display.
     */
    void setTitleTime(String formatDate, String formatTime);

    /**
     * Sets the top padding of the toolbox view.
     * @param topPadding : Adjust the top margin of the toolbar.
     */
    void setToolBoxViewTopPadding(int topPadding);

    /**
     * Set the preview listener to page the data.
     * @param previewClickListener : Page data preview listening event.
     */
    void setPreviewOnClick(View.OnClickListener previewClickListener);

    /**
     * Returns the ViewGroup that attaches to the page data.
     * @return : The view container.
     */
    ViewGroup getViewContainer();

    /**
     * Setting up automatic handwriting optimization.
     */
    void setAutoOptimizeHandwrite();

    /**
     * Add a background picture to the page data.
     * @param fileUri : URI of the background image.
     */
    void addImage(Uri fileUri);

    /**
     * Setting the background picture of page data.
     * @param backgroundIndex : Specify the index of the background as defined by the app side.
     */
    void setBackgroundIndex(int backgroundIndex);

    /**
     * Gets the index of the current background image, which is defined by the app side.
     * @return : Index associated with the background image.
     */
    int getCurrentBackgroundIndex();

    /**
     * Data View save interface.
     * @param path : The path where the data is saved.
     * @param notaDataSaveListener : Data save listener.
     */
    void save(String path, NotaDataSaveListener notaDataSaveListener);

    /**
     * Load data.
     * @param path : The path where the data is loaded.
     * @param notaDataLoadListener : Data load completion monitoring.
     */
    void load(String path, NoteDataLoadListener notaDataLoadListener);

    /**
     * Exports the page as an image.
     * @param imageExportListener : Image export completion monitoring.
     */
    void exportImage(ExportListener<Uri> imageExportListener);

    /**
     * Save as a thumbnail
     * @return : Thumbnail path.
     */
    String saveThumbnail();

     /**
     * Resource release.
     */
    void release();

    /**
     * Whether the page data is empty.
     * @return : true for empty.
     */
    boolean isEmpty();

     /**
     * Whether the page data has changed.
     * @return : true for changed.
     */
    boolean isDataChanged();

    /**
     * Gets the title of the page data.
     * @return : title.
     */
    String getTitle();

    /**
     * Save WebImage.
     * @return : return a WebImage object.
     */
    WebImage saveWebImage();

    /**
     * Get a list of all handwritten picture paths.
     * @param saveDir : The directory where the image is saved.
     * @return : List of available image paths.
     */
    List<String> getBitmapsPath(String saveDir);

    /**
     * Clean up the page data.
     */
    void clear();

    /**
     * Auto save.
     * @param path : Save path.
     */
    void autoSave(String path);

    /**
     * Moves to the head of the page.
     */
    void setToHead();

    /**
     * Displays the loading page.
     * @param visible : Visibility of the loading page.
     */
    void showLoading(int visible);

    /**
     * Sets whether writing is allowed.
     * @param visible : true to allow writing.
     */
    void setCanWrite(boolean visible);

    /**
     * Resets the state of data changes in the page data view.
     */
    void resetDataChangedState();

    /**
     * Sets the current selected background toolbox index for the toolbox.
     * @param index : The index to set up.
     */
    void setToolBoxBackgroundIndex(int index);

    /**
     * Hide loading page.
     */
    void hideLoading();

    /**
     * Shows the toolbox for page data.
     */
    void showToolBoxView();

    /**
     * Hide the toolbox for page data.
     */
    void hideToolBoxView();

    /**
     * The maximum visual range of the page data.
     * @return : Maximum visual range.
     */
    float getContentRangBottom();

     /**
     * Sets the handwritten paths to search in the page data.
     * @param pathList : Handwritten paths that need to be identified.
     */
    void setSearchPath(List<Path> pathList);

    /**
     * Listening application side user operations in data pages.
     * @param singePageOptionListener : Listen for user actions on page data.
     */
    void setSingePageOptionListener(ISinglePageLayoutListener singePageOptionListener);
}
