/*
 * Listener that receives each MathResult, plus a separate delete request.
 */
package xc.engine.math.iink.callback

import xc.engine.math.iink.bean.MathResult

interface MathResultCallback {
    fun onMathResult(mathResult: MathResult)
    fun doDelete()
}
