package cn.rensaza.support;

import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.event.EventListener;

/**
 * 事件管理器接口
 */
public interface TKEventSource {
	/**
	 * 添加事件监听器
	 * 
	 * @param eventId 指定事件的ID
	 * @param eventListener 用于处理事件的监听器
	 * @throws VellavexException
	 */
	public void addEventListener(int eventId, EventListener eventListener)
			throws VellavexException;

	/**
	 * 判断是否支持事件监听器
	 * 
	 * @param eventId 指定事件的ID
	 * @param eventListener 用于处理事件的监听器
	 */
	public boolean isSupportedEventListener(int eventId,
			EventListener eventListener);

	/**
	 * 移除所有事件监听器
	 * 
	 * @param eventId
	 *            指定事件的ID
	 */
	public void removeAllEventListeners(int eventId);
	
	/**
	 * 移除事件监听器
	 * 
	 * @param eventId
	 *            指定事件的ID
	 */
	public void removeEventListener(int eventId, EventListener listener)
	throws VellavexException;
}
