/*
 * Turns JIIX JSON strings into Kotlin values: lists of math blocks with their ids and boxes, a
 * formatted first result of a computation, and facts about the equals sign inside one block. The
 * class holds no state, so every public call parses its string again and calls may come in any
 * order. Block-specific methods take the first element whose id matches and read its first
 * expression. parseMathNode then builds a JiixMathNode tree from the nested operands, and
 * findEqualNode and collectBaselineNumberBoundingBoxes walk that tree to place a small box just
 * right of the equals sign. The public overrides catch exceptions, log them and return an empty
 * list, null, false or an invalid result instead.
 */
package xc.engine.math.iink.data

import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject
import xc.engine.math.iink.bean.BoundingBox
import xc.engine.math.iink.bean.JiixMathNode

/**
 * JIIX数据处理器实现
 * 统一处理JIIX数据的解析、格式化等操作
 */
class JiixProcessorImpl : JiixProcessor {
    
    /**
     * 从JIIX数据中解析数学元素列表
     * 
     * @param jiixData JIIX格式的原始数据
     * @return 解析得到的数学元素列表
     */
    override fun parseMathElements(jiixData: String): List<ParsedMathElement> {
        return try {
            val data = JSONObject(jiixData)
            
            // A missing or non-array elements field is not an error here and gives an empty list,
            // whereas parseItemElements reads a missing field as a single top-level element.
            val elements = data.optJSONArray("elements") ?: return emptyList()
            
            // JSONArray不支持直接转换为Iterable，需要手动转换
            val elementsList = mutableListOf<org.json.JSONObject?>()
            for (i in 0 until elements.length()) {
                elementsList.add(elements.optJSONObject(i))
            }
            
            // Only entries whose type is exactly Math are kept, and parseSingleMathElement drops
            // those without a non-empty id. Any exception while parsing or filtering is logged and
            // turns the whole result into an empty list, so malformed input looks the same as
            // input with no math.
            elementsList
                .filter { it!!.optString("type") == "Math" }
                .mapNotNull { element ->
                    parseSingleMathElement(element!!)
                }
        } catch (e: Exception) {
            Log.e("JiixProcessor", "Failed to parse JIIX data", e)
            emptyList()
        }
    }
    
    /**
     * 解析JIIX平台返回的项目元素
     * 仅提供最小必要的信息
     * 
     * @param jiixData JIIX格式数据
     * @return 解析得到的元素列表，解析失败时返回null
     */
    override fun parseItemElements(jiixData: String): List<ParsedMathElement>? {
        return try {
            // 解析JIIX数据，提取元素信息
            val data = JSONObject(jiixData)
            
            // Unlike parseMathElements, input without an elements field is read as one element
            // with no check of its type, so a bare element object still yields a one-item list
            // when it has an id.
            if (!data.has("elements")) {
                // 没有elements字段时，把顶层当作单个元素解析
                val element = parseSingleMathElement(data)
                return if (element != null) listOf(element) else emptyList()
            }
            
            val elements = data.optJSONArray("elements") ?: return emptyList()
            
            // JSONArray不支持直接转换为Iterable，需要手动转换
            val elementsList = mutableListOf<org.json.JSONObject?>()
            for (i in 0 until elements.length()) {
                elementsList.add(elements.optJSONObject(i))
            }
            
            // On failure this returns null rather than an empty list, which lets callers tell
            // unparseable data apart from data with no Math elements.
            elementsList
                .filter { it!!.optString("type") == "Math" }
                .mapNotNull { element ->
                    parseSingleMathElement(element!!)
                }
        } catch (e: Exception) {
            Log.e("JiixProcessor", "Failed to parse JIIX data", e)
            null
        }
    }
    
    /**
     * 从计算结果JSON中提取和格式化结果
     * 
     * @param resultData 计算结果的原始JSON数据
     * @return 计算结果对象
     */
    override fun parseAndFormatResult(resultData: String): ParsedComputationResult {
        return try {
            val data = JSONObject(resultData)
            val expressions = data.optJSONArray("expressions")
            
            // Only the first expression is read, and exact-value wins over value. When neither key
            // exists, the empty string passes through formatNumber unchanged, so the result is
            // empty but still marked valid.
            if (expressions != null && expressions.length() > 0) {
                val result = expressions.getJSONObject(0)
                val rawResult = result.optString("exact-value", result.optString("value", ""))
                val formattedResult = formatNumber(rawResult)
                
                ParsedComputationResult(formattedResult, true)
            } else {
                ParsedComputationResult("", false)
            }
        } catch (e: Exception) {
            // A malformed string, or a first expression that is not an object, lands here and
            // yields an empty, invalid result.
            Log.e("JiixProcessor", "Failed to parse computation result", e)
            ParsedComputationResult("", false)
        }
    }
    
