/*
 * Captures the generic type Result<CreationData> so Gson can deserialize responses into it.
 */
package com.miui.aimodel.sd.viewmodel

import com.google.gson.reflect.TypeToken
import com.miui.aimodel.sd.data.CreationData
import com.miui.aimodel.sd.data.Result

class CreationDataResultType : TypeToken<Result<CreationData>>()
