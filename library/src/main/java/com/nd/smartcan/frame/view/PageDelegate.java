/*
 * Ties an owner object to the event bus and forwards commands: onStart registers the owner's
 * annotated receiver methods with EventBus, onStop unregisters them, and both postCommand
 * overloads pass their arguments straight to CommandHandler. SmartCanActivity and SmartCanFragment
 * each create one for themselves.
 */
package com.nd.smartcan.frame.view;

import com.nd.android.commons.bus.EventBus;
import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.CommandHandler;
import com.nd.smartcan.frame.command.RetrieveDataCommand;

import java.util.Map;

/**
 *SmartCan代理，主要用于{@link CommandCallback}的接收，此类不需要外部调用
 */
public final class PageDelegate {
	/**
	 * The object whose annotated receivers are registered; set once in the constructor.
	 */
	private Object mOwner;	
	public PageDelegate(Object obj) {
		mOwner = obj;
	}

	public void onStart() {
		EventBus.registerAnnotatedReceiver(mOwner);
	}

	public void onStop() {
		EventBus.unregisterAnnotatedReceiver(mOwner);
	}
	
	public <T> void postCommand(Command<T> command, CommandCallback<T> callback) {
		CommandHandler.postCommand(command, callback);
	}
	
	public <T> void postCommand(RetrieveDataCommand<T> command , T cacheT , Map<String , Object> map , boolean isRefresh) {
		CommandHandler.postCommand(command , cacheT , map , isRefresh);
	}
}
