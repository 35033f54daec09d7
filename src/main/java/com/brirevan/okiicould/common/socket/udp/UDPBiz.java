/*
 * Keeps one lazily created UDPBiz reachable only through getInstance.
 */
package com.brirevan.okiicould.common.socket.udp;

public class UDPBiz {
	public static UDPBiz instance = null;//保证唯一实例
	private static final String	TAG	= UDPBiz.class.getSimpleName();
	private UDPBiz() {

	}
	public static UDPBiz getInstance() {
		if (instance == null) {
			synchronized (UDPBiz.class) {
				// Rechecked under the lock so a thread that waited does not build a second one.
				if (instance == null) {
					instance = new UDPBiz();
				}
			}
		}
		return instance;
	}
}
