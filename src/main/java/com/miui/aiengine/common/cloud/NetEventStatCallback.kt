package com.miui.aiengine.common.cloud

/**
 * Receives statistics about successful and failed network requests.
 */
interface NetEventStatCallback {
    /**
     * Both parameters are nullable, so implementations must tolerate a null stat object.
     */
    fun onAddNetSuccessEvent(successStatParam: NetSuccessStatParam?)
    fun onAddNetFailedEvent(failedStatParam: NetFailedStatParam?)
}
