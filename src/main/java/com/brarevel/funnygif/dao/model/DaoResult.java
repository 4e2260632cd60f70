/*
 * Immutable holder that getGifList fills. The status is a plain int, so a caller compares
 * getStatus() with OK or NET_ERROR before reading getData().
 */
package com.brarevel.funnygif.dao.model;

/**
 * A request's outcome: status OK with its data, or NET_ERROR with none.
 */
public class DaoResult<T> {
	public static final int OK = 0;
	public static final int NET_ERROR = 2;

	private int status;
	private T data;

	public DaoResult(int status, T data) {
		this.status = status;
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public T getData() {
		return data;
	}
}
