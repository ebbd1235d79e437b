// Stand-in for the SMS verification SDK, which is not served: a listener of its events.
package cn.smssdk;

public abstract class EventHandler {
	public abstract void afterEvent(int event, int result, Object data);
}
