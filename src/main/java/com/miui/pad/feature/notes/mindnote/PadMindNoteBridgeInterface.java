/*
 * Exposes methods that the mind-note web page calls through the WebView JavaScript bridge. The
 * page passes button states as strings, which are parsed with Boolean.parseBoolean and forwarded
 * to the fragment's toolbar or action bar controller. Each method first checks that the fragment
 * reference is still held and returns early otherwise. UI updates are posted with runOnUiThread
 * because JavaScript interface methods run on a WebView background thread, not the main thread.
 */
package com.miui.pad.feature.notes.mindnote;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.miui.notes.basefeature.mindnote.BaseMindNoteBridgeInterface;

public class PadMindNoteBridgeInterface extends BaseMindNoteBridgeInterface<PadWebMindNoteFragment> {

    public PadMindNoteBridgeInterface(PadWebMindNoteFragment fragment) {
        super(fragment);
    }

    @Override
    @JavascriptInterface
    public int getUiMode() {
        if (!hasReference()) {
            // With no fragment held, the page gets mode 1 as the fallback.
            return 1;
        }
        return getBaseFragment().getUiMode();
    }

    @JavascriptInterface
    public void updateMapBtnState(String addChildEnable, String addBrotherEnable, String deleteEnable) {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // parseBoolean yields true only for "true" in any letter case; any other text,
                // including null, gives false.
                getBaseFragment().getToolBarController().updateMapBtnState(
                        Boolean.parseBoolean(addChildEnable),
                        Boolean.parseBoolean(addBrotherEnable),
                        Boolean.parseBoolean(deleteEnable));
            }
        });
    }

    @JavascriptInterface
    public void updateUndoRedoEnable(String undoEnable, String redoEnable) {
        if (!hasReference()) {
            return;
        }
        // Logs the raw strings before parsing, so a value that parses to false is still visible in
        // the log.
        Log.i("BaseMindNoteBridgeInterface", "undoEnable = " + undoEnable + " redoEnable = " + redoEnable);
        getBaseFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Undo and redo go to the action bar controller, while the map and outline button
                // states go to the toolbar controller.
                getBaseFragment().getActionBarController().updateUndoEnable(Boolean.parseBoolean(undoEnable));
                getBaseFragment().getActionBarController().updateRedoEnable(Boolean.parseBoolean(redoEnable));
            }
        });
    }

    @JavascriptInterface
    public void updateOverviewBtnState(String levelReduceEnable, String levelIncreaseEnable) {
        if (!hasReference()) {
            return;
        }
        getBaseFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getBaseFragment().getToolBarController().updateOverviewBtnState(
                        Boolean.parseBoolean(levelReduceEnable),
                        Boolean.parseBoolean(levelIncreaseEnable));
            }
        });
    }
}
