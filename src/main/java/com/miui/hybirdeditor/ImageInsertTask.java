/*
 * Saves a batch of image URIs as attachment files on a background thread and hands the resulting
 * names back to a WebRichEditor. onPreExecute shows the editor's loading view, doInBackground
 * saves each URI through AttachmentUtils.saveImageFile, and onPostExecute hides the loading view
 * and passes the compacted names to insertImageEnd. The editor is held only through a
 * WeakReference, so once it has been collected, saving fails for each remaining URI and the UI
 * steps are skipped.
 */
package com.miui.hybirdeditor;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.miui.notes.tool.AttachmentUtils;
import com.miui.richeditor.IEditorBgTask;

import java.lang.ref.WeakReference;

public class ImageInsertTask extends AsyncTask<Uri, Void, String[]> implements IEditorBgTask {
  private static final String TAG = "Notes:ImageInsertTask";
  private String nText;
  private Runnable nCallback;
  private WeakReference<WebRichEditor> mViewRef;
  /**
   * Passed unchanged to insertImageEnd; this task does not read it otherwise.
   */
  private boolean mNeedWithPos = false;
  /**
   * Holds one slot per input URI, in input order, with null wherever saving failed.
   */
  private String[] savedImageNames = null;

  public ImageInsertTask(Runnable callback, WebRichEditor view, boolean needWithPos) {
    this.nCallback = callback;
    this.mViewRef = new WeakReference(view);
    this.mNeedWithPos = needWithPos;
  }

  @Override
  protected void onPreExecute() {
    WebRichEditor view = (WebRichEditor)mViewRef.get();
    if (view != null && view.mWebCore != null) {
      view.mWebCore.showLoadingView();
    }
  }

  @Override
  protected String[] doInBackground(Uri... uris) {
    Log.d(TAG, "doInBackground");
    // Expects at least one URI, because the first one is read directly at index 0.
    savedImageNames = new String[uris.length];
    // Starts at the total count and drops by one for each URI that could not be saved.
    int successImageCount = uris.length;
    if (appendImage(savedImageNames, uris[0], 0) == false) {
      successImageCount--;
    }

    for (int i = 1; i < uris.length; i++) {
      if (appendImage(savedImageNames, uris[i], i) == false) {
        successImageCount--;
      }
      // Interruption is checked only after each URI from the second one on, and it returns null
      // even if some images were already saved.
      if (Thread.currentThread().isInterrupted()) {
        Log.i(TAG, "imageInsert doInBackground Thread.currentThread() interrupted");
        return null;
      }
    }

    // For example, with three URIs where the second fails, the slots are [a, null, c], the count
    // is 2 and the result is [a, c]. If nothing was saved, the result is null.
    if (successImageCount > 0) {
      int index = 0;
      String[] images = new String[successImageCount];
      for (int i = 0; i < uris.length; i++) {
        // skip images that couldn't be saved
        if (savedImageNames[i] == null)
          continue;
        if (index < successImageCount) {
          images[index++] = savedImageNames[i];
        } else {
          break;
        }
      }
      return images;
    }
    return null;
  }

  @Override
  protected void onPostExecute(String[] images) {
    Log.d(TAG, "onPostExecute, images size: " + (images == null ? 0 : images.length));
    WebRichEditor view = (WebRichEditor)mViewRef.get();
    if (view != null && view.mWebCore != null) {
      view.mWebCore.hideLoadingView();
    }
    if (view != null) {
      // images is null when nothing was saved or the loop was interrupted.
      view.insertImageEnd(images, mNeedWithPos);
    }
  }

  /**
   * Runs on the background thread. It writes the saved name into its slot and returns false when
   * the editor is gone or the name is empty; in the first case the slot stays at its default null.
   */
  private boolean appendImage(String[] savedImageNames, Uri uri, int index) {
    Log.d(TAG, "appendImage");
    WebRichEditor view = (WebRichEditor)mViewRef.get();
    if (view == null) {
      Log.i(TAG, "imageInsert doInBackground appendImage0 -> view is null");
      return false;
    }
    String imageName = AttachmentUtils.saveImageFile(view.getContext(), uri, true);
    if (TextUtils.isEmpty(imageName)) {
      savedImageNames[index] = null;
      Log.i(TAG, "imageInsert doInBackground appendImage0 -> imageName is empty");
      return false;
    }
    savedImageNames[index] = imageName;
    return true;
  }

  public void restoreAndCancel() {}
}
