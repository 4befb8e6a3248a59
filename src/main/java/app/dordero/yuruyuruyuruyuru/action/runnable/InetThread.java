/*
 * Performs one JsonConnector send on a worker thread and posts the reply to a handler, using
 * threadId as the message code.
 */
package app.dordero.yuruyuruyuruyuru.action.runnable;

import android.os.Handler;

import base.common.CommonUtil;
import base.common.JsonConnector;

public class InetThread implements Runnable {

	private JsonConnector jc;
	private Handler handler;

	private int threadId;
	private Object sndObj;
	private int port;
	private Class<?> retType;

	/**
	 * This constructor leaves the request unset, so setProp must run before run.
	 */
	public InetThread(JsonConnector jc, Handler handler) {
		this.jc = jc;
		this.handler = handler;
	}

	public InetThread(JsonConnector jc, Handler handler, int threadId, int port, Object sndObj, Class<?> retType) {
		this.jc = jc;
		this.handler = handler;
		setProp(threadId, sndObj, port, retType);
	}

	public void setProp(int threadId, Object sndObj, int port, Class<?> retType) {
		this.threadId = threadId;
		this.sndObj = sndObj;
		this.port = port;
		this.retType = retType;
	}

	@Override
	public void run() {
		// Stays null when the send throws, so a failure reaches the handler as a null object.
		Object ret = null;
		try {
			ret = jc.sendObj(sndObj, port, retType);
		} catch (Exception e) {
			// NOP.
		}
		// With no handler the reply is discarded.
		if (handler != null) {
			handler.sendMessage(CommonUtil.createMessage(threadId, -1, -1, ret));
		}
	}
}
