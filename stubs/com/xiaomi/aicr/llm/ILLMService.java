// Stand-in for the binder interface of the Xiaomi AI core's LLM service (com.xiaomi.aicr.llm.LLMService, not
// rebuilt). asInterface hands back only an implementation in this process; no remote LLM service is reached.
package com.xiaomi.aicr.llm;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.List;

public interface ILLMService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.aicr.llm.ILLMService";

    void registerDeathLinkCallback(IBinder token, String key) throws RemoteException;

    void removeDeathLinkCallback(String key) throws RemoteException;

    int messageSummarizeCheck() throws RemoteException;

    int messageSummarizeProcess(String session, List<String> packageList, List<String> receiverList,
            List<String> messageList, List<String> bizCode, List<String> category, List<String> inputID)
            throws RemoteException;

    int messageSummarizeProcessV2(String session, List<String> packageList, List<String> receiverList,
            List<String> messageList, List<String> bizCode, List<String> category, List<String> inputID,
            ResultReceiver receiver) throws RemoteException;

    int textEditCheck(String type) throws RemoteException;

    int textEditSearchDevice(IDeviceSearchCallback callback) throws RemoteException;

    int cancelTextEditSearchDevice() throws RemoteException;

    void textEditProcess(String type, String bizCode, String inputText, ITextEditProcessCallback callback)
            throws RemoteException;

    void textEditCOTProcess(String type, String inputText, String query, ITextEditProcessCallback callback)
            throws RemoteException;

    void textEditStopAllProcess() throws RemoteException;

    void initModel(String type, int lastingTime) throws RemoteException;

    void onLineCreationProcess(String type, Bundle bundle, IAICreationCallback callback) throws RemoteException;

    String creationScreenShot() throws RemoteException;

    String creationGetVersion() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one is not a Binder and has no Proxy, so asInterface
     * gives only an ILLMService attached in this process and null for a binder from another
     * process, where the generated Stub would wrap it in a Proxy.
     */
    abstract class Stub {
        public static ILLMService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILLMService ? (ILLMService) local : null;
        }
    }
}
