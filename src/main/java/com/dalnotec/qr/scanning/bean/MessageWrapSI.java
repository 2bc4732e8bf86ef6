/*
 * Immutable wrapper around one message string. It can only be created through getInstance, because
 * the constructor is private.
 */
package com.dalnotec.qr.scanning.bean;

public class MessageWrapSI {
    public final String message;

    public static MessageWrapSI getInstance(String message) {
        return new MessageWrapSI(message);
    }

    private MessageWrapSI(String message){
        this.message = message;
    }
}
