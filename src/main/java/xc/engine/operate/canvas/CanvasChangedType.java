package xc.engine.operate.canvas;

/**
 * canvas 内容改变类型
 *
 */
public class CanvasChangedType
{
/**
 * view 需要刷新
 */
public final static int
VIEW_INVALIDATE=11;
/**
 * 显示范围发生了变化
 */
public final static int
VISIBLE_SIZE_CHANGED=12;
/**
 * 打开完毕
 */
public final static int
LOAD_DATA_FINISH=13;
/**
 * 清除完毕
 */
public final static int
CLEAR_DATA_FINISH=14;
}
