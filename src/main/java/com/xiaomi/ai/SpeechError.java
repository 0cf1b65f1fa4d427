/*
 * Describes one SDK error as a type, a numeric code, a message, the processing stage and a request
 * id. The constructor fills in only the stage; the other fields are package-private and assigned
 * by code in this package, and toString prints all five. Codes fall into ranges: small positive
 * local codes, engine codes in the hundreds, and negative native codes.
 */
package com.xiaomi.ai;

/**
 * SDK error definition class, when creating the SDK and processing the speech, 
 * the method that returns to the client is error information.
 */
public class SpeechError {
    public static final int ERROR_ASR_NULL = 12;
    public static final int ERR_LCOAL_STAGE = 3;
    public static final int ERR_LOCAL_JSON_PARSE = 2;
    public static final int ERR_LOCAL_TIME_OUT = 4;
    public static final int ERR_LOCAL_FAIL_TO_INIT_RECORDER = 5;
    public static final int ERR_LOCAL_BINARY_ERROR = 6;
    public static final int ERR_LOCAL_TTS_DOWNLOAD = 7;
    public static final int ERR_LOCAL_RECORDING_ERROR = 8;
    public static final int ERR_UNKNOWN = 1;
    public static final int ERR_VAD_INIT_FAIL = 10;
    /**
     * These are values for errType, not errCode; ERR_TYPE_ENGINE shares the value 1 with
     * ERR_UNKNOWN, so check the type before reading the code.
     */
    public static final int ERR_TYPE_ENGINE = 1;
    public static final int ERR_TYPE_LOCAL = 2;

    /**
     * Each int starts at 0, which matches no type or code constant here, so an error whose fields
     * were never assigned can be told apart.
     */
    int errType;
    int errCode;
    String errMsg;
    SpeechEngine.ProcessStage stage;
    /**
     * No getter exists for this field; it is exposed only through toString.
     */
    String requestId;

    public SpeechError(SpeechEngine.ProcessStage stage) {
        this.stage = stage;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getErrType() {
        return errType;
    }

    /**
     * 引擎类错误
     */
    public final static int ERR_ENGINE_INVALID_PARAMETER = 101; // 参数错误
    /**
     * Engine codes sit in 101 to 131, apart from the local codes below 16 and the negative native
     * codes.
     */
    public final static int ERR_ENGINE_INVALID_INVALID_PARAM_END_WITHOUT_AUDIO = 102; // 在没有发送录音数据时提前结束录音
    public final static int ERR_ENGINE_EXECUTION_TIMEOUT = 111; // 流程执行超时
    public final static int ERR_ENGINE_EXECUTION_ERROR = 121; // 流程执行错误
    public final static int ERR_ENGINE_SERVICE_TIMEOUT = 131; // 服务端超时

    public final static int ERR_RECORD_START_FAILED = 11; // 录音启动失败

    /**
     * Native codes are negative, from -1 here down to -23, so the sign alone separates them from
     * every positive local or engine code.
     */
    public final static int ERR_LOCAL_NATIVE_INIT_FAILED = -1; //native init failed !
    public final static int ERR_LOCAL_NATIVE_UNINITIALED = -2; //native uninitialed !
    public final static int ERR_LOCAL_NATIVE_HAS_INITIALIZED = -3; //native has initialized !
    public final static int ERR_LOCAL_NATIVE_MEM_FAILED = -4; //native mem failed !
    public final static int ERR_LOCAL_NATIVE_ENDED = -5; //native ended !
    public final static int ERR_LOCAL_NATIVE_PARAMS = -6; //native params error !
    public final static int ERR_LOCAL_NATIVE_BUFFERQUEUE = -7; //native bufferq error !
    public final static int ERR_LOCAL_NATIVE_UNKNOWN = -8; //native unknown error!

    public final static int ERR_LOCAL_NATIVE_RECVDATA = -9; //native recvData failed !
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_CONNECT_TIMEOUT = -10;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_READ_DATA_ERROR = -11;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_WRITE_DATA_ERROR = -12;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_HANDSHAKE_ERROR = -13;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_CRT_ERROR = -14;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_NETWORK_ERROR = -15;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_INIT_FAILED_ERROR = -16;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_INIT_STATE_ERROR = -17;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_READ_DATA_TIMEOUT = -18;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_WRITE_DATA_TIMEOUT = -19;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_ACTIVE_TIMEOUT = -20;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_SYSTEM_TIME_ERROR = -21;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_AUTH_FAILED = -22;
    public final static int ERR_LOCAL_NATIVE_TRANSMISSION_GET_TOKEN_FAILED = -23;

    public final static int ERR_LOCAL_NETWORK = 13;//本地网络错误

    public final static int ERR_LOCAL_TTS_INTERNAL = 15;//TTS内部错误
    public final static int ERR_LOCAL_TTS_ENGINE = 14;//Tts Engine 错误

    @Override
    public String toString() {
        // String concatenation prints unset references as null; for errType 2, errCode 4 and no
        // message the output contains "errType = 2 errCode = 4 errMsg = null", and it ends with
        // two spaces.
        return "stage = " + stage + " errType = " + errType + " errCode = " + errCode + " errMsg = " + errMsg
                + " requestId =" + requestId + "  ";
    }
}
