// Stand-in for the chat SDK (com.easemob.chat.CmdMessageBody): a command (pass-through) message's
// body; callers read the action field directly.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
