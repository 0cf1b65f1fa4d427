/*
 * Subclassing TypeToken captures the type List<CurveBean>, so Gson can deserialize typed curve
 * lists.
 */
package com.miui.handwriting.common.taskservice

import com.google.gson.reflect.TypeToken
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean

class CurveDataTypeToken : TypeToken<List<CurveBean>>()
