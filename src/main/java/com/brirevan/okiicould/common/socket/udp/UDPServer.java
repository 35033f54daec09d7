/*
 * Runnable that binds a UDP socket on port 6000 and keeps receiving datagrams into one reused
 * 1024-byte buffer until life is cleared. A listener can be registered through setUDPListener.
 */
package com.brirevan.okiicould.common.socket.udp;

import android.net.wifi.WifiManager;

import com.brirevan.okiicould.common.entity.UDPReceiveMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPServer implements Runnable{

	private byte[] msg = new byte[1024];
	public UDPReceiveListener udpListener;
	private static final int 	PORT = 6000;
	private static WifiManager.MulticastLock lock;
	private boolean life = true;
	public boolean isLife() {
		return life;
	}

	public void setLife(boolean life) {
		this.life = life;
	}

	@Override
	public void run() {
		DatagramPacket dPacket = new DatagramPacket(msg,msg.length);
		try {
			// If port 6000 cannot be bound, the SocketException is printed and run returns at
			// once.
			DatagramSocket dSocket = new DatagramSocket(PORT);
			// life is read only between receives, so setLife(false) takes effect after the next
			// datagram arrives or a receive fails.
			while(life){
				try {
					
					dSocket.receive(dPacket);
					new String(dPacket.getData(),dPacket.getOffset(),dPacket.getLength());

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (SocketException e) {
			
			e.printStackTrace();
		}

	}
	
	public interface UDPReceiveListener{
		void udpreceiver(UDPReceiveMessage udpmsg);
	}
	
	public void setUDPListener(UDPReceiveListener udpListener) {
		this.udpListener = udpListener;
	}

}
