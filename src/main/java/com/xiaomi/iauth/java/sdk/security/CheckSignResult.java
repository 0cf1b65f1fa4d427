/*
 * Mutable holder for one signature check: an ErrorCode, a success flag, a secret string and the id
 * of the key used.
 */
package com.xiaomi.iauth.java.sdk.security;

import com.xiaomi.iauth.java.sdk.exception.ErrorCode;

public class CheckSignResult {
	/**
	 * 校验结果
	 */
	private ErrorCode result;
	/**
	 * 是否校验成功
	 */
	private boolean isSuccess = false;
	/**
	 * 真实签名
	 */
	private String trueSecret = null;
	/**
	 * 本次校验使用的ak
	 */
	private long secretId ;

	public ErrorCode getResult() {
		return result;
	}

	/**
	 * Returns this so calls can be chained; the other setters return void.
	 */
	public CheckSignResult setResult(ErrorCode result) {
		this.result = result;
		return this;
	}

	/**
	 * Stays false until setSuccess is called; result stays null and secretId stays 0 until they
	 * are set.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getTrueSecret() {
		return trueSecret;
	}

	public void setTrueSecret(String trueSecret) {
		this.trueSecret = trueSecret;
	}

	public long getSecretId() {
		return secretId;
	}

	public void setSecretId(long secretId) {
		this.secretId = secretId;
	}

}
