/*
 * Gson type token for parsing reference replies as Result<ReferenceData?> despite generic type
 * erasure.
 */
package com.miui.handwriting.common.ai.viewmodel

import com.google.gson.reflect.TypeToken
import com.miui.handwriting.common.ai.data.ReferenceData
import com.miui.handwriting.common.ai.data.Result

class ReferenceResultType : TypeToken<Result<ReferenceData?>?>()
