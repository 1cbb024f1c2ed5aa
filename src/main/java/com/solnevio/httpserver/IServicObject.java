/*
 * Receives the result of one service request.
 */
package com.solnevio.httpserver;

public interface IServicObject<T> {
	void Succes(T t);
	void Error();
}
