/*
 * Contract for editor background tasks: shared timing constants and restoreAndCancel, which
 * DataHtmlParseTask implements.
 */
package com.miui.richeditor;

public interface IEditorBgTask {

    final int WAIT_FOR_ANIM_END_THRESHOLD = 1000;

    final int TASK_POST_DELAY = 100;

    void restoreAndCancel();
}
