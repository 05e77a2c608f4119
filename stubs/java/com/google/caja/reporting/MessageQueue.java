/*
 * Stand-in for Google Caja's MessageQueue (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: an interface (called with invokeinterface) whose messages are
 * read with getMessages() and hasMessageAtLevel().
 */
package com.google.caja.reporting;

import java.util.List;

/** Collects the messages of a parse or cajoling run. */
public interface MessageQueue {

    List<Message> getMessages();

    /** Whether a message at {@code level} or more severe was reported. */
    boolean hasMessageAtLevel(MessageLevel level);
}
