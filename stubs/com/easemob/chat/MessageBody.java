// Stand-in for the chat SDK (com.easemob.chat.MessageBody): the body of an EMMessage.
package com.easemob.chat;

public abstract class MessageBody {
}
