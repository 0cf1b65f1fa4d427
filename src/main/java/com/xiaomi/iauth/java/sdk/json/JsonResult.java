package com.xiaomi.iauth.java.sdk.json;

import com.xiaomi.iauth.java.sdk.exception.ErrorCode;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonResult implements ReturnResult {
	private static final Logger LOGGER = LoggerFactory.getLogger(JsonResult.class);
	/**
	 * "ok" or "error"
	 */
	private String result;

	/**
	 * @param r
	 *            ("ok" or "error")
	 */
	public JsonResult(String r) {
		setResult(r);
		setInfo("");
	}

	public JsonResult() {
		this(OK);
	}

	/**
	 * 
	 * @param success
	 *            if true, then result is "ok" and if false, then result is
	 *            "error".
	 */
	public JsonResult(boolean success) {
		this(OK);
		if (!success) {
			setResult(ERROR);
		}
	}

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * reason in the case of result == error
	 */
	private String reason;

	@Override
	public String getReason() {
		return reason;
	}

	/**
	 * set the reason. It is used in the case of result == error
	 * 
	 * @param reason
	 *            the reason of the error. If it's not null.
	 */
	@Override
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	private String info;

	@Override
	public String getInfo() {
		return info;
	}

	@Override
	public void setInfo(String info) {
		this.info = info;
	}

	private JSONObject all = new JSONObject();

	private JSONObject data = null;

	public void setData(JSONObject data) throws JSONException {
		this.data = data;
		all.put("data", data);
	}

	/**
	 * @see 此方法等的功能同putData
	 * 
	 * @param key
	 * @param value
	 * @see putData
	 * @throws JSONException
	 */
	public void put(String key, String value) throws JSONException {
		putData(key, value);
	}

	/**
	 * 
	 * @return the json result into string
	 */
	@Override
	public String toString() {
		try {
			if (result != null) {
				all.put("result", result);
			}
			ErrorCode errorCode  = this.errorCode;
			if(null!=errorCode){
				all.put("code", errorCode.getCode());
				all.put("description", this.errorCode.getDescription());
			}
			if (reason != null) {
				all.put("reason", reason);
			}
			if(StringUtils.isNotEmpty(info)){
				all.put("info", info);
			}
		} catch (JSONException e) {
			LOGGER.error("json to string error", e);
		}
		return "@json:" + all.toString();
	}
	
	/**
	 * @param retriable
	 * @return the json result into string
	 * @throws JSONException
	 */
	public String toString(boolean retriable) throws JSONException {
		all.put("retriable", retriable);
		return toString();
	}
	
	/**
	 * get data's value by key
	 * 
	 * @param key
	 * @return
	 * @throws JSONException
	 */
	@Override
	public String getData(String key) throws JSONException {
		if (data == null) {
			return null;
		}
		return data.getString(key);
	}

	/**
	 * set data's value by key. data will auto created.
	 * 
	 * @param key
	 * @param data
	 * @throws JSONException
	 */
	@Override
	public void putData(String key, String data) throws JSONException {
		if (this.data == null) {
			 this.data = new JSONObject();
			 all.put("data", this.data);
		}
		this.data.put(key, data);
	}
	
	private ErrorCode errorCode = ErrorCode.SUCCESS;

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

}