    /**
     * 解析单个数学元素
     */
    private fun parseSingleMathElement(element: JSONObject): ParsedMathElement? {
        return try {
            val blockId = element.optString("id")
            // optString gives an empty string when id is missing, so such elements are skipped. A
            // missing bounding box does not skip the element; it only leaves the box null.
            if (blockId.isEmpty()) return null
            
            ParsedMathElement(
                blockId = blockId,
                boundingBox = parseBoundingBox(element)
            )
        } catch (e: Exception) {
            Log.e("JiixProcessor", "Failed to parse math element", e)
            null
        }
    }
    

    
    /**
     * 构建数学表达式字符串
     */
    private fun buildExpressionString(element: JSONObject): String {
        return try {
            val expressions = element.optJSONArray("expressions")
            val sb = StringBuilder()
            
            // 遍历表达式中的每个元素，只拼接数字、运算符、符号
            expressions?.let {
                for (i in 0 until it.length()) {
                    val expr = it.optJSONObject(i)
                    expr?.let { exprObj ->
                        val type = exprObj.optString("type")
                        val value = exprObj.optString("value")
                        
                        // 只添加number、operator、symbol类型的值
                        if (type in setOf("number", "operator", "symbol")) {
                            sb.append(value)
                        }
                    }
                }
            }
            
            sb.toString()
        } catch (e: Exception) {
            Log.e("JiixProcessor", "Failed to build expression", e)
            ""
        }
    }
    
    /**
     * 解析边界框信息
     */
    private fun parseBoundingBox(element: JSONObject): BoundingBox? {
        return try {
            // A box is built only when the key exists. A value that is not an object makes
            // getJSONObject throw, which yields null, and any missing coordinate defaults to 0.
            if (element.has("bounding-box")) {
                val boxObj = element.getJSONObject("bounding-box")
                BoundingBox(
                    x = boxObj.optDouble("x", 0.0).toFloat(),
                    y = boxObj.optDouble("y", 0.0).toFloat(),
                    width = boxObj.optDouble("width", 0.0).toFloat(),
                    height = boxObj.optDouble("height", 0.0).toFloat()
                )
            } else null
        } catch (e: Exception) {
            Log.e("JiixProcessor", "Failed to parse bounding box", e)
            null
        }
    }
    
    /**
     * 格式化数字结果，较大的数使用科学计数法
     */
    private fun formatNumber(value: String): String {
        // Strings that do not parse as numbers are returned exactly as given.
        val doubleValue = value.toDoubleOrNull() ?: return value
        
        // Example: 12345678 formats as 1.23457E7, becomes 1.23457e7, and then 1.23457e+7 once the
        // regex inserts the plus sign. The exponent is never negative here because the magnitude
        // is at least 1e7. Smaller values are rounded half-up to five decimals and stripped, so
        // 3.14159265 gives 3.14159, 100.0 gives 100 through toPlainString, and 0.000001 gives 0.
        // NaN makes BigDecimal.valueOf throw, which parseAndFormatResult catches.
        return when {
            // 对于绝对值较大的数（1e7 及以上），使用科学计数法
            abs(doubleValue) >= 1e7 -> {
                // 尾数最多保留5位小数，指数写成 e+N 的形式
                DecimalFormat("0.#####E0", DecimalFormatSymbols(Locale.ROOT)).format(doubleValue).replace("E", "e").replace(Regex("e(\\d+)$"), "e+$1")
            }
            
            // 对于普通数字，直接显示值
            else -> {
                // 使用5位小数精度，去除尾随零，保持普通数字格式
                BigDecimal.valueOf(doubleValue)
                    .setScale(5, RoundingMode.HALF_UP)
                    .stripTrailingZeros()
                    .toPlainString()
            }
        }
    }

