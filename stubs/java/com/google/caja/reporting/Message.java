/*
 * Stand-in for Google Caja's Message (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: getMessageType(), getMessageLevel(), format() and toString().
 */
package com.google.caja.reporting;

/** A message reported while parsing or cajoling. */
public class Message {

    private final MessageTypeInt type;

    private final MessageLevel level;

    public Message(MessageTypeInt type, MessageLevel level) {
        this.type = type;
        this.level = level;
    }

    public MessageTypeInt getMessageType() {
        return type;
    }

    public MessageLevel getMessageLevel() {
        return level;
    }

    public String format(MessageContext context) {
        return level + ": " + type.name();
    }

    @Override
    public String toString() {
        return format(new MessageContext());
    }
}
