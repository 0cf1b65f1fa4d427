/*
 * Callbacks for AI output: streamed results, recommendation lists, network errors and the end of
 * listening.
 */
package com.miui.notes.ai.data;

import com.miui.notes.ai.data.output.AiOutputData;
import com.miui.notes.ai.network.NetworkError;

import java.util.List;

public interface DataListener {
    void listenString(AiOutputData outputData);
    void listenRecommendData(List<String> recommendList);
    void netError(NetworkError error);
    void finishListen();
}
