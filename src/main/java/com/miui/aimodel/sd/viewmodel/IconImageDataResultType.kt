/*
 * Captures the generic type Result<IconIamgeData> so Gson can deserialize responses into it.
 */
package com.miui.aimodel.sd.viewmodel

import com.google.gson.reflect.TypeToken
import com.miui.aimodel.sd.data.IconIamgeData
import com.miui.aimodel.sd.data.Result

class IconImageDataResultType : TypeToken<Result<IconIamgeData>>()
