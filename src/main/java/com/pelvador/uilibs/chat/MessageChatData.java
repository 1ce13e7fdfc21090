package com.pelvador.uilibs.chat;

/**
 * One chat message handed from the chat presenter to its view.
 */
public class MessageChatData {
}
