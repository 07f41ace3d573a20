package net.obmerix.letslearn;

import java.util.EventObject;

/**
 * One line received over the game connection, handed to each NewMessageListener.
 */
public class NewMessageEvent extends EventObject {

    private final String message;

    public NewMessageEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
