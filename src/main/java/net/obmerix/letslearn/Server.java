package net.obmerix.letslearn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Listens on TCP port 5473 and serves exactly one client: queued strings go out one per line, and
 * each received non-empty line goes to the listeners.
 */
public class Server {
    private volatile boolean clientConnected;
    private final int PORT = 5473;
    private List<NewMessageListener> listeners = new ArrayList<NewMessageListener>();
    private ServerSocket serverSocket = null;
    private Socket clientSocket;
    private List<String> messageOutQueue;

    public Server() {
        try {
            // If the port cannot be bound, the error is printed and no accept thread starts. The
            // queue is made first, so postPackage still finds it.
            this.messageOutQueue = Collections.synchronizedList(new ArrayList<String>());
            System.out.println("Message queue initialized");
            this.serverSocket = new ServerSocket(PORT);
            System.out.println("Server created at port " + PORT);
            // The queue is created before the accept thread starts, so the client's MessageHandler
            // always finds it set.
            new waitForSignal().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isClientConnected() {
        return this.clientConnected;
    }

    public void postPackage(String message) {
        // Empty strings are never queued.
        if (!message.isEmpty()) {
            this.messageOutQueue.add(message);
        }
    }

    public synchronized void addStatusListener(NewMessageListener l) {
        this.listeners.add(l);
    }

    public synchronized void removeStatusListener(NewMessageListener l) {
        this.listeners.remove(l);
    }

    /**
     * Listeners run on the receiver thread while the Server lock is held, so adding or removing a
     * listener waits until delivery ends.
     */
    private synchronized void fireMessageReceivedEvent(String message) {
        NewMessageEvent newMessage = new NewMessageEvent(this, message);
        Iterator<NewMessageListener> listener = this.listeners.iterator();
        while (listener.hasNext()) {
            listener.next().messageReceived(newMessage);
        }
    }

    /**
     * Closing the server socket makes a pending accept() throw and ends waitForSignal; closing the
     * accepted client socket ends the client's stream, so the client sees the game is over, and
     * ends this side's receiver and sender threads.
     */
    public synchronized void shutDown() {
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
            if (this.clientSocket != null) {
                this.clientSocket.close();
            }
            this.clientConnected = false;
            this.messageOutQueue.clear();
            this.listeners.clear();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /* Sends queued messages to the connected client once per second. */
    private class MessageHandler extends Thread {
        private Socket socket;

        public MessageHandler(Socket socket) {
            super("MessageHandler");
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                if (!this.socket.isClosed()) {
                    // Autoflush is on, so each println reaches the client at once.
                    PrintWriter out = new PrintWriter(this.socket.getOutputStream(), true);
                    // The queue is drained about once per second, so a posted message can wait up
                    // to a second before it is sent.
                    // close() does not mark the output as shut down, so a closed socket ends the
                    // loop too.
                    while (!this.socket.isClosed() && !this.socket.isOutputShutdown()) {
                        while (!Server.this.messageOutQueue.isEmpty()) {
                            System.out.println("Message Sent [" + this.socket.getRemoteSocketAddress().toString() + "]: " + Server.this.messageOutQueue.get(0));
                            out.println(Server.this.messageOutQueue.remove(0));
                        }
                        try {
                            sleep(1000L);
                        } catch (Exception e) {
                        }
                    }
                    this.socket.close();
                    Server.this.clientConnected = false;
                    return;
                }
                Server.this.clientConnected = false;
            } catch (Exception e2) {
                e2.printStackTrace();
                Server.this.clientConnected = false;
            }
        }
    }

    /* Reads lines from the client and notifies listeners of each non-empty one. */
    private class MessageReceiver extends Thread {
        private Socket socket;

        public MessageReceiver(Socket socket) {
            super("MessageHandler");
            this.socket = socket;
        }

        @Override
        public void run() {
            String message;
            try {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
                    System.out.println("Client Connected with IP " + this.socket.getRemoteSocketAddress().toString());
                    new MessageHandler(this.socket).start();
                    while (true) {
                        message = in.readLine();
                        // A null from readLine means the client closed its end of the stream.
                        if (message == null) {
                            System.out.println("Client " + this.socket.getRemoteSocketAddress().toString() + " intentially disconnected");
                            Server.this.clientConnected = false;
                            in.close();
                            this.socket.close();
                            return;
                        }
                        System.out.println("Message Received [" + this.socket.getRemoteSocketAddress().toString() + "]: " + message);
                        // Empty lines are logged but never passed to listeners.
                        if (!message.isEmpty()) {
                            Server.this.fireMessageReceivedEvent(message);
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Client " + this.socket.getRemoteSocketAddress().toString() + " unexpectedly disconnected");
                    Server.this.clientConnected = false;
                    this.socket.close();
                }
            } catch (Exception e2) {
                System.out.println("Unexpected Error - 1");
            }
        }
    }

    /* Accepts a single client connection and starts its receiver. */
    private class waitForSignal extends Thread {
        private waitForSignal() {
        }

        @Override
        public void run() {
            Server.this.clientConnected = false;
            try {
                System.out.println("Waiting for connection...");
                // accept() is called only once, so later clients are not accepted. The flag turns
                // true before the receiver thread starts, so a client that leaves at once clears it.
                Server.this.clientSocket = Server.this.serverSocket.accept();
                Server.this.clientConnected = true;
                new MessageReceiver(Server.this.clientSocket).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
