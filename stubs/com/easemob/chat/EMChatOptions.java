// Stand-in for the chat SDK (com.easemob.chat.EMChatOptions): the chat options the app sets.
package com.easemob.chat;

/**
 * The options are stored only; nothing in this stub reads them.
 */
public class EMChatOptions {

    private boolean showNotificationInBackgroud = true;
    private boolean acceptInvitationAlways = true;
    private boolean useSpeaker = true;

    public void setShowNotificationInBackgroud(boolean show) {
        showNotificationInBackgroud = show;
    }

    public void setAcceptInvitationAlways(boolean accept) {
        acceptInvitationAlways = accept;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }
}
