/*
 * Loads the generated image as a bitmap with Glide, encodes it as PNG Base64 and posts it with the
 * theme and prompt to the enhance endpoint to get a large image URL. The Glide callback launches
 * an IO coroutine in viewModelScope, so the upload finishes after this function has returned; it
 * also writes imageWidth and imageHeight on the view model. On success creationImage is marked as
 * big and given the new URL. The image is posted to _creationBigImageLiveData when the user is not
 * editing and the request parameters still match, or when istPart accepts the recreate creation
 * type.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.handwriting.common.ai.CreationAIRequest2
import com.miui.handwriting.common.ai.NetConfig
import com.miui.handwriting.common.ai.data.CreationImage
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.ThemeItem
import com.miui.handwriting.common.ai.data.requestparam.ParamCreationImage
import com.miui.handwriting.common.tools.DeviceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.HashMap

// 用 Glide 加载生成图，再上传图片请求增强后的大图。
internal suspend fun AIViewModel2.requestEnhanceLoad(
    miId: String,
    imageUrl: String,
    creationImage: CreationImage,
    aiTheme: ThemeItem?,
    prompt: String
) {
    try {
        // These params are captured by the later callback, which adds the data entry before
        // posting.
        val params = HashMap<String, String?>()
        params["miId"] = miId
        val oaId = DeviceUtils.getOAId()
        params["oaid"] = oaId
        params["timestamp"] = System.currentTimeMillis().toString()
        // The outer try covers only this setup. Exceptions thrown inside the Glide callback are
        // caught by the coroutine's own handler and never reach the outer catch.
        Glide.with(HandWritingViewApplication.getApplication())
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap?>() {
                public override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    viewModelScope.launch(Dispatchers.IO) {
                        try {
                            // The dimensions are stored on the view model first, then passed into
                            // the request as height followed by width.
                            imageWidth = resource.width
                            imageHeight = resource.height
                            val outputStream = ByteArrayOutputStream()
                            // PNG is lossless, so the quality value 100 does not change the
                            // output. The bytes are encoded with the standard Base64 alphabet so
                            // they can go inside the JSON body.
                            resource.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            val imageData = outputStream.toByteArray()
                            val base64Image =
                                Base64.getEncoder().encodeToString(imageData)
                            base64Image.let {
                                // When aiTheme is null, the theme id becomes the string "null" and
                                // the theme name is null. The 1 is passed as a fixed argument.
                                val paramCreationImage =
                                    ParamCreationImage(
                                        base64Image,
                                        aiTheme?.themeId.toString(),
                                        aiTheme?.theme,
                                        prompt,
                                        1,
                                        imageHeight,
                                        imageWidth
                                    )
                                val data: String =
                                    Gson().toJson(paramCreationImage)
                                // The whole request object is sent as a single JSON string under
                                // the data key, next to miId, oaid and timestamp.
                                params["data"] = data
                                Log.d("AIViewModel2", "requestEnhance params:$paramCreationImage")
                                val result = CreationAIRequest2.post(
                                    NetConfig.URL_ENHANCE,
                                    null,
                                    params
                                )
                                Log.d("AIViewModel2", "requestEnhance response:$result")
                                //处理返回消息
                                val enhanceResult =
                                    Gson().fromJson<Result<CreationImage>?>(
                                        result,
                                        object :
                                            TypeToken<Result<CreationImage>?>() {
                                        }.getType()
                                    )
                                if ((enhanceResult != null) && (enhanceResult.code == 0)) {
                                    creationImage.isBigImage = true
                                    // 给大图地址
                                    creationImage.setImageUrlBig(enhanceResult.data.imageUrl)
                                } else {
                                    // A null reply or a non-zero code sets no big URL and leaves
                                    // isBigImage false.
                                    creationImage.isBigImage = false
                                }
                                // 增强完成，如果没有进入编辑态，通知返回大图
                                if ((!isUseEdit)
                                    && isSameRequestParam(
                                        prompt,
                                        aiTheme?.themeId,
                                        creationImage.getReferenceItem()?.uri ?: ""
                                    )
                                ) {
                                    // This branch runs when the user is not editing and
                                    // isSameRequestParam accepts the prompt, the theme id and the
                                    // reference uri. An empty string is passed when there is no
                                    // reference item.
                                    Log.e("AIViewModel2", "is user not in edit")
                                    _creationBigImageLiveData.postValue(creationImage)
                                } else {
                                    // Otherwise the image is still posted if istPart accepts the
                                    // creation type from the recreate info. In every other case
                                    // nothing is posted.
                                    if (istPart(
                                            creationImage.getRecreateInfo()?.creationType
                                        )
                                    ) {
                                        Log.e("AIViewModel2", "is user not in edit")
                                        _creationBigImageLiveData.postValue(creationImage)
                                    }
                                }
                                Log.i("AIViewModel2", "requestEnhance result:$enhanceResult")
                            }
                        } catch (e: Exception) {
                            // Failures inside the coroutine are only logged. Nothing is posted to
                            // any LiveData.
                            Log.e("AIViewModel2", "requestEnhance error:$e")
                        }
                    }
                }

                public override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    } catch (e: Exception) {
        Log.e("AIViewModel2", "requestEnhance fail e:$e")
        // A setup failure falls back to the small image. It is posted only when the user is not
        // editing, without the parameter check used on success.
        creationImage.isBigImage = false
        // 增强失败，如果没有进入编辑态，通知返回小图
        if (!isUseEdit) {
            Log.e("AIViewModel2", "requestEnhance is user not in edit")
            _creationBigImageLiveData.postValue(creationImage)
        }
    }
}
