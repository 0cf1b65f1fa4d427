/*
 * Builds simultaneous-interpreting tracking records from per-session maps within a start-end
 * window. The map-level overload groups sessions by a channel-scenario key, parses each key back
 * into two ints and calls the per-group overload, dropping groups whose key fails to parse or
 * whose record is null. Each record sums durations, keeps the last end code and lists non-zero
 * stops as JSON under a new batch id.
 */
package com.xiaomi.ai.capability.track

import com.google.gson.Gson
import java.util.UUID

object TrackUtils {

    fun getRecognizeTrackRecord(
        gson: Gson = Gson(),
        trackData: Map<String, Map<String, Any?>>,
        start: Long,
        end: Long
    ): Map<String, Map<String, String>> {
        val dataMap = mutableMapOf<String, MutableMap<String, Map<String, Any?>>>()
        trackData.forEach { (id, data) ->
            dataMap.getOrPut(trackDataKey(data)) { mutableMapOf() }[id] = data
        }
        return dataMap.mapNotNull { (key, value) ->
            val (channel, scenarioType) = trackDataKeyInfo(key) ?: return@mapNotNull null
            val record = getRecognizeTrackRecord(
                gson, value, channel, scenarioType, start, end
            ) ?: return@mapNotNull null
            key to record
        }.toMap()
    }

    /**
     * Walks sessions in map iteration order and stops at the first one past the window. E.g. with
     * start 1000 and end 5000, a session from 2000 to 3000 with code 0 adds 1000; a later one
     * starting at 4000 with no code adds 5000-4000, giving duration 2000 and end_type -1.
     */
    fun getRecognizeTrackRecord(
        gson: Gson = Gson(),
        trackData: Map<String, Map<String, Any?>>,
        channel: Int,
        scenarioType: Int,
        start: Long,
        end: Long
    ): Map<String, String>? {
        val record = mutableMapOf<String, String>()
        record["activity_type"] = "simultaneous interpreting"
        record["scenario_type"] = scenarioType.toString()
        val batchId = UUID.randomUUID().toString()
        val abnormalStops = mutableListOf<AbnormalStopAsr>()
        var duration: Long = 0
        var endType = -1
        for (data in trackData.values) {
            // channel and scenario_type must be stored as Int to be equal here; a Long value never
            // matches.
            if (data["channel"] != channel ||
                data["scenario_type"] != scenarioType ||
                data["activity_type"] != "simultaneous interpreting"
            ) {
                continue
            }
            // Throws if start_time is missing or not a Long.
            val startTime = data["start_time"] as Long
            if (startTime < start) {
                continue
            }
            if (startTime > end) {
                break
            }
            if (!data.containsKey("code")) {
                // A session without a code is treated as still running, so it counts up to the
                // window end and ends the walk.
                duration += end - startTime
                endType = -1
                break
            }
            val endTime = data["end_time"] as Long
            if (endTime < start) {
                break
            }
            endType = data["code"] as Int
            if (endType != 0) {
                val dialogId = data["id"] as String
                val reason = data["reason"] as String
                abnormalStops.add(AbnormalStopAsr(batchId, dialogId, endType, reason))
            }
            duration += endTime - startTime
        }
        record["duration"] = duration.toString()
        record["end_type"] = endType.toString()
        record["abnormal_stops_num"] = abnormalStops.size.toString()
        val json = gson.toJson(abnormalStops)
        record["abnormal_stops_reason"] = json
        // The record is filled first but dropped when nothing was counted.
        if (duration == 0L) {
            return null
        }
        return record
    }

    fun trackDataKey(track: Map<String, Any?>): String {
        // E.g. channel 1 and scenario 3 give "1-3"; a null value gives "null", which
        // trackDataKeyInfo rejects.
        return track["channel"].toString() + "-" + track["scenario_type"].toString()
    }

    fun trackDataKeyInfo(key: String): Pair<Int, Int>? {
        // A negative channel such as -1 gives "-1-3", whose first part is empty, so the key yields
        // null.
        val split = key.split("-", limit = 2)
        return split[0].toIntOrNull()?.let { first ->
            split[1].toIntOrNull()?.let { second ->
                first to second
            }
        }
    }

}