    /**
     * 解析MathNode
     */
    fun parseMathNode(json: JSONObject?): JiixMathNode? {
        if (json == null) return null
        // The null fallback leaves type and label null when the key is absent.
        val type = json.optString("type", null)
        val label = json.optString("label", null)
        val boundingBox = parseBoundingBox(json)
        // Operands are null when there is no operands array, but an empty list when the array is
        // empty. Entries that are not objects are dropped, so the remaining operands shift to
        // lower positions.
        val operandsJson = json.optJSONArray("operands")
        val operands = operandsJson?.let {
            (0 until it.length()).mapNotNull { i -> parseMathNode(it.optJSONObject(i)) }
        }
        return JiixMathNode(
            type = type,
            label = label,
            operands = operands,
            boundingBox = boundingBox
        )
    }

    /**
     * 递归收集所有数字和变量节点的 boundingBox
     */
    private fun collectBaselineNumberBoundingBoxes(node: JiixMathNode?): List<BoundingBox> {
        val result = mutableListOf<BoundingBox>()
        if (node == null) return result
        val bbox = node.boundingBox
        // A number or variable node adds its own box, and its children are still searched
        // afterwards.
        if ((node.type == "number" || node.type == "variable") && bbox != null) {
            result.add(bbox)
        }
        // power节点只收集底数（第一个operand），忽略指数
        if (node.type == "power" && node.operands?.isNotEmpty() == true) {
            result.addAll(collectBaselineNumberBoundingBoxes(node.operands[0]))
        } else {
            node.operands?.forEach { result.addAll(collectBaselineNumberBoundingBoxes(it)) }
        }
        return result
    }

    /**
     * 递归查找等号节点
     */
    fun findEqualNode(node: JiixMathNode?): JiixMathNode? {
        if (node == null) return null
        // The search is depth-first in operand order and returns the first = node that has a box.
        // An = node without a box is passed over, but its operands are still searched.
        if (node.type == "=" && node.boundingBox != null) return node
        node.operands?.forEach { 
            val found = findEqualNode(it)
            if (found != null) return found
        }
        return null
    }

    /**
     * 基于JIIX数据生成智能对齐的边界框（用于补充输入窗口）
     * @param jiixData JIIX数据
     * @param blockId 块ID
     * @return 智能对齐的边界框；没有等号时返回正文的边界框，出错时返回null
     */
    override fun getSmartAlignedBoundingBox(jiixData: String, blockId: String): BoundingBox? {
        try {
            Log.d("SmartBBox", "blockId=$blockId")
            // 解析JIIX数据，获取main节点
            val jiixJson = JSONObject(jiixData)
            val elements = jiixJson.optJSONArray("elements")
            // Only the first element with this id that has a non-empty expressions array is used,
            // and its first expression becomes the root. When none matches, mainJson stays null,
            // parseMathNode returns null, and the method ends with null through the fallback
            // below.
            var mainJson: JSONObject? = null
            if (elements != null) {
                for (i in 0 until elements.length()) {
                    val el = elements.optJSONObject(i)
                    if (el != null && el.optString("id") == blockId) {
                        val expressions = el.optJSONArray("expressions")
                        if (expressions != null && expressions.length() > 0) {
                            mainJson = expressions.optJSONObject(0)
                            break
                        }
                    }
                }
            }
            Log.d("SmartBBox", "exprJson=$mainJson")
            val jiixMathNode: JiixMathNode? = parseMathNode(mainJson)
            Log.d("SmartBBox", "jiixMathNode=$jiixMathNode")
            
            // 找到等号节点
            val eqNode = findEqualNode(jiixMathNode)
            Log.d("SmartBBox", "eqNode=$eqNode")
            
            // Without a usable equals sign, the box of the whole expression root is returned, and
            // that box may itself be null.
            val eqBbox = eqNode?.boundingBox ?: run {
                Log.d("SmartBBox", "fallback to main bbox: ${jiixMathNode?.boundingBox}")
                return jiixMathNode?.boundingBox
            }

            // 计算左侧正文字符高度（中间数字高度）
            val lhs = eqNode.operands?.getOrNull(0)
            Log.d("SmartBBox", "lhs=$lhs")
            // mainHeight is the height of the equals sign's left operand, or 0 when that operand
            // has no box.
            val mainHeight = lhs?.boundingBox?.height ?: 0f
            val numberBboxes = collectBaselineNumberBoundingBoxes(lhs)
            Log.d("SmartBBox", "numberBboxes=$numberBboxes")
            
            // 补充输入窗口高度：取左侧数字节点高度的平均值，没有数字节点时取正文字符高度的一半
            val height = when {
                // Height falls back in this order: the average number height, or half of
                // mainHeight when there are no numbers; then the equals height, mainHeight and
                // finally 30, each used once every earlier value is 1 or less. The final height is
                // therefore always above 1.
                numberBboxes.isNotEmpty() -> numberBboxes.map { it.height }.average().toFloat()
                else -> mainHeight / 2
            }.let {
                Log.d("SmartBBox", "avgHeight=$it, mainHeight=$mainHeight")
                if (it > 1) it
                // 依次采用等号高度、正文字符高度，或者默认高度
                else if (eqBbox.height > 1) eqBbox.height
                else if (mainHeight > 1) mainHeight
                else 30f // 默认高度
            }

            // 补充输入窗口宽度：默认height的0.6倍，不大于1时取默认宽度
            val width = (height * 0.6f).let { 
                // Because height is above 1, the width is above 0.6, and the 18 fallback applies
                // only when height is at most about 1.67.
                if (it > 1) it
                else 18f // 默认宽度
            }

            // 补充输入窗口y坐标：设置为bbox的中部位置
            val pointY = (eqBbox.y + eqBbox.height / 2 - height / 2)

            // 补充输入窗口x坐标：设置为等号右侧
            val estimateSpace = min(eqBbox.width, eqBbox.height) * 0.5f
            // Worked example: an equals box at x=100, y=50 with width 20 and height 10, plus
            // number heights 30 and 34, gives height 32 and width 19.2. The y value is 50 + 5 - 16
            // = 39, which lines up both centres. A gap of min(20, 10) * 0.5 = 5 puts x at 100 + 20
            // + 5 = 125.
            val pointX = eqBbox.x + eqBbox.width + estimateSpace

            Log.d("SmartBBox", "final bbox: x=$pointX, y=$pointY, width=$width, height=$height (center aligned) estimateSpace=$estimateSpace")
            
            return BoundingBox(pointX, pointY, width, height)
        } catch (e: Exception) {
            Log.e("JiixProcessor", "getSmartAlignedBoundingBox error: ${e.message}")
        }
        return null
    }

