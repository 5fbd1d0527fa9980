package com.mirovex.mreportapi;

/**
 * Outcome of one MReport call. success stays false until it is set.
 */
public class MRSStatus {

	private boolean success = false;
	private String errorCode;
	private String errorMsg;
	private Exception exception;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
