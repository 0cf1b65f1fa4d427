/*
 * Gives Gson the full generic type Result<UploadMetaData>, which erasure would otherwise lose.
 */
package com.miui.aimodel.sd.viewmodel

import com.google.gson.reflect.TypeToken
import com.miui.aimodel.sd.data.Result
import com.miui.aimodel.sd.data.UploadMetaData

class IconMetaResultType : TypeToken<Result<UploadMetaData>>()
