// Stand-in for the chat SDK (com.easemob): receives the chat manager's events.
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
