/*
 * Parses the toolbar configuration from a bundled JSON asset and maps numeric show types onto view
 * visibility. toolbarConfig stays null until initConfig has run successfully.
 */
package com.miui.handwriting.common.config

import android.content.Context
import android.util.Log
import android.view.View
import com.google.gson.Gson
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset

object CommonConfig {

    var toolbarConfig: ToolbarConfig? = null
        private set
    private var gson = Gson()

    private const val TAG = "CommonConfig"
    private const val TOOLBAR_CONFIG = "config-handwriting-toolbar.json"

    /**
     * A value of 0 shows the view, 1 hides it but keeps its layout space, and 2 removes it from
     * layout; any other value leaves visibility unchanged.
     */
    fun showViewByConfig(showType: Int, view: View) {
        when (showType) {
            0 -> view.visibility = View.VISIBLE
            1 -> view.visibility = View.INVISIBLE
            2 -> view.visibility = View.GONE
            else -> {}
        }
    }

    @Throws(IOException::class)
    fun initConfig(context: Context) {
        try {
            // The use block closes the asset stream even if parsing throws.
            context.assets.open(TOOLBAR_CONFIG).use { inputStream ->
                val reader =
                    InputStreamReader(inputStream, Charset.forName(Charsets.UTF_8.toString()))
                toolbarConfig = gson.fromJson(reader, ToolbarConfig::class.java)
            }
        } catch (e: Error) {
            Log.e(TAG, "get assets fail: $e")
        }
    }
}
