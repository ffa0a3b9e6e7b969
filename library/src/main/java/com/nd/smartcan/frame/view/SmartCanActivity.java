/*
 * Base activity that registers itself on EventBus through a PageDelegate and fixes its startup
 * order. onCreate is final: after super it registers the activity, then calls onBaseCreate and
 * afterCreate in that order, so subclasses initialise there instead of overriding onCreate.
 * Registration is undone in onStop and renewed in onRestart, and both postCommand overloads
 * forward to the delegate.
 */
package com.nd.smartcan.frame.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RetrieveDataCommand;

import java.util.Map;

/**
 *SmartCanActivity父类
 */
public abstract class SmartCanActivity extends FragmentActivity {
	/**
	 * PageDelegate控制类
	 */
	private PageDelegate pageDelegate = new PageDelegate(this);

	/**
	 * Activity的init
	 * @param savedInstanceState
	 */
	protected abstract void onBaseCreate(Bundle savedInstanceState);
	
	/**
	 * Activity的init之后
	 * @param savedInstanceState
	 */
	protected abstract void afterCreate(Bundle savedInstanceState);

	/**
	 * 获取控件
	 * @param id
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "hiding" })
	protected <T> T findView(int id) {
		// The cast is unchecked, so a mismatched type shows up as a ClassCastException where the
		// caller assigns the result, not here.
		return (T) findViewById(id);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageDelegate.onStart();
		onBaseCreate(savedInstanceState);
		afterCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A stopped activity comes back through onRestart, so registering here restores the
		// receivers that onStop removed before the activity starts again.
		pageDelegate.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		pageDelegate.onStop();
	}

	/**
	 * 发布非读写类型的Command，为{@link CommandHandler}的postCommand方法。
	 * @param command 异步命令对象。
	 * @param callback 回调函数，用于数据绑定。callback的访问修饰符必须为public。<br>  
	 */
	public <T> void postCommand(Command<T> command,
			CommandCallback<T> callback) {
		pageDelegate.postCommand(command, callback);
	}

	/**
	 * 发布读写类型的Command，为{@link CommandHandler}的postCommand方法。
	 * @param command 异步命令对象
	 * @param cacheT 客户希望格式化的类型，如果设置了{@link CacheStrategy}的SIGN_GSON_FORMAT，则null
	 * @param map 请求资源的参数，比如：插入对象的Json字符串
	 * @param isRefresh 是否启用缓存
	 */
	@SuppressWarnings("unchecked")
	public <T> void postCommand(RetrieveDataCommand<T> command , T cacheT , Map<String , Object> map , boolean isRefresh) {
		pageDelegate.postCommand(command, cacheT , map , isRefresh);
	}
}
