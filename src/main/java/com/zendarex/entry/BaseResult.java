package com.zendarex.entry;

import java.io.Serializable;

/**
 * The server's JSON envelope {"result":{...},"data":...}. A subclass names the type of its data
 * (e.g. InstitutionParent extends BaseResult<ArrayList<InstitutionSystem>>); Gson resolves T from
 * that. Used raw, data is whatever setData gave, or Gson's plain maps and lists.
 */
public class BaseResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Result result;
	private T data;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
