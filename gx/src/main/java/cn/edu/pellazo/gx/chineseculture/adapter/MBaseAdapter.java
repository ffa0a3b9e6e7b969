/*
 * Base for list adapters that own their data. Items live in an ArrayList, and every mutator
 * changes it and then calls notifyDataSetChanged, so the list redraws at once. Subclasses supply
 * only getView, inflating their rows with getInflater.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器基类：数据保存在 mList 中，增删后刷新列表。
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<>();
    private Context mContext;
    private Context mApplicationContext;
    private LayoutInflater mInflater;

    public MBaseAdapter(Context context) {
        // Both contexts are taken from a single argument: the page context as given, and its
        // application context.
        this(context, context.getApplicationContext());
    }

    /**
     * @param applicationContext 应用的 Context，加载图片等不随页面结束的工作用它
     */
    public MBaseAdapter(Context context, Context applicationContext) {
        mContext = context;
        mApplicationContext = applicationContext;
        // The inflater is built from the page context, so rows use that screen's theme.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void add(T object) {
        mList.add(object);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        // A null list throws a NullPointerException before anything is added.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空后换成 list 的数据
     */
    public void clearAddAll(List<T> list) {
        // Only one refresh happens here: clear() on the list does not notify, and addAll does.
        mList.clear();
        addAll(list);
    }

    public void remove(int position) {
        // Removes by index; a position outside 0 to size-1 throws IndexOutOfBoundsException.
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        // Returns the live list; changing it directly skips notifyDataSetChanged until the caller
        // triggers one.
        return mList;
    }

    public Context getContext() {
        return mContext;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }
}