    /**
     * 获取整个公式的边界框（用于DISPLAY_BLOCK_BASED模式）
     * @param jiixData JIIX数据
     * @param blockId 块ID
     * @return 整个公式的边界框，失败时返回null
     */
    override fun getFormulaBoundingBox(jiixData: String, blockId: String): BoundingBox? {
        try {
            val jiixJson = JSONObject(jiixData)
            val elements = jiixJson.optJSONArray("elements")
            
            if (elements != null) {
                for (i in 0 until elements.length()) {
                    val element = elements.optJSONObject(i)
                    if (element != null && element.optString("id") == blockId) {
                        // The first element with a matching id decides the answer, even when it
                        // has no bounding box and null comes back.
                        return parseBoundingBox(element)
                    }
                }
            }
            
            Log.d("FormulaBBox", "No formula bbox found for blockId=$blockId")
            return null
        } catch (e: Exception) {
            Log.e("JiixProcessor", "getFormulaBoundingBox error: ${e.message}")
            return null
        }
    }

    /**
     * 判断JIIX数据中是否包含等号
     * @param jiixData JIIX数据
     * @param blockId 块ID
     * @return 是否包含等号
     */
    override fun containsEqualSign(jiixData: String, blockId: String): Boolean {
        try {
            val jiixJson = JSONObject(jiixData)
            val elements = jiixJson.optJSONArray("elements")
            var mainJson: JSONObject? = null
            if (elements != null) {
                for (i in 0 until elements.length()) {
                    val el = elements.optJSONObject(i)
                    if (el != null && el.optString("id") == blockId) {
                        val expressions = el.optJSONArray("expressions")
                        if (expressions != null && expressions.length() > 0) {
                            mainJson = expressions.optJSONObject(0)
                            break
                        }
                    }
                }
            }
            val jiixMathNode: JiixMathNode? = parseMathNode(mainJson)
            val eqNode = findEqualNode(jiixMathNode)
            // findEqualNode ignores = nodes without a bounding box, so an equals sign lacking one
            // counts as absent here, while getEqualSignStrokeIds would still find it.
            return eqNode != null
        } catch (e: Exception) {
            Log.e("JiixProcessor", "containsEqualSign error: ${e.message}")
            return false
        }
    }

