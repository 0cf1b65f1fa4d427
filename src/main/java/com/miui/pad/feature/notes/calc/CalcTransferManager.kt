/*
 * Process-wide singleton that tracks whether a calculator screen is alive, keyed by the hash code
 * of the last one created. It keeps a single listener. Registering that listener fires it at once
 * if nothing is active, and a matching destroy fires it later.
 */
package com.miui.pad.feature.notes.calc

class CalcTransferManager private constructor() {
    private var mLastHashCode: Int = 0
    private var mCalActive: Boolean = false
    private var mListener: CalcLifeListener? = null

    fun interface CalcLifeListener {
        fun onCalcDestroy()
    }

    fun calcCreate(hashCode: Int) {
        mCalActive = true
        mLastHashCode = hashCode
    }

    fun calcDestroy(hashCode: Int) {
        // A destroy from an older instance, arriving after a newer calcCreate, does not match and
        // leaves the state active.
        if (mLastHashCode == hashCode) {
            mCalActive = false
            mListener?.onCalcDestroy()
        }
    }

    fun getCalcStatus(listener: CalcLifeListener) {
        // Replaces any earlier listener. Only the most recent registrant gets later callbacks.
        mListener = listener
        if (!mCalActive && listener != null) {
            listener.onCalcDestroy()
        }
    }

    fun removeListener() {
        mListener = null
    }

    companion object {
        val instance: CalcTransferManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CalcTransferManager()
        }
    }
}
