package base

/**
 * The base of the notes screens: the app's [com.miui.common.base.BaseActivity]. The number names the screen
 * that extends it.
 */
open class BaseActivity(val screenId: Int = 0) : com.miui.common.base.BaseActivity()
