package com.fenmerex.navi.model;

/**
 * A message of the message store (MessageProvider).
 */
public class MessageModel {
    /** Values of the message type column. */
    public static class MessageType {
        /** A system (update) notice; the type of a message stored without one. */
        public static final int TYPE_SYSTEM_UPDATE = 1;
    }
}
