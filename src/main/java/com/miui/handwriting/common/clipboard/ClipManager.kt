/*
 * Handles clipboard and drag-and-drop data for the handwriting app: it copies text or a rendered
 * bitmap to the system clipboard, checks whether the current clip holds something pasteable, and
 * turns clipboard or dropped images into local file paths. isContainContent inspects the primary
 * clip and records either a content Uri or the first HTML img src in the shared uri and onlineUri
 * fields; the setters keep at most one of the two non-null. getCopyPath, isNeedNetwork and
 * isPasteFromLocal only read those fields, so isContainContent must run before them. mTimeStamp
 * records this object's last image copy so isPasteFromLocal can compare it with the clip's own
 * timestamp.
 */
package com.miui.handwriting.common.clipboard

import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.DragEvent
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.view.DragAndDropPermissionsCompat

import com.bumptech.glide.Glide
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.libhandwritingpage.newbean.beanSelect.SelectCopyBean

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import miuix.core.util.SystemProperties
import miuix.util.Patterns

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor

import xc.engine.utils.FileUtil

object ClipManager {
    private const val TAG: String = "ClipUtils"
    private const val PROVIDER_CLIP = "com.miui.notes.cliputils"

    var uri: Uri? = null
    var onlineUri: String? = null
    /**
     * Set only after copyContentToSuperClipboard places a clip; isPasteFromLocal treats a clip
     * whose description timestamp is not newer than this value as one produced here.
     */
    var mTimeStamp: Long = 0

    var pageCopyData: SelectCopyBean? = null

    private fun setMyUri(uri: Uri) {
        this.uri = uri
        this.onlineUri = null
    }

    private fun setMyOnlineUri(onlineUri: String) {
        uri = null
        this.onlineUri = onlineUri
    }

    private fun clearUri() {
        uri = null
        onlineUri = null
    }

    /**
     * Only the exact property value "1" counts as support; an unset property falls back to "0" and
     * gives false.
     */
    @JvmStatic
    fun isSupportSuperClipboard(): Boolean {
        return SystemProperties.get(
            "persist.sys.support_super_clipboard", "0"
        ) == "1"
    }

