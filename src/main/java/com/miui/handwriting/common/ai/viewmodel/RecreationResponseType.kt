/*
 * Captures the generic type Result<CreationData> so Gson can parse creation replies into it.
 */
package com.miui.handwriting.common.ai.viewmodel

import com.google.gson.reflect.TypeToken
import com.miui.handwriting.common.ai.data.CreationData
import com.miui.handwriting.common.ai.data.Result

class RecreationResponseType : TypeToken<Result<CreationData>>()
