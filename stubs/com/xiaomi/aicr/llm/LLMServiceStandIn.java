// Stand-in for the Xiaomi AI core's LLM service (com.xiaomi.aicr.llm.LLMService of the com.xiaomi.aicr system app,
// not rebuilt), as a binder the device's service would hand out. It answers the global panel's online writing: the
// text it is given (the user's request, else a post about the asking app), at most ten words per wordNums step, word
// by word and then "[DONE]" with the whole text and its first word as the theme. The other calls find no model on this
// device: their checks answer 3 (not supported).
package com.xiaomi.aicr.llm;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.Arrays;
import java.util.List;

public class LLMServiceStandIn extends Binder implements ILLMService {
    public LLMServiceStandIn() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void onLineCreationProcess(String type, Bundle bundle, IAICreationCallback callback) throws RemoteException {
        String text = bundle.getString("userPrompt", "");
        if (text.trim().isEmpty()) {
            String app = bundle.getString("packageName", "");
            text = "A post about " + app.substring(app.lastIndexOf('.') + 1);
        }
        String[] words = text.trim().split("\\s+");
        words = Arrays.copyOf(words, Math.min(words.length, 10 * Math.max(1, bundle.getInt("wordNums", 1))));
        String answer = String.join(" ", words);
        for (int i = 0; i < words.length; i++) {
            callback.onResult(new AICreationResult("", i == 0 ? words[i] : " " + words[i], "", 0));
        }
        callback.onResult(new AICreationResult(answer, "[DONE]", words[0], 0));
    }

    @Override
    public void registerDeathLinkCallback(IBinder token, String key) {
    }

    @Override
    public void removeDeathLinkCallback(String key) {
    }

    @Override
    public int messageSummarizeCheck() {
        return 3;
    }

    @Override
    public int messageSummarizeProcess(String session, List<String> packageList, List<String> receiverList,
            List<String> messageList, List<String> bizCode, List<String> category, List<String> inputID) {
        return 3;
    }

    @Override
    public int messageSummarizeProcessV2(String session, List<String> packageList, List<String> receiverList,
            List<String> messageList, List<String> bizCode, List<String> category, List<String> inputID,
            ResultReceiver receiver) {
        return 3;
    }

    @Override
    public int textEditCheck(String type) {
        return 3;
    }

    @Override
    public int textEditSearchDevice(IDeviceSearchCallback callback) {
        return 3;
    }

    @Override
    public int cancelTextEditSearchDevice() {
        return 3;
    }

    @Override
    public void textEditProcess(String type, String bizCode, String inputText, ITextEditProcessCallback callback) {
    }

    @Override
    public void textEditCOTProcess(String type, String inputText, String query, ITextEditProcessCallback callback) {
    }

    @Override
    public void textEditStopAllProcess() {
    }

    @Override
    public void initModel(String type, int lastingTime) {
    }

    @Override
    public String creationScreenShot() {
        return "";
    }

    @Override
    public String creationGetVersion() {
        return "";
    }
}
