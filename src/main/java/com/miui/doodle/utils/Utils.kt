/*
 * Helpers for a doodle feature: they launch gallery or image-picker activities, show and hide the
 * soft keyboard, read image dimensions and folder names from URIs, and manage the doodle cache
 * folders and file copies. Each launch helper first targets the gallery package and uses
 * checkIntent to see whether any activity resolves the intent; if none does, it drops the package
 * so any matching app can answer. The cache helpers take their folders from DoodleCacheManager,
 * create them on demand, and empty them through a recursive delete.
 */
package com.miui.doodle.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale
import miuix.core.util.IOUtils

@Suppress("unused")
object Utils {

    private const val TAG = "libDoodle:Utils"
    /**
     * Extra key carrying how many images the picker may return; the one-argument selectImage
     * overload sends KEY_PICK_LIMITED_NUMBER, which is 10.
     */
    private const val KEY_PICK_UPPER_BOUND = "pick-upper-bound"
    private const val KEY_PICK_LIMITED_NUMBER = 10

    private const val GALLERY_PKG_NAME = "com.miui.gallery"
    private const val ACTION_GALLERY_ALBUM = "com.miui.gallery.action.VIEW_ALBUM"

    fun selectImage(fragment: Fragment, requestCode: Int) {
        selectImage(fragment, KEY_PICK_LIMITED_NUMBER, requestCode)
    }

    fun selectImage(fragment: Fragment, limitedNumber: Int, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        intent.putExtra(KEY_PICK_UPPER_BOUND, limitedNumber)
        intent.type = "image/*"
        intent.setPackage(GALLERY_PKG_NAME)
        // Clearing the package widens the pick to any app that handles image picks, so the request
        // still starts when the gallery cannot serve it.
        if (!checkIntent(fragment.context, intent)) {
            intent.setPackage(null)
        }
        fragment.startActivityForResult(intent, requestCode)
    }

    fun openGallery(activity: Activity) {
        val intent = Intent(ACTION_GALLERY_ALBUM)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setPackage(GALLERY_PKG_NAME)
        // If the gallery has no album activity, the package is dropped and the action becomes an
        // image content request with an openable category instead.
        if (!checkIntent(activity, intent)) {
            intent.setPackage(null)
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
        }
        activity.startActivity(intent)
    }

    /**
     * Returns false for a null context or intent, and true only when at least one activity
     * resolves the intent.
     */
    private fun checkIntent(context: Context?, intent: Intent?): Boolean {
        return if (context == null || intent == null) {
            false
        } else context.packageManager.queryIntentActivities(intent, 0).size > 0
    }

    fun showSoftInput(view: View, force: Boolean) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED is used when force is true; otherwise SHOW_IMPLICIT asks for the keyboard
        // without forcing it.
        imm.showSoftInput(view, if (force) InputMethodManager.SHOW_FORCED else InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden by the window token of the view, so the view must be attached to
        // a window.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun parseUpperFolder(uri: Uri): String? {
        val encodedPath = uri.encodedPath ?: return null
        val delimiter = "/"
        val builder = StringBuilder()
        val parts =
            encodedPath.split(delimiter.toRegex()).toTypedArray()
        if (parts.size >= 3) {
            val parent = parts[parts.size - 3]
            builder.append(parent).append(delimiter)
        }
        if (parts.size >= 2) {
            val parent = parts[parts.size - 2]
            builder.append(parent)
        } else {
            return null
        }
        return builder.toString()
    }

    @JvmStatic
    fun getBitMapOptions(context: Context, uri: Uri?): BitmapFactory.Options? {
        var stream: InputStream? = null
        try {
            stream = context.contentResolver.openInputStream(uri!!)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(stream, null, options)
            return if (options.outHeight <= 0 || options.outWidth <= 0) {
                null
            } else options
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } finally {
            IOUtils.closeQuietly(stream)
        }
        return null
    }

    fun getDoodleCacheDir(): File {
        // The folder is created on demand, so callers can write to the returned File right away.
        if (!DoodleCacheManager.cacheDir?.exists()!!) {
            DoodleCacheManager.cacheDir!!.mkdirs()
        }
        return DoodleCacheManager.cacheDir!!
    }

    fun getDoodlePreloadCacheDir(): File {
        if (!DoodleCacheManager.cachePreDir?.exists()!!) {
            DoodleCacheManager.cachePreDir!!.mkdirs()
        }
        return DoodleCacheManager.cachePreDir!!
    }

    fun clearDoodleCacheDir() {
        val cacheDir = getDoodleCacheDir()
        clearFilesInFolder(cacheDir)
    }

    fun clearDoodlePreloadCacheDir() {
        val cacheDir = getDoodlePreloadCacheDir()
        clearFilesInFolder(cacheDir)
    }

    /**
     * Empties the folder but keeps the folder itself. Subfolders are removed completely. A null,
     * missing or non-directory argument does nothing.
     */
    fun clearFilesInFolder(cacheDir: File?) {
        if (cacheDir == null) {
            return
        }
        if (!cacheDir.exists() || !cacheDir.isDirectory) {
            return
        }
        val files = cacheDir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isFile) {
                    file.delete()
                } else {
                    clearFilesAndFolderByFolder(file)
                }
            }
        }
    }

    /**
     * Children are deleted before dir itself because File.delete fails on a directory that is not
     * empty.
     */
    fun clearFilesAndFolderByFolder(dir: File) {
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isFile) {
                    file.delete() // 删除所有文件
                } else {
                    clearFilesAndFolderByFolder(file)
                }
            }
        }
        dir.delete() // 删除所有文件夹
    }

    /**
     * Copies in 1 KB chunks and returns the new File, or null when the source is missing, is not a
     * file or cannot be read. On an exception, any partly written target is closed and deleted,
     * and null is returned.
     */
    fun copyFile(oldPath: String, newPath: String): File? {
        var inStream: InputStream? = null
        var fs: FileOutputStream? = null
        try {
            val oldFile = File(oldPath)
            when {
                !oldFile.exists() -> {
                    Log.e("Utils", "copyFile:  oldFile not exist.")
                    return null
                }
                !oldFile.isFile -> {
                    Log.e("Utils", "copyFile:  oldFile not file.")
                    return null
                }
                !oldFile.canRead() -> {
                    Log.e("Utils", "copyFile:  oldFile cannot read.")
                    return null
                }
            }
            inStream = FileInputStream(oldPath)
            fs = FileOutputStream(newPath)
            val buffer = ByteArray(1024)
            var byteRead: Int
            while (-1 != inStream.read(buffer).also { byteRead = it }) {
                fs.write(buffer, 0, byteRead)
            }
            inStream.close()
            fs.flush()
            fs.close()
            return File(newPath)
        } catch (e: Exception) {
            Log.e("Utils", "copyFile:  copy failed.", e)
            if (fs != null) {
                IOUtils.closeQuietly(fs)
                File(newPath).delete()
            }
        } finally {
            IOUtils.closeQuietly(inStream)
            IOUtils.closeQuietly(fs)
        }
        return null
    }

    /**
     * Reads the direction from the default locale, so it follows the system language rather than
     * any view's layout direction.
     */
    fun isRTL(): Boolean {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }
}
