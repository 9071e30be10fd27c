// Stand-in for the SMS-code SDK (cn.smssdk.EventHandler): told the outcome of each SMSSDK call.
package cn.smssdk;

public abstract class EventHandler {

    public abstract void afterEvent(int event, int result, Object data);
}
