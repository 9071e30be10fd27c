// Stand-in for the chat SDK (com.easemob.chat.EMGroupManager). The in-memory chat has one-to-one
// conversations only, so there are no groups to load.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
        // no groups in the in-memory chat
    }
}
