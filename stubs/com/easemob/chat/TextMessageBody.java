// Stand-in for the chat SDK (com.easemob.chat.TextMessageBody): a text message's body.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
