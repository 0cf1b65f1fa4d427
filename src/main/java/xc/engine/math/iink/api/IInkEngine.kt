package xc.engine.math.iink.api

import android.content.Context





/**
 * 手写输入引擎的通用接口
 * 封装核心API，与具体引擎实现解耦
 */
interface IInkEngine {
    /**
     * 初始化引擎
     * @param context 上下文
     * @return 是否初始化成功
     */
    fun initializeEngine(context: Context): Boolean

    /**
     * 打开或创建 ent 文件
     * @param entFilePath ent 文件路径
     * @return 是否成功
     */
    fun openOrCreateForEnt(entFilePath: String): Boolean

    /**
     * 获取内容包
     * @return 内容包
     */
    fun getContentPackage(): Any?

    /**
     * 获取历史管理器
     * @return 历史管理器
     */
    fun getHistoryManager(): IHistoryManager?

    /**
     * 准备识别
     * @param context 上下文
     * @return 是否准备成功
     */
    fun prepareRecognition(context: Context): Boolean

    /**
     * 添加笔画
     * @param strokes 笔画数组
     * @return 添加后的笔画ID数组
     */
    fun addStrokes(strokes: Array<IPointerEvent>, canUndo: Boolean): Array<String>?

    /**
     * 导出
     * @param strokeIds 笔画ID数组
     * @param mimeType MIME类型
     * @return 导出数据
     */
    fun export(strokeIds: Array<String>, mimeType: String): String?

    /**
     * 撤销
     */
    fun undo()

    /**
     * 重做
     */
    fun redo()

    /**
     * 清除
     */
    fun clear()

    /**
     * 保存
     * @return 是否保存成功
     */
    fun save(): Boolean

    /**
     * 保存到临时文件
     * @return 是否保存成功
     */
    fun saveToTemp(): Boolean

    /**
     * 关闭包
     */
    fun closePackage()

    /**
     * 关闭
     */
    fun close()

    /**
     * 获取识别结果
     * @return 识别结果
     */
    fun getRecognitionResult(): String?

    /**
     * 添加监听器
     * @param listener 监听器
     */
    fun addListener(listener: IInkEditorListener)

    /**
     * 移除监听器
     * @param listener 监听器
     */
    fun removeListener(listener: IInkEditorListener)

    /**
     * 擦除
     * @param strokeIds 笔画ID数组
     */
    fun erase(strokeIds: Array<String>)

    /**
     * 替换笔画
     * @param removedStrokeIds 移除的笔画ID数组
     * @param addedStrokes 添加的笔画数组
     * @return 新增的笔画ID数组
     */
    fun replaceStrokes(removedStrokeIds: Array<String>, addedStrokes: Array<IPointerEvent>): Array<String>?

    /**
     * 创建ItemId辅助类
     * @return ItemIdHelper实例
     */
    fun createItemIdHelper(): IItemIdHelper?

    /**
     * 获取块的可用操作列表
     * @param blockId 块ID
     * @return 可用操作ID数组
     */
    fun getAvailableActions(blockId: String): Array<String>

    /**
     * 获取块的操作输出
     * @param blockId 块ID
     * @param action 操作ID
     * @param mimeType 输出类型
     * @return 操作输出结果
     */
    fun getActionOutput(blockId: String, action: String, mimeType: String): String?

    /**
     * 获取块的诊断结果
     * @param blockId 块ID
     * @param action 操作ID
     * @return 诊断结果
     */
    fun getDiagnostic(blockId: String, action: String): String?

    /**
     * 获取块的JIIX数据
     * @param blockId 块ID
     * @return JIIX数据
     */
    fun getJIIXData(blockId: String): String?

    /**
     * 设置块的JIIX数据
     * @param blockId 块ID
     * @param data JIIX数据
     */
    fun setJIIXData(blockId: String, data: String)

}
