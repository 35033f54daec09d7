// Stands in for the child's tablet: takes the app's commands by TCP on 127.0.0.1:1989 (the port is
// fixed in TcpSendBiz) and the server's pushQzyActionToPad, keeps its state (online, current action,
// time left), and reports it by UDP to the app's port 6000 on 127.0.0.1, with "i" naming 127.0.0.1.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class Tablet {

	public static final int TCP_PORT = 1989;
	public static final int APP_UDP_PORT = 6000;

	public final String childId;
	private boolean online = true;
	private int action; // the action's udpKey; 0 = none
	private long executeTime;
	private long startedAt;
	private int commandOrder;
	private String lastTcp;
	private ServerSocket serverSocket;
	private final Timer timer = new Timer("tablet-countdown", true);
	private TimerTask ending;

	public Tablet(String childId) {
		this.childId = childId;
	}

	/** Listens for TCP commands and reports the state once. */
	public void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress("127.0.0.1", TCP_PORT));
		java.lang.Thread accept = new java.lang.Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket s = serverSocket.accept();
					new java.lang.Thread(() -> take(s), "tablet-tcp").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "tablet-accept");
		accept.setDaemon(true);
		accept.start();
		report();
	}

	public void stop() throws IOException {
		timer.cancel();
		serverSocket.close();
	}

	/** Going offline the tablet says so once ("s":"0") and then stays silent and takes no command. */
	public void setOnline(boolean online) {
		synchronized (this) {
			if (this.online == online) {
				return;
			}
			this.online = online;
		}
		send(online ? "1" : "0");
	}

	public synchronized boolean isOnline() {
		return online;
	}

	/** The udpKey of the action running, 0 if none. */
	public synchronized int action() {
		if (action != 0 && timeLeft() == 0) {
			action = 0;
		}
		return action;
	}

	public synchronized long timeLeft() {
		return action == 0 ? 0 : Math.max(0, executeTime - (System.currentTimeMillis() - startedAt));
	}

	public synchronized long executeTime() {
		return action == 0 ? 0 : executeTime;
	}

	public synchronized int commandOrder() {
		return commandOrder;
	}

	/** The last command text the app sent by TCP, or null. */
	public synchronized String lastTcp() {
		return lastTcp;
	}

	/**
	 * A command, from TCP or from the server's push: udpKey 0 cancels; the same command arriving by
	 * both ways is taken once. An offline tablet takes nothing.
	 */
	public void command(int udpKey, long executeTime, int commandOrder) {
		synchronized (this) {
			if (!online || (udpKey == action() && commandOrder == this.commandOrder)) {
				return;
			}
			this.action = udpKey;
			this.executeTime = udpKey == 0 ? 0 : executeTime;
			this.startedAt = System.currentTimeMillis();
			this.commandOrder = commandOrder;
			if (ending != null) {
				ending.cancel();
			}
			if (udpKey != 0) {
				ending = new TimerTask() {
					@Override
					public void run() {
						report();
					}
				};
				timer.schedule(ending, executeTime);
			}
		}
		report();
	}

	/** Sends the state to the app by UDP, as the tablet does on each change; nothing while offline. */
	public void report() {
		if (isOnline()) {
			send("1");
		}
	}

	private void send(String s) {
		JsonObject m = new JsonObject();
		synchronized (this) {
			m.addProperty("a", String.valueOf(action()));
			m.addProperty("c", childId);
			m.addProperty("e", executeTime());
			m.addProperty("i", "127.0.0.1");
			m.addProperty("o", commandOrder);
			m.addProperty("s", s);
			m.addProperty("t", timeLeft());
		}
		byte[] bytes = m.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), APP_UDP_PORT));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads one JSON object {"a","c","o","e"} from the connection, takes it, and closes. */
	private void take(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			StringBuilder text = new StringBuilder();
			int depth = 0;
			for (int b; (b = in.read()) >= 0; ) {
				text.append((char) b);
				depth += b == '{' ? 1 : b == '}' ? -1 : 0;
				if (b == '}' && depth == 0) {
					break;
				}
			}
			String json = new String(text.toString().getBytes("ISO-8859-1"), "UTF-8").trim();
			synchronized (this) {
				lastTcp = json;
			}
			JsonObject m = new JsonParser().parse(json).getAsJsonObject();
			if (childId.equals(m.get("c").getAsString())) {
				command(m.get("a").getAsInt(), m.get("e").getAsLong(), m.get("o").getAsInt());
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}
}
