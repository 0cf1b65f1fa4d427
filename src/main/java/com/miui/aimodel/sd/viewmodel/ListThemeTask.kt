/*
 * Fetches the theme list and posts its data to the view model's themeLiveData. Failures are only
 * logged, so observers get no update on error.
 */
package com.miui.aimodel.sd.viewmodel

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.aimodel.sd.CreationAIRequest
import com.miui.aimodel.sd.data.Result
import com.miui.aimodel.sd.data.ThemeData

class ListThemeTask(private val viewModel:AIViewModel) {
    fun run() {
        try {
            val json = CreationAIRequest.get(AIViewModel.URL_THEME, null, null)
            // The anonymous TypeToken keeps the generic type so Gson can build Result<ThemeData>.
            val themeResult = Gson().fromJson<Result<ThemeData>>(json, object : TypeToken<Result<ThemeData>>() {}.type)
            Log.d("AIViewModel", "listTheme:$themeResult")
            viewModel.themeLiveData.postValue(themeResult.data)
        } catch (e: Exception) {
            Log.d("AIViewModel", "e:$e")
        }
    }

}
