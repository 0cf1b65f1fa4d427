package com.dordabex.paintview.interfaces;

import com.dordabex.paintview.view.PathInfo;

/**
 * Asked to start shape recognition once the page's paths are loaded.
 */
public interface RecognizeInitListener {
    void initRecognize(PathInfo pathInfo);
}