    /**
     * The first argument of newPlainText is the clip label, and the text/plain MIME type comes
     * from newPlainText itself. The clip is set on the calling thread, while the toast is posted
     * to the main dispatcher.
     */
    @JvmStatic
    fun copyContentToClipboard(content: String, context: Context) {
        val cm =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text/plain", content))
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(
                context,
                com.miui.creation.common.R.string.creation_toast_add_to_clip,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A null bitmap does nothing. Otherwise the bitmap is written as a JPEG named by the current
     * millis in the app's external Pictures folder, exposed through a FileProvider content Uri
     * under PROVIDER_CLIP, and placed as the primary clip. The toast is made on the calling
     * thread, so this expects a thread with a Looper.
     */
    @JvmStatic
    fun copyContentToSuperClipboard(mBitmap: Bitmap?, context: Context) {
        if (null != mBitmap) {
            val currentTime = System.currentTimeMillis()
            val mClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val picDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            Log.i(TAG, "copyContentToSuperClipboard AUTHORITY=$PROVIDER_CLIP, picDir=$picDir")
            // With currentTime 5000 the file is "<picDir>/5000.jpg".
            val path = "$picDir/$currentTime.jpg"

            // Pruning runs first, and it only removes names strictly below currentTime, so earlier
            // copies go away before the new file is written.
            deleteImage(picDir, currentTime)
            saveImage(path, mBitmap)

            val targetFile = File(path)
            // saveImage swallows its errors, so a missing file is the only failure signal; in that
            // case no clip is set and mTimeStamp stays unchanged.
            val targetUri = if (targetFile.exists()) {
                FileProvider.getUriForFile(context, PROVIDER_CLIP, targetFile)
            } else {
                Log.i(TAG, "copyContentToSuperClipboard $targetFile is not exist")
                null
            }

            if (null != targetUri) {
                Log.i(
                    TAG,
                    "copyContentToSuperClipboard  uri type=" + context.contentResolver.getType(
                        targetUri
                    )
                )
                // "image/jpg" is the clip label; the MIME type list comes from the resolver's type
                // for the provider Uri.
                val description = ClipDescription(
                    "image/jpg",
                    arrayOf(context.contentResolver.getType(targetUri))
                )
                val item = ClipData.Item(targetUri)
                mClipboard.setPrimaryClip(ClipData(description, item))
                mTimeStamp = System.currentTimeMillis()
                Toast.makeText(
                    context,
                    context.resources.getString(com.miui.creation.common.R.string.creation_toast_add_to_clip),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * A name counts as expired when, after stripping its last ".jpg", it parses as a Long below
     * currentTime. With currentTime 5000, "4000.jpg" and a bare "3000" are deleted, while
     * "5000.jpg" and "note.png" are kept, because substringBeforeLast returns the whole name when
     * ".jpg" is absent.
     */
    @JvmStatic
    private fun deleteImage(picDir: File?, currentTime: Long) {
        if (null != picDir && picDir.exists()) {
            val files = picDir.listFiles()
            if (null != files) {
                for (file in files) {
                    if (null != file && file.exists()) {
                        val name = file.name
                        Log.i(TAG, "deleteImage file.name=$name")
                        val times: Long? =
                            name.substringBeforeLast(".jpg").toLongOrNull()
                        val isExpired = times != null && times < currentTime
                        if (isExpired) {
                            file.delete()
                        }
                    }
                }
            }
        }

    }


    /**
     * The bitmap is drawn over an opaque white ARGB_8888 copy, so transparent pixels come out
     * white in the alpha-less JPEG. Quality is 100. Exceptions are printed and swallowed, and the
     * stream is closed in finally even when compress fails.
     */
    private fun saveImage(path: String, bitmap: Bitmap) {
        val bitmapBg: Bitmap = Bitmap.createBitmap(
            bitmap.width, bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmapBg)
        canvas.drawColor(Color.WHITE)
        var out: FileOutputStream? = null
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        try {
            out = FileOutputStream(path)
            bitmapBg.compress(Bitmap.CompressFormat.JPEG, 100, out)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }


    /**
     * filterMimeTypes gives null when no type matches, so an event description without images
     * falls through to the clip data's description. The result is false when neither description
     * exists or neither lists an image type.
     */
    @JvmStatic
    fun isValidDragEventData(event: DragEvent): Boolean {
        val clipDescription = event.clipDescription
        val imageDescription = clipDescription?.filterMimeTypes("image/*")
        if (imageDescription != null) {
            return imageDescription.isNotEmpty()
        }
        val clipData = event.clipData
        val description = clipData?.description
        val descriptions = description?.filterMimeTypes("image/*")
        if (descriptions != null) {
            return descriptions.isNotEmpty()
        }
        return false
    }


    /**
     * Works only when the clip has items and an image MIME type. If the first item's Uri uses the
     * content scheme and the permission request returned null, it returns false without calling
     * back. Otherwise it grants read access on each item's Uri to this package, skips items that
     * throw, and calls onGetUri only when at least one Uri was collected; it returns true even if
     * none was. No image description or no items leads to onException("no image") and false.
     */
    fun getImageUrisFromDragEventInFragment(
        activity: Activity,
        event: DragEvent,
        callback: UriGetCallback
    ): Boolean {
        val imageUris = ArrayList<Uri>()
        val clipData = event.clipData
        var permissions: DragAndDropPermissionsCompat? = null
        if (null != clipData) {
            val description = clipData.description
            if (null != description) {
                val descriptions = description.filterMimeTypes("image/*")
                if (descriptions != null && clipData.itemCount > 0 && descriptions.isNotEmpty()) {
                    // Permissions are requested before any Uri is read, because content Uris from
                    // the dragging app need them.
                    permissions =
                        ActivityCompat.requestDragAndDropPermissions(activity, event)
                    if (ContentResolver.SCHEME_CONTENT == event.clipData.getItemAt(0).uri.scheme) {
                        Log.d(TAG, "Requesting permissions.")
                        if (permissions == null) {
                            Log.d(TAG, "Drop permission request failed.")
                            return false
                        }
                    }

                    for (i in 0 until clipData.itemCount) {
                        val uri = clipData.getItemAt(i).uri
                        Log.d(TAG, "getImageUrisFromDragEventInFragment: $uri")
                        try {
                            activity.grantUriPermission(
                                activity.getPackageName(),
                                uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                            imageUris.add(uri)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    if (imageUris.isNotEmpty()) {
                        callback.onGetUri(imageUris)
                    }
                    return true
                }
            }
        }
        callback.onException("no image")
        return false
    }

    /**
     * Copies the Uri's content into external cache "import_tmp_copy" under a timestamp-prefixed
     * name. It returns "" for a null Uri, and it returns the built path even when the copy threw.
     */
    @JvmStatic
    fun getDragPath(context: Context, imageUri: Uri?): String {
        var targetPath = ""
        if (null != imageUri) {
            val targetDir: File = File(context.externalCacheDir.toString() + "/import_tmp_copy")
            if (!targetDir.exists()) {
                targetDir.mkdir()
            }

            // Example: path "/external/images/media/42" with no known suffix becomes
            // "/external/images/media/42.jpg", then "/42.jpg" after the substring, then
            // "/1234_42.jpg" when the millis are 1234. The suffix test looks at the whole Uri
            // string, not the path.
            var normalizedFileName = imageUri.path
            if (!hasFormatSuffix(imageUri)) {
                normalizedFileName += ".jpg"
            }
            normalizedFileName =
                normalizedFileName!!.substring(normalizedFileName.lastIndexOf("/"))
            normalizedFileName =
                normalizedFileName.replace("/", "/" + System.currentTimeMillis() + "_")
            targetPath = targetDir.toString() + normalizedFileName
            try {
                FileUtil.copyUriToFile(context, imageUri, File(targetPath))
            } catch (e: Exception) {
                Log.e(TAG, "copyUriToFile error", e)
            }
        }
        Log.e(TAG, "targetPath:$targetPath")
        return targetPath
    }

    /**
     * Reads the state left by isContainContent. A recorded onlineUri blocks the calling thread
     * while Glide downloads on Dispatchers.IO; both a rejected URL (null) and a failed download
     * come back as "". A recorded uri is copied the same way as in getDragPath. With neither field
     * set, the result is "".
     */
    @JvmStatic
    fun getCopyPath(context: Context): String {
        var targetPath = ""

        if (null != onlineUri) {
            val mOnlineUri = onlineUri
            runBlocking {
                val bitmap = async(Dispatchers.IO) { downloadImageToTemp(mOnlineUri!!) ?: "" }
                targetPath = bitmap.await()
            }
        }


        if (null != uri) {
            val targetDir: File = File(context.externalCacheDir.toString() + "/import_tmp_copy")
            if (!targetDir.exists()) {
                targetDir.mkdir()
            }

            var normalizedFileName = uri!!.path
            if (!hasFormatSuffix(uri!!)) {
                normalizedFileName += ".jpg"
            }
            normalizedFileName =
                normalizedFileName!!.substring(normalizedFileName.lastIndexOf("/"))
            normalizedFileName =
                normalizedFileName.replace("/", "/" + System.currentTimeMillis() + "_")
            targetPath = targetDir.toString() + normalizedFileName
            try {
                FileUtil.copyUriToFile(context, uri!!, File(targetPath))
            } catch (e: Exception) {
                Log.e(TAG, "copyUriToFile error", e)
            }
        }
        Log.e(TAG, "targetPath:$targetPath")
        return targetPath
    }


    /**
     * Takes the text after the last "." of the full Uri string. With no dot, lastIndexOf gives -1
     * and substring(0) yields the whole string, which matches nothing. The match is
     * case-sensitive: "a.png" gives true, "a.PNG" and "a.jpeg" give false.
     */
    @JvmStatic
    fun hasFormatSuffix(imageUri: Uri?): Boolean {
        if (imageUri != null) {
            val uriString = imageUri.toString()
            try {
                val type = uriString.substring(uriString.lastIndexOf(".") + 1)
                Log.d(TAG, "isDragSupportType: $type")
                return when (type) {
                    "jpg", "png", "bmp", "heic", "gif", "heif", "webp" -> true
                    else -> false
                }
            } catch (e: Exception) {
                Log.e(
                    TAG, "isDragSupportType: uriString is " + uriString + " , type is Error " + e
                )
            }
        }
        return false
    }

    /**
     * Returns at the first pasteable item. HTML text with an img src records onlineUri. An
     * image-typed Uri records uri. A text/html Uri is coerced to HTML and checked for img tags.
     * Items with no Uri count when their plain text is non-empty, and HTML without images falls
     * through to that text test. An item whose Uri fails both checks is not counted. With no hit,
     * both fields are cleared so getCopyPath does not reuse an earlier image.
     */
    @JvmStatic
    fun isContainContent(context: Context): Boolean {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = getPrimaryClip(cm)

        if (null != clip) {
            for (i in 0 until clip.itemCount) {
                val item = clip.getItemAt(i)
                if (!TextUtils.isEmpty(item.getHtmlText())) {
                    val htmlText = item.getHtmlText()
                    if (htmlParse(htmlText)) {
                        return true
                    }
                }

                if (item.getUri() != null) {
                    val uri = item.getUri()
                    if (uri != null) {
                        // getType can return null, and toString then gives "null", which matches
                        // neither branch.
                        val type =
                            context.contentResolver.getType(item.getUri()!!)
                                .toString()
                        if (type.contains("image/")) {
                            setMyUri(uri)
                            return true
                        }
                        if ("text/html" == type) {
                            val uriHtml =
                                org.jsoup.Jsoup.parse(item.coerceToHtmlText(context)
                                    .toString())
                                    .body().html()
                            if (htmlParse(uriHtml)) {
                                return true
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(item.text)) {
                        return true
                    }
                }
            }
        }

        clearUri()
        return false
    }

    /**
     * Only the first item's plain text is used, without coercing Uris or HTML; an absent or empty
     * clip gives "".
     */
    @JvmStatic
    fun getCopyText(context: Context): String {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = getPrimaryClip(cm)

        if (null != clip && clip.itemCount > 0) {
            val item = clip.getItemAt(0)
            val itemCharSequence = item.text
            if (itemCharSequence != null) {
                return itemCharSequence.toString()
            }
        }

        return ""
    }


    /**
     * Collects every non-empty img src in document order but records only the first as onlineUri.
     * For two images, the first src wins; with none, nothing changes and the result is false.
     */
    private fun htmlParse(htmlText: String): Boolean {
        val jsoup = Jsoup.parse(htmlText)
        val imgSrcList: MutableList<String> = ArrayList()
        NodeTraversor.traverse(
            object : NodeVisitor {
                override fun head(node: Node, depth: Int) {
                    if (node is Element) {
                        val ele = node
                        val src = ele.attr("src")
                        if ("img" == ele.tagName() && !TextUtils.isEmpty(src)) {
                            imgSrcList.add(src)
                        }
                    }
                }

                override fun tail(node: Node, depth: Int) {
                    // Do nothing
                }
            }, jsoup
        );
        if (imgSrcList.isEmpty()) {
            return false
        }
        val url = imgSrcList[0]
        setMyOnlineUri(url)
        return true
    }


    /**
     * Tries the hidden getUserPrimaryClip by reflection. Any failure, including a missing method
     * or a null result failing the non-null cast, falls back to the public primaryClip.
     */
    private fun getPrimaryClip(clipboardManager: ClipboardManager?): ClipData? {
        if (clipboardManager == null) {
            return null
        }

        return try {
            clipboardManager.javaClass.getMethod("getUserPrimaryClip")
                .invoke(clipboardManager) as ClipData
        } catch (e: Exception) {
            clipboardManager.primaryClip
        }
    }

    /**
     * Returns false whenever the page content is not empty. With neither uri nor onlineUri
     * recorded, it returns true. Otherwise it is true when there is no clip description, or when
     * the description's timestamp is not after mTimeStamp.
     */
    @JvmStatic
    fun isPasteFromLocal(context: Context, isContentEmpty: Boolean): Boolean {
        if (!isContentEmpty) {
            return false
        }
        if (null == uri && null == onlineUri) {
            return true
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = getPrimaryClip(clipboard)
        val description = clipData?.description
        return (description == null || description.getTimestamp() <= mTimeStamp)
    }

    @JvmStatic
    fun isNeedNetwork(): Boolean {
        return null != onlineUri
    }

    /**
     * Returns null when the URL check fails and "" on any exception; otherwise it returns the path
     * of the file Glide downloaded. future.get blocks until the download ends, which is why
     * getCopyPath runs this on Dispatchers.IO.
     */
    fun downloadImageToTemp(imageUrl: String): String? {
        val tempFile: File

        try {
            if (!isClipUrlAccurateValid(imageUrl)) {
                return null
            }
            val future =
                Glide.with(HandWritingViewApplication.getApplication()).downloadOnly()
                    .load(imageUrl).submit()
            tempFile = future.get()
            return tempFile.toString()
        } catch (e: Exception) {
            Log.d(TAG, "downloadImageToTemp error: $e")
            return ""
        }
    }

    /**
     * The matched group is a substring of urlString, so the contains check holds for every match.
     * The result is true whenever WEB_URL finds any URL-like part, for example inside "see
     * example.com/a.png".
     */
    private fun isClipUrlAccurateValid(urlString: String): Boolean {
        val pattern = Patterns.WEB_URL.matcher(urlString)
        if (pattern.find()) {
            val matchedUrl = pattern.group()
            return urlString.contains(matchedUrl)
        }
        return false
    }

    /**
     * Receives the outcome of getImageUrisFromDragEventInFragment: onGetUri with the readable
     * Uris, or onException with a reason when the drop has no image.
     */
    interface UriGetCallback {
        fun onGetUri(imageUris: ArrayList<Uri>)

        fun onException(reason: String)
    }
}
