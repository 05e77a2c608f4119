/*
 * Stand-in for Google Caja's SimpleMessageQueue (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: new SimpleMessageQueue() wherever a MessageQueue is needed.
 */
package com.google.caja.reporting;

import java.util.ArrayList;
import java.util.List;

/** A MessageQueue kept in a list. */
public class SimpleMessageQueue implements MessageQueue {

    private final List<Message> messages = new ArrayList<Message>();

    public List<Message> getMessages() {
        return messages;
    }

    public boolean hasMessageAtLevel(MessageLevel level) {
        for (Message m : messages) {
            if (m.getMessageLevel().compareTo(level) >= 0) {
                return true;
            }
        }
        return false;
    }
}
