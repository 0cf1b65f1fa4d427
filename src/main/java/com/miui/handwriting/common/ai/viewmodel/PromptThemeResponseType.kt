/*
 * Holds the generic type Result<ThemeItem> so Gson can deserialize into it.
 */
package com.miui.handwriting.common.ai.viewmodel

import com.google.gson.reflect.TypeToken
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.ThemeItem

class PromptThemeResponseType : TypeToken<Result<ThemeItem>>()
