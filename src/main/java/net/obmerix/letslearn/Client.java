/*
 * Keeps a line-based TCP connection to a server and relays text both ways. The constructor opens
 * the socket and streams. If that works, it starts two background threads: one reads lines and
 * passes each to the registered listeners, and one sends queued outgoing messages. Callers only
 * add to the queue through sendInstantMessage. Both threads loop while the shared volatile
 * connected flag holds, and the reader clears it when the stream ends or fails.
 */
package net.obmerix.letslearn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Client {

	private List<NewMessageListener> listeners = new ArrayList<NewMessageListener>();

	private Socket clientSocket;
	private PrintWriter out;		//communication streams
	private BufferedReader in;
	private String message;
	/**
	 * Volatile because the caller and both worker threads read it. Clearing it ends both loops.
	 */
	private volatile boolean connected = true;

	/**
	 * Created only after a successful connect. After a failed constructor it stays null, which is
	 * why every use is guarded by isConnected.
	 */
	private List<String> messageQueue;

	public Client(String address, int port) {
		try {
			clientSocket = new Socket(address, port);
			out = new PrintWriter(clientSocket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
		}
		if (isConnected()) {
			messageQueue = Collections.synchronizedList(new ArrayList<String>());
			new MessageHandler().start();
			new MessageSender().start();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	//queues the message
	public final boolean sendInstantMessage(String message) {
		// Returns false without queuing when the constructor failed, so the null queue is never
		// touched.
		if (!isConnected())
			return false;
		else
			messageQueue.add(message);
		return true;
	}

	//sends the message, returns false if the output stream had to be reopened first
	private boolean sendMessage(String msgToSend) {
		boolean sent = true;
		if (out == null) {
			try {
				out = new PrintWriter(clientSocket.getOutputStream(), true);
			} catch (Exception e) {
			}
			// Returning false leaves the head message in the queue, and the sender retries it on
			// its next pass with the reopened stream.
			sent = false;
		} else {
			out.println(msgToSend);
		}
		return sent;
	}

	public synchronized void addNewMessageListener(NewMessageListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeNewMessageListener(NewMessageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Synchronized with add and remove, so the listener list cannot change during delivery. An
	 * exception from one listener skips the listeners after it.
	 */
	private synchronized void fireMessageReceivedEvent(String message) {
		NewMessageEvent event = new NewMessageEvent(this, message);
		Iterator<NewMessageListener> i = listeners.iterator();
		try {
			while (i.hasNext()) {
				i.next().messageReceived(event);
			}
		} catch (Exception e) {}
	}

	private class MessageSender extends Thread {

		public void run() {

			while (isConnected()) {

				while (messageQueue.size() > 0) {
					// The head is removed only after sendMessage reports success, so messages go
					// out in queue order.
					if (sendMessage(messageQueue.get(0)))
						messageQueue.remove(0);
				}
				
				try {
					sleep(1000);
				} catch (Exception e) {

				}
			}

		}

	}

	private class MessageHandler extends Thread {

		public void run() {

			while (isConnected()) {

				try {
					sleep(1000);
					if (in != null) {
						// Blocks until a full line arrives. A null result means the server closed
						// the stream.
						message = in.readLine();
						System.out.println("Message Received: " + message);
						if (message != null)
							fireMessageReceivedEvent(message);
						else
							connected = false;
					}
				} catch (Exception e) {
					System.out.println("Server is down");
					e.printStackTrace();
					connected = false;
				}

			}

		}

	}
	
	public int getPort() {
		// Returns -1 when the socket could not be created.
		return (clientSocket == null ? -1 : clientSocket.getLocalPort());
	}

	/**
	 * Closes writer, reader and socket in that order. It leaves the connected flag as it is.
	 */
	public void shutDown() {
		try {
			System.out.println("Here2");
			if (out != null)
				out.close();
			System.out.println("Here1");
			if (in != null)
				in.close();
			System.out.println("Here3");
			if (clientSocket != null)
				clientSocket.close();
			System.out.println("Here4");
		} catch (IOException ex) {
		}
	}
}
