/*
 * Sets up a DoodleFragment after its activity is created: the doodle view and tool panel are built
 * on the calling thread, then, if the fragment is attached, a processing dialog is shown and the
 * document is loaded on an IO coroutine. The document comes from a saved-state snapshot, a fresh
 * file load or a pending DoodleCacheManager preload job, chosen by imagePath. A Main coroutine
 * then applies the background and document and hides the dialog, or finishes the activity when no
 * document exists. restoreEditImageId is a shared Ref that the restore step fills and the load
 * step reads.
 */
package com.miui.doodle.feature

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.miui.doodle.R
import com.miui.doodle.utils.DoodleCacheManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DoodleFragmentOnActivityCreatedRunnable(private val rootView: View, private val act: FragmentActivity, private val restoreEditImageId: Ref.ObjectRef<String?>, private val fragment: DoodleFragment, private val savedInstanceState: Bundle?) : Runnable {
    override fun run() {
        // The view and panel are created before the load starts, because the later steps write
        // into doodleView and the background containers.
        fragment.initDoodleView(act, fragment.doodleContainer)

        fragment.initToolPanel(act, rootView)

        // requireContext throws when the fragment is detached, so the dialog and all loading are
        // skipped in that case.
        if (fragment.isAdded()) {
            fragment.showProcessingDialog(fragment.requireContext(), 500L)

            fragment.launch(Dispatchers.IO) {
                // Only true when a restored bundle gives a non-empty snapshot path; the load step
                // uses it to pick the snapshot mode and restore the edit image id.
                val isSnapshot = Ref.BooleanRef()
                isSnapshot.element = false

                if (savedInstanceState != null && savedInstanceState.containsKey("doodle_snapshot")) {
                    // 场景恢复后传递了快照缓存，读取快照初始化
                    fragment.imagePath = savedInstanceState.getString("doodle_snapshot")

                    // Defaults to true when the bundle holds no flag.
                    fragment.doodle.isCreateNewDoodle = savedInstanceState.getBoolean("doodle_is_create_new", true)

                    if (savedInstanceState.containsKey("doodle_edit_image_id")) {
                        restoreEditImageId.element = savedInstanceState.getString("doodle_edit_image_id")
                    }
                    fragment.doodle.isFromRebuild = true
                    // 设置快照路径
                    val doodleView = fragment.doodleView
                    if (doodleView != null) {
                        doodleView.tempDoodleFilePath = fragment.imagePath
                    }
                    if (!TextUtils.isEmpty(fragment.imagePath)) {
                        //以快照为准
                        isSnapshot.element = true
                    }
                } else {
                    fragment.doodle.isFromRebuild = false
                }

                runBlocking { // this: CoroutineScope
                    // An empty path is loaded with the snapshot flag false, and isSnapshot can
                    // only be false here anyway.
                    if (TextUtils.isEmpty(fragment.imagePath)) {
                        fragment.myDoodleDocument = fragment.loadDoodleDocFromFile(fragment.imagePath, false)
                    } else if (fragment.imagePath != DoodleCacheManager.preLoadImagePath || DoodleCacheManager.preLoadJob == null) {
                        fragment.myDoodleDocument = fragment.loadDoodleDocFromFile(fragment.imagePath, isSnapshot.element)
                        //  恢复来源
                        if (isSnapshot.element && restoreEditImageId.element != null) {
                            fragment.myDoodleDocument?.editImageId = restoreEditImageId.element
                        }
                    } else {
                        val job = DoodleCacheManager.preLoadJob!!
                        fragment.myDoodleDocument = job.await()
                        // 编辑图片时保存不裁剪
                        fragment.doodle.isClipImageOnSave = !(fragment.myDoodleDocument?.documentInfo?.editImage ?: false)
                        fragment.doodleView?.tempDoodleFilePath = fragment.myDoodleDocument?.snapShotPath
                        if (fragment.doodleParams.savePath != null) {
                            fragment.myDoodleDocument?.editImageId = fragment.doodleParams.savePath
                        }
                        // After the job is consumed it is cleared, so a later run with the same
                        // path loads from file instead of awaiting it again.
                        DoodleCacheManager.preLoadJob = null
                        DoodleCacheManager.clearPreloadCache()
                    }

                    // As a child of runBlocking, this Main job keeps the IO thread blocked until
                    // the UI update finishes.
                    launch(Dispatchers.Main) {
                        if (fragment.myDoodleDocument != null) {
                            // The local copy gives a stable non-null value for the calls below,
                            // since the property can be reassigned.
                            val myDoodleDocument = fragment.myDoodleDocument
                            if (myDoodleDocument != null) {
                                // Any background type other than "white" keeps the canvas
                                // drawable.
                                var bgId = R.drawable.doodle_canvas_bg
                                // 白色背景用纯白，其余用画布背景
                                when (myDoodleDocument.documentInfo.backgroundType) {
                                    "white" -> bgId = android.R.color.white
                                }
                                fragment.updateDoodleBackground(bgId)
                                fragment.doodleView?.initDocument(myDoodleDocument)
                                fragment.hideProcessingDialog()
                                // Exactly one container shows the selected drawable: white for
                                // "white", the dot container for every other type.
                                when (myDoodleDocument.documentInfo.backgroundType) {
                                    "white" -> {
                                        fragment.backgroundWhiteConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
                                        fragment.backgroundDotConfigContainer.setBackgroundResource(android.R.color.transparent)
                                    }
                                    else -> {
                                        fragment.backgroundWhiteConfigContainer.setBackgroundResource(android.R.color.transparent)
                                        fragment.backgroundDotConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
                                    }
                                }
                            } else {
                                // Both null branches hide the dialog before finishing the
                                // activity.
                                Log.d("DoodleFragment", "waring myDoodleDocument is null 2")
                                fragment.hideProcessingDialog()
                                act.finish()
                            }
                        } else {
                            Log.d("DoodleFragment", "waring myDoodleDocument is null 1")
                            fragment.hideProcessingDialog()
                            act.finish()
                        }
                    }
                }
            }
        }
    }
}
