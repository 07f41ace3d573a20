package net.obmerix.letslearn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listens on TCP port 5473 and serves exactly one client: queued strings go out one per line, and
 * each received non-empty line goes to the listeners.
 */
public class Server {
    private boolean clientConnected;
    private final int PORT = 5473;
    private List listeners = new ArrayList();
    private ServerSocket serverSocket = null;
    private Socket clientSocket;
    private List<String> messageOutQueue;

    public Server() {
        try {
            // If the port cannot be bound, the exception is swallowed, no accept thread starts,
            // and messageOutQueue stays null.
            this.serverSocket = new ServerSocket(5473);
            System.out.println("Server created at port 5473");
            this.messageOutQueue = new ArrayList();
            System.out.println("Message queue initialized");
            // The queue is created before the accept thread starts, so the client's MessageHandler
            // always finds it set.
            new waitForSignal().start();
        } catch (Exception e) {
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
        Iterator listener = this.listeners.iterator();
        while (listener.hasNext()) {
            ((NewMessageListener) listener.next()).messageReceived(newMessage);
        }
    }

    /**
     * Closing the server socket makes a pending accept() throw and ends waitForSignal; closing the
     * accepted client socket ends the client's stream, so the client sees the game is over.
     */
    public void shutDown() {
        try {
            this.serverSocket.close();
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
            this.socket = null;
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
                    while (!this.socket.isOutputShutdown()) {
                        for (int i = 0; i < Server.this.messageOutQueue.size(); i++) {
                            System.out.println("Message Sent [" + this.socket.getRemoteSocketAddress().toString() + "]: " + ((String) Server.this.messageOutQueue.get(i)).toString());
                            out.println(((String) Server.this.messageOutQueue.remove(i)).toString());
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
            this.socket = null;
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
                // true only after the receiver thread has started.
                Server.this.clientSocket = Server.this.serverSocket.accept();
                new MessageReceiver(Server.this.clientSocket).start();
                Server.this.clientConnected = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