    /**
     * Walks the raw JSON rather than a JiixMathNode tree, so the equals sign needs no bounding box
     * here. The root expression is checked first, then its operands depth-first. Blank input, a
     * missing block or expression, no equals sign, or fewer than two stroke ids all give null.
     */
    override fun getEqualSignStrokeIds(jiixData: String, blockId: String): List<String>? {
        try {
            if (jiixData.isBlank() || blockId.isBlank()) {
                Log.w("JiixProcessor", "getEqualSignStrokeIds: empty jiixData or blockId")
                return null
            }
            
            // 解析JIIX数据
            val jiixJson = JSONObject(jiixData)
            val elements = jiixJson.optJSONArray("elements") ?: run {
                Log.w("JiixProcessor", "getEqualSignStrokeIds: no elements found")
                return null
            }
            
            // 查找目标块的表达式
            var mainExpression: JSONObject? = null
            for (i in 0 until elements.length()) {
                val element = elements.optJSONObject(i)
                // A null entry gives a null id, which cannot equal blockId, so the smart cast to a
                // non-null element on the next line holds.
                if (element?.optString("id") == blockId) {
                    val expressions = element.optJSONArray("expressions")
                    if (expressions != null && expressions.length() > 0) {
                        mainExpression = expressions.optJSONObject(0)
                        break
                    }
                }
            }
            
            if (mainExpression == null) {
                Log.w("JiixProcessor", "getEqualSignStrokeIds: no expression found for blockId=$blockId")
                return null
            }
            
            // 查找等号项
            val equalSignItem = if (mainExpression.optString("type") == "=") {
                mainExpression
            } else {
                findEqualItemInOperands(mainExpression)
            }
            
            if (equalSignItem == null) {
                Log.d("JiixProcessor", "getEqualSignStrokeIds: no equal sign found for blockId=$blockId")
                return null
            }
            
            // 提取等号组成元素的strokeId
            return extractStrokeIdsFromEqualItem(equalSignItem)
            
        } catch (e: Exception) {
            Log.e("JiixProcessor", "getEqualSignStrokeIds error: ${e.message}", e)
            return null
        }
    }
    
    /**
     * 在operands中查找等号项
     */
    private fun findEqualItemInOperands(json: JSONObject?): JSONObject? {
        if (json == null) return null
        
        val operands = json.optJSONArray("operands") ?: return null
        
        // The node passed in is not tested itself, only its operands, each checked before its own
        // children; the caller tests the root separately.
        for (i in 0 until operands.length()) {
            val operand = operands.optJSONObject(i)
            if (operand != null) {
                // 检查当前项是否为等号
                if (operand.optString("type") == "=") {
                    return operand
                }
                
                // 递归查找子项
                val found = findEqualItemInOperands(operand)
                if (found != null) {
                    return found
                }
            }
        }
        
        return null
    }
    
    /**
     * 从等号项中提取strokeId列表
     */
    private fun extractStrokeIdsFromEqualItem(equalItem: JSONObject): List<String>? {
        val items = equalItem.optJSONArray("items")
        
        if (items == null) {
            Log.w("JiixProcessor", "extractStrokeIdsFromEqualItem: no items found in equal sign")
            return null
        }
        
        if (items.length() == 0) {
            Log.w("JiixProcessor", "extractStrokeIdsFromEqualItem: items array is empty")
            return null
        }
        
        val strokeIds = mutableListOf<String>()
        
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i)
            // Only items typed stroke with a non-empty id count, and they are kept in array order.
            if (item != null && item.optString("type") == "stroke") {
                val strokeId = item.optString("id", "")
                if (strokeId.isNotEmpty()) {
                    strokeIds.add(strokeId)
                }
            }
        }
        
        if (strokeIds.size < 2) {
            Log.w("JiixProcessor", "extractStrokeIdsFromEqualItem: found ${strokeIds.size} strokes, need at least 2")
            return null
        }
        
        // At least two ids are required. With more than two, the first two in array order are
        // returned; for example, three strokes give the first and second.
        return if (strokeIds.size == 2) strokeIds else strokeIds.take(2)
    }
}
