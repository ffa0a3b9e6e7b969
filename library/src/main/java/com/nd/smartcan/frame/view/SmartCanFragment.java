/*
 * Base fragment that inflates the layout named by getViewLayout, keeps the root in mRoot and
 * passes it to afterCreate once the host activity is created. Its PageDelegate registers the
 * fragment on EventBus in onStart and unregisters it in onStop, so receivers get events only
 * between those calls; postCommand forwards to the same delegate.
 */
package com.nd.smartcan.frame.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.smartcan.frame.command.Command;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RetrieveDataCommand;

import java.util.Map;

/**
 * SmartCanFragment父类
 */
public abstract class SmartCanFragment extends Fragment {
	/**
	 * PageDelegate控制类
	 */
	private PageDelegate pageDelegate = new PageDelegate(this);

	/**
	 * Both are set in onCreateView and stay null until it runs.
	 */
	protected LayoutInflater mInflater;
	protected View mRoot;
	
	/**
	 * 获取LayoutId
	 * @return
	 */
	protected abstract int getViewLayout();
	
	/**
	 * 获取控件
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T> T findById(int id){
		// Returns null instead of throwing when called before onCreateView has set mRoot; the cast
		// is unchecked, so a wrong type fails at the caller's assignment.
		return mRoot == null ? null : (T)mRoot.findViewById(id);
	}

	/**
	 * 创建View之后调用
	 * @param view
	 * @param savedInstanceState
	 */
	protected abstract void afterCreate(View view , Bundle savedInstanceState);
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mRoot is already inflated when subclasses look up views
		// here.
		afterCreate(mRoot , savedInstanceState);
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mRoot = inflater.inflate(getViewLayout() , null);
		return mRoot;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		pageDelegate.onStart();
	}
	
	@Override
	public void onStop() {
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
