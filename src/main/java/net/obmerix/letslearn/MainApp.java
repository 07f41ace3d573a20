/*
 * Application object that owns the current game Server and Client and creates them on background
 * threads. hostGame starts a GameHoster, which replaces the server and then publishes the Wi-Fi
 * address, and blocks its caller until that address appears; connectToGame starts a GameJoiner
 * that replaces the client without waiting.
 */
package net.obmerix.letslearn;

import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StrictMode;

public class MainApp extends Application {
	
	private Server server;
	private Client client;
	
	public MainApp() {
		// StrictMode thread checks are turned off for the thread building the application, so
		// blocking network or disk calls on it are not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
	
	public Client getClient() {
		return client;
	}
	
	public Server getServer() {
		return server;
	}
	
	public void connectToGame(String hostIP) {
		GameJoiner gameJoiner = new GameJoiner(hostIP);
		gameJoiner.start();
	}
	
	public boolean isJoined() {
		return client.isConnected();
	}
	
	public String hostGame() {
		GameHoster gameHoster = new GameHoster();
		gameHoster.start();
		while (true) {
			try {
				Thread.sleep(250);
			} catch (Exception e) {
			}
			
			if (gameHoster.getHostIP().length() != 0) {
				break;
			}
		}
		return gameHoster.getHostIP();
	}
	
	private class GameHoster extends Thread {
		
		/**
		 * volatile so the write from this thread is seen by the caller polling in hostGame.
		 */
		private volatile String IP = "";

		public GameHoster() {
		}

		public void run() {
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			// Any earlier server is shut down before it is replaced, and the new one is set before
			// the address, so hostGame returns only once getServer gives it.
			if (server != null) {
				server.shutDown();
			}
			server = new Server();
			IP = intToIp(ip);
		}
		
		public String getHostIP() {
			return IP;
		}
		
		public String intToIp(int i) {
			return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
					+ (i >> 24 & 0xFF);
		}
	}
	
	private class GameJoiner extends Thread {

		private String hostIP;
		
		public GameJoiner(String hostIP) {
			this.hostIP = hostIP;
		}
		
		public void run() {
			if (client != null) {
				client.shutDown();
			}
			
			client = new Client(hostIP, 5473);
		}
		
	}
}
