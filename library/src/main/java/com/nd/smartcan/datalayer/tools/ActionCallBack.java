/*
 * Adapts an ICallbackable listener and a context Message to IActionInterface: the constructor
 * stores both in a private map, and each doAction call wraps the request map in a new Message with
 * what set to 1 and passes it to the listener with the stored context message.
 */
package com.nd.smartcan.datalayer.tools;

import android.os.Message;

import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;

import java.util.HashMap;
import java.util.Map;

public class ActionCallBack implements IActionInterface {

	private Map<String, Object>				params			= new HashMap<String, Object>();

	public ActionCallBack(ICallbackable callbackObject, Message contextParm) {
		params.put("callbackable_instance", callbackObject);
		params.put("context_param", contextParm);
	}

	public Object doAction() {
		return doAction(null);
	}

	public Object doAction(Map<String, Object> reqParam) {
		Object obj = params.get("callbackable_instance");
		Message contextParm = (Message)(params.get("context_param"));
		if (obj != null) {
			ICallbackable listener = (ICallbackable) obj;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = reqParam;
			listener.handleCallBack(contextParm, msg);
		}
		
		// Always returns null; the listener's callback is the only output.
		return null;
	}

}
