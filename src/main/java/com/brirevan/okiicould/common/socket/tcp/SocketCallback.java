package com.brirevan.okiicould.common.socket.tcp;

/**
 * Events of a SocketConnect, called on its own thread.
 */
public interface SocketCallback {

	void connected();

	void disconnect();

	void receive(byte[] buffer);
}
