package files

import appcontext.AppContextHolder
import java.io.File
import xc.engine.utils.FileUtil

/**
 * Where a creation's files lie: one directory per creation id under the app's "creation" files
 * directory, holding its multi_page_ent.ent.
 */
object CreationPaths {

    @JvmStatic
    fun getDirPath(creationId: String): String =
        File(AppContextHolder.getAppContext().getExternalFilesDir("creation"), creationId).absolutePath

    @JvmStatic
    fun getFilePath(creationId: String): String =
        File(getDirPath(creationId), FileUtil.DEFAULT_ENT_NAME).absolutePath
}
