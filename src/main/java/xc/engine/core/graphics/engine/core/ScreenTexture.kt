/*
 * Holds a pooled texture's id and pixel size. It is valid only when all three are positive, so the
 * default means no texture, and compareTo orders by texId alone.
 */
package xc.engine.core.graphics.engine.core

data class ScreenTexture(
    val texId: Int = 0,
    val width: Int = 0,
    val height: Int = 0
): Comparable<ScreenTexture>
{
    constructor(other: ScreenTexture) : this(other.texId, other.width, other.height)

    fun isValid(): Boolean {
        return texId > 0 && width > 0 && height > 0
    }

    fun isNotValid(): Boolean {
        return !isValid()
    }

    override fun compareTo(other: ScreenTexture): Int {
        return texId.compareTo(other.texId)
    }

}
