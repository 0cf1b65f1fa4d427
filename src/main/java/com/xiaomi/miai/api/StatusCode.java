/*
 * Collects integer status codes for results and errors as compile-time constants, grouped by area:
 * authentication, missing resources, content and network faults, paid resources, parameters,
 * language services, video and image recognition, rate limits, knowledge graph, and plain HTTP
 * codes. Each eight-digit code begins with a three-digit HTTP status, which integer division by
 * 100000 recovers; for example, 40110015 / 100000 = 401 and 50031100 / 100000 = 500. Because the
 * fields are static final ints set from literals, the compiler copies their values into calling
 * code, so changing a value means recompiling those callers.
 */
package com.xiaomi.miai.api;

public class StatusCode {
    /**
     * Apart from the block at the end, these two are the only plain HTTP statuses here, and OK is
     * the single success value.
     */
    public static final int OK = 200;
    public static final int INTERNAL_SERVER_ERROR = 500;

    /**
     * These codes all start with 401, matching UNAUTHORIZED below, except
     * FORBIDDEN_ON_SCREEN_LOCKED, which starts with 403; they are not in numeric order, so check
     * the whole class for a free value before adding one.
     */
    public static final int LOGIN_REQUIRED = 40110001;      //用户退出登录，需要重新登录
    public static final int RELOGIN_REQUIRED = 40110002;    //用户未登录
    public static final int FORBIDDEN_ON_SCREEN_LOCKED = 40310005;   //在用户锁屏应用切换下需要返回这个
    public static final int FORBIDDEN_FOR_CLIENT_ID = 40110012; //对不起,此用户不可用
    public static final int ACCESS_TOKEN_EXPIRED = 40110015; //accessToken过期
    public static final int INVALID_ACCESS_TOKEN = 40110014; //无效的accessToken
    public static final int INVALID_CLIENT_ID = 40110011;  // 对不起,您无权操作此设备
    public static final int INVALID_ORG_ID = 40110026;
    public static final int INVALID_BID = 40110027;
    public static final int INVALID_SIGN = 40110013;
    public static final int NONCE_EXPIRED = 40110025;
    public static final int INVALID_KEY = 40110021;
    public static final int MISSING_KEY = 40110022;
    public static final int MISSING_TOKEN = 40110023;
    public static final int PUBKEY_EXPIRED = 40110020;
    public static final int INVALID_REFRESH_TOKEN = 40110016;
    public static final int REFRESH_TOKEN_EXPIRED = 40110017;
    public static final int INVALID_TOKEN = 40110019;
    public static final int TOKEN_EXPIRED = 40110018;
    public static final int SMART_DEVICE_CONTROL_UNAUTHORIZED = 40110024;

    public static final int RESOURCE_NOT_FOUND = 40410001;    // 资源不存在
    public static final int RESOURCE_UNAVAILABLE_FOR_CLIENT = 40410002;     // 客户端不提供此资源


    /* content format error*/
    public static final int  BAD_FORMAT_CONTENT = 40010004; // 错误格式的内容(非json等)
    public static final int  CONTENT_SENSITIVE = 40010005; // 内容敏感
    public static final int  CONNECT_FAILED = 40010006; // 连接失败
    public static final int  NETWORK_DISABLED = 40010007; // 教师或学生网络不通
    /**
     * From here the group switches to the 500 range: third-party and engine timeouts sit in
     * 500100xx, after the 400-range content and network codes above.
     */
    public static final int  THIRD_PARTY_TIMEOUT = 50010001; // 第三方服务超时（例如搜索引擎）
    public static final int  THIRD_PARTY_FAIL = 50010002; // 第三方服务错误（例如搜索引擎）
    public static final int  NO_LINK_KKBOX_ACCOUNT_ERROR = 50010003; // 没有绑定帐号（例如未绑定KKBox账号而想请求kkbox推荐）
    public static final int  ASR_TIME_OUT = 50010004; // ASR timeout
    public static final int  TTS_TIME_OUT = 50010005;
    /**
     * CONNECTION_INTERRUPTED is a different value from CONNECTION_INTERRUPT (40010008) in the
     * parameter group; the names differ only in their ending, so choose by value.
     */
    public static final int  CONNECTION_INTERRUPTED = 50010006;
    public static final int  NLP_TIME_OUT = 50010007; // NLP timeout

    /**
     * 40310005, the gap between 40310004 and 40310006 here, is used by FORBIDDEN_ON_SCREEN_LOCKED
     * in the authentication group.
     */
    public static final int  RESOURCE_PAYMENT_REQUIRED = 40310001; //资源需要付费
    public static final int  USER_RESOURCE_EXPIRED = 40310002; //用户购买的资源过期
    public static final int  USER_RESOURCE_FORBIDDEN_FOR_CLIENT = 40310003; //用户购买的资源在当前客户端不可用
    public static final int  USER_RESOURCE_FORBIDDEN_ON_DEVICE = 40310004; //用户购买的资源在当前设备不可用
    public static final int  USER_VOICEPRINT_RESOURCE_OVERLIMIT = 40310006; //用户声纹不足
    public static final int  USER_PRIVACY_WAKEUP_REQUIRED = 40310007; //用户设备类型不支持触发隐私界面

