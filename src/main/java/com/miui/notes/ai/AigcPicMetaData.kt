/*
 * Builds a JSON label for a generated picture from a producer id and a propagate id. toStr first
 * assembles a to-be-signed object. It then wraps that object in a signature object carrying the
 * MD5 of a combined string. Finally it stores, under the AIGC key of valuedJsonStr, an object
 * holding MD5 hashes of that signature text, and returns it. getValuedJsonStr returns whatever
 * toStr last stored, which is an empty object before toStr runs.
 */
package com.miui.notes.ai

import android.os.updater.MD5
import com.miui.common.tool.Logger
import java.io.Serializable
import org.json.JSONObject

data class AigcPicMetaData(val producerId: String, val propagateID: String) :
    Serializable {
    @Transient
    val valuedJsonStr = JSONObject()

    /**
     * Java deserialization skips initializers of transient fields, so rebuilding through the
     * constructor gives a fresh JSON holder instead of null.
     */
    private fun readResolve(): Any = AigcPicMetaData(producerId, propagateID)
    fun toStr(): String {
        val s =
            "$291110108551385082Q$producerId$91110108551385082Q$propagateID"
        val MD5Str = MD5.getMd5Digest(s)
        //TBS
        val TBS = JSONObject()
        TBS.put("Type","Content")
        TBS.put("Content",s)
        val LMD = JSONObject()
        LMD.put("Label", "2")
        LMD.put("value1","91110108551385082Q")
        LMD.put("value2",producerId)
        LMD.put("value3","91110108551385082Q")
        TBS.put("Type","LabelMetaData")
        TBS.put("LabelMetaData", LMD)
        val Binding = JSONObject()
        Binding.put("Label", "2")

        Binding.put("ContentProducer", "91110108551385082Q")
        Binding.put("ProduceID", producerId)
        Binding.put("ContentPropagator", "91110108551385082Q")
        Binding.put("PropagateID", propagateID)
        TBS.put("Type","BType")
        TBS.put("Binding",Binding)
        // put replaces earlier values, so OtherInfo is the only Type left.
        TBS.put("Type", "OtherInfo")
        TBS.put("Start", 21)
        // The length is measured on TBS's text before the Length key itself is added.
        TBS.put("Length", TBS.toString().length)

        //Signature
        val DS = JSONObject()
        DS.put("Type","DS")
        DS.put("AlgID","1.2.156.10197.1.501")
        DS.put("Params",JSONObject.NULL)
        DS.put("TBSData",TBS.toString())
        DS.put("KeyID", "0")
        DS.put("Signature",MD5Str)

        val Sign = JSONObject()
        Sign.put("Label","2")
        Sign.put("ContentProducer","91110108551385082Q")
        Sign.put("ProduceID",producerId)
        Sign.put("ContentPropagator","91110108551385082Q")
        Sign.put("PropagateID",propagateID)
        // Both reserved codes hash the same DS text, so they are always equal.
        Sign.put("ReservedCode1",MD5.getMd5Digest(DS.toString()))
        Sign.put("ReservedCode2",MD5.getMd5Digest(DS.toString()))
        valuedJsonStr.put("AIGC",Sign)
        Logger.d("AigcPicMetaData", " toStr: $valuedJsonStr")
        return valuedJsonStr.toString()
    }

    fun getValuedJsonStr(): String {
        return valuedJsonStr.toString()
    }

}
