/*
 * Generic start and finish callback; T fixes the element type of the results list passed to
 * exportFinish.
 */
package com.miui.handwriting.common.listener;

import java.util.List;

public interface CommonExportProcessListener<T> {
    void exportFinish(Boolean isSuccess, List<T> results);

    void exportStart();
}
