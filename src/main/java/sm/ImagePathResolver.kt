package sm

import android.content.Context
import java.io.File

/**
 * Where the file of an image link (https://com.miui.notes/image/<id>) lies under filesDir: a
 * restored or shared image under images/ by its name, an older note's image under attachment/ by its id.
 */
object ImagePathResolver {

    fun candidateRelativePaths(imageId: String): List<String> =
        listOf("images/$imageId", "attachment/$imageId")

    fun resolveImageFile(context: Context, imageId: String): File? =
        candidateRelativePaths(imageId).map { File(context.filesDir, it) }.firstOrNull { it.isFile }
}
