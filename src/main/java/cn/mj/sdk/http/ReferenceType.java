/*
 * Mutable holder carrying a request's body text or caught exception back out.
 */
package cn.mj.sdk.http;

/**
 * 引用类传参
 * **/
public class ReferenceType<T> {
	public T value;

	public Exception exception;

	public ReferenceType(T value) {
		this.value = value;
		this.exception = null;
	}

}