    /*Error*/
    public static final int BAD_PARAMETER = 40010001;
    public static final int DUPLICATED_PARAMETER = 40010003;
    public static final int MISSING_PARAMETER = 40010002;
    public static final int CONNECTION_INTERRUPT = 40010008; // 连接中断


    /* NLP Error */
    public static final int NLP_TRANSLATE_FAIL = 50031100; // 翻译服务调用失败
    public static final int NLP_DETECT_LANGUAGE_FAIL = 50031200; // 语种识别服务调用失败
    public static final int NLP_PUNCTUATE_FAIL = 50031300; // 标点服务调用失败
    public static final int NLP_DICTIONARY_FAIL = 50031400; // 词典服务调用失败
    public static final int NLP_TRANSDICT_FAIL = 50031500; //翻译字典服务调用失败

    public static final int NLP_CENSOR_UNKOWN_ERROR = 50032100; //客户目录错误
    public static final int NLP_CENSOR_RESPONSE_ERROR = 50032101; //调用文本内容安全低保服务返回的http码错误
    public static final int NLP_CENSOR_FILE_ERROR = 50032102; //文件不存在
    public static final int NLP_CENSOR_TEXT_ERROR = 50032103; //文本过长
    public static final int NLP_CENSOR_MODEL_ERROR = 50032104; //模型加载出错

    /* 视频识别服务 */
    public static final int VIDEO_ANALYSE_FAIL = 50021201; // 视频分析失败
    public static final int VIDO_MEMORY_FAIL = 50021202; // 视频分析内存分配失败
    public static final int VIDO_FRAME_EXTRACT_FAIL = 50021203; // 视频帧提取失败

    /* 图片识别 */
    public static final int IMAGE_EMPTY_ERROR = 40021101; // 图片为空
    /**
     * Bad image input uses the 400 range (400211xx), while decoding and OCR engine failures use
     * the matching 500211xx series; OCR_FAIL below is 50021100, the base of that series.
     */
    public static final int IMAGE_BAD_FORMAT_ERROR = 40021102; // 图片格式错误，目前只支持jpg， 未做任何转换
    public static final int IMAGE_DECODE_FAILED = 50021101; // 图片解码失败
    public static final int IMAGE_DETECT_EMPTY_TXT_ERROR = 50021102; // 图片中没有检测到任何文字
    public static final int IMAGE_OCR_DETECT_FAILED = 50021103; // OCR检测图片中文字框失败
    public static final int IMAGE_OCR_RECOGNITION_FAIL = 50021104; // OCR识别结果为空
    public static final int IMAGE_OCR_DETECT_DIRECTION_FAIL = 50021105; // OCR分类图片方向和类型失败
    public static final int IMAGE_DOC_ENHANCE_FAIL = 50021106; // OCR增强图片失败
    public static final int IMAGE_OCR_DEWARP_FAIL = 50021107; // OCR图片Dewarp失败
    public static final int IMAGE_OCR_ENGINE_OVERLOAD = 50021108; // OCR引擎超载


    public static final int OCR_FAIL = 50021100; // OCR服务调用失败

    public static final int SKY_IMAGE_GENERATE_ERROR = 50022100;   // 生成天空图片失败

    /* 第三方资源不可用*/
    public static final int THIRD_PARTY_RESOURCE_NOT_FOUNT = 40410003; // 第三方资源不存在
    public static final int THIRD_PARTY_RESOURCE_UNAVAILABLE_FOR_CLIENT = 40410004;  // 第三方资源不可用

    /* 请求次数限制 */
    public final static int TOO_MANY_REQUEST_BY_MINUTE = 42910001;  //分钟限制
    /**
     * Rate-limit codes begin with 429, which has no plain HTTP constant in this class; final
     * static means the same as static final in Java.
     */
    public final static int TOO_MANY_REQUEST_BY_DAY = 42910002;     //天限制
    public final static int TOO_MANY_REQUEST_BY_SENCOND = 42910003; //秒限制

    /* 图谱服务 */
    public static final int KG_ENTITY_SEARCH_ERROR = 50041100;    //图谱实体查询失败
    public static final int KG_ENTITY_LINK_ERROR = 50041200;    //图谱实体关联失败
    public static final int KG_COMMENT_TAG_EXTRACT_ERROR = 50041300;    //评论标签抽取失败

    public static final int QUICK_PHRASE_SERVER_ERROR = 50010101;   //快捷语服务异常

    // HTTP status codes
    public static final int BAD_REQUEST = 400;
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;

    public static final int NOT_FOUND = 404;
    public static final int REQUEST_ENTITY_TOO_LARGE = 413;
    public static final int UPGRADE_REQUIRED = 426;

    public static final int NOT_IMPLIMENTED = 501;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;


}
