package net.obmerix.letslearn;

/**
 * Listener interface to catch new message events
 */
public interface NewMessageListener {
    /**
     * Called with each message event that is received.
     */
    public void messageReceived(NewMessageEvent event);
}
