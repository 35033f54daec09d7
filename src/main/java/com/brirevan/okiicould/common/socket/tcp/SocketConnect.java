package com.brirevan.okiicould.common.socket.tcp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * One TCP exchange, run on its own thread: connects to the remote address, sends what write()
 * queued, closes its sending side so the peer sees the end of the message, then hands every reply
 * to receive() until the peer closes or stays silent for READ_TIMEOUT ms. connected() and
 * disconnect() bracket a successful connection; a failed connect reports disconnect() only.
 */
public class SocketConnect implements Runnable {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private SocketCallback callback;
	private String host;
	private int port;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public SocketConnect(SocketCallback callback) {
		this.callback = callback;
	}

	public void setRemoteAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Queues bytes; they are sent, in order, once run() has connected.
	 */
	public void write(byte[] buffer) {
		synchronized (pending) {
			pending.write(buffer, 0, buffer.length);
		}
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			callback.connected();
			OutputStream out = socket.getOutputStream();
			synchronized (pending) {
				pending.writeTo(out);
				pending.reset();
			}
			out.flush();
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				callback.receive(Arrays.copyOf(buffer, n));
			}
		} catch (SocketTimeoutException e) {
			// the peer stayed silent: the exchange is over
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			callback.disconnect();
		}
	}
}
