/*
 * Stand-in for Google Caja's ParseException (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: Shindig catches it and reads getCajaMessage().
 */
package com.google.caja.lexer;

import com.google.caja.reporting.Message;

/** A parse failure carrying the Caja message that describes it. */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Message cajaMessage;

    public ParseException(Message cajaMessage) {
        super(String.valueOf(cajaMessage));
        this.cajaMessage = cajaMessage;
    }

    public Message getCajaMessage() {
        return cajaMessage;
    }
}
