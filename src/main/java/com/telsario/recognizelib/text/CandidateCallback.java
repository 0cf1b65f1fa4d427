/*
 * Abstract callback registered through Recognize.setHwrResultCallback; receives candidate text or
 * error text.
 */
package com.telsario.recognizelib.text;

public abstract  class CandidateCallback {
	public abstract void onCandidate(String candidates);
	public abstract void onError(String err_info);
}
