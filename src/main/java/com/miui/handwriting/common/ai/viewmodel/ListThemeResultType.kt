/*
 * Gson type token that keeps the generic type of Result<ThemeData> when parsing theme list
 * replies.
 */
package com.miui.handwriting.common.ai.viewmodel

import com.google.gson.reflect.TypeToken
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.ThemeData

class ListThemeResultType : TypeToken<Result<ThemeData>?>()
