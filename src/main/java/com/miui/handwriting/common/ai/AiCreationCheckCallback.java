/*
 * Callback that receives a single boolean saying whether AI creation may go ahead.
 */
package com.miui.handwriting.common.ai;

interface AiCreationCheckCallback {
    void onAiCreationCheckResult(boolean canCreateAi);
}
