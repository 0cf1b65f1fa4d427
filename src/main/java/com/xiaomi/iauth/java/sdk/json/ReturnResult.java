/*
 * Contract for an ok/error result that holds a reason, info text and keyed string data.
 */
package com.xiaomi.iauth.java.sdk.json;

import org.json.JSONException;

public interface ReturnResult {
	/**
	 * Interface fields are implicitly public static final.
	 */
	String OK = "ok";
	String ERROR = "error";

	String getResult();

	void setResult(String result);
	
	String getReason();

	void setReason(String reason);

	String getInfo();

	void setInfo(String info);

	String getData(String key) throws JSONException;

	void putData(String key, String data) throws JSONException;

}
