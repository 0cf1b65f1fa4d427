/*
 * Turns JIIX text into parsed math elements, bounding boxes and equal-sign checks. The per-block
 * lookups are selected by block id.
 */
package xc.engine.math.iink.data

import xc.engine.math.iink.bean.BoundingBox

interface JiixProcessor {
    fun parseMathElements(jiixData: String): List<ParsedMathElement>
    /**
     * Unlike parseMathElements, this may return null instead of a list.
     */
    fun parseItemElements(jiixData: String): List<ParsedMathElement>?
    fun getEqualSignStrokeIds(jiixData: String, blockId: String): List<String>?
    fun getFormulaBoundingBox(jiixData: String, blockId: String): BoundingBox?
    fun containsEqualSign(jiixData: String, blockId: String): Boolean
    fun getSmartAlignedBoundingBox(jiixData: String, blockId: String): BoundingBox?
    fun parseAndFormatResult(resultData: String): ParsedComputationResult
}
