package com.zendarex.entry;

import java.io.Serializable;

/**
 * The "result" object of the server's JSON envelope {"result":{...},"data":...}. errorCode 0 means
 * success; hasMoreData drives paging; responseTimestamp is sent back as the next request's
 * timestamp; msg is a text for the user (the invitation code answer shows it).
 */
public class Result implements Serializable {

	private int errorCode;
	private boolean hasMoreData;
	private String responseTimestamp;
	private String msg;

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isHasMoreData() {
		return hasMoreData;
	}

	public String getResponseTimestamp() {
		return responseTimestamp;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "Result [errorCode=" + errorCode + ", hasMoreData=" + hasMoreData
				+ ", responseTimestamp=" + responseTimestamp + ", msg=" + msg + "]";
	}
}
