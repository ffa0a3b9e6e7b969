/*
 * Keeps rows in its own ArrayList and answers getCount, getItem and getItemId from it, leaving
 * only getView to subclasses. Every method here that changes the list calls notifyDataSetChanged
 * afterwards so the widget redraws. Changing the list returned by getList directly leaves that
 * refresh to the caller.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 mList 中，增删方法改动后刷新列表；子类只写 getView。
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<>();
    private final Context mContext;
    private final Context mApplicationContext;
    private final LayoutInflater mInflater;

    public MBaseAdapter(Context context) {
        this(context, context.getApplicationContext());
    }

    /**
     * applicationContext 供不随界面销毁的加载（如 Glide）使用；行布局用 context 加载。
     */
    public MBaseAdapter(Context context, Context applicationContext) {
        mContext = context;
        mApplicationContext = applicationContext;
        mInflater = LayoutInflater.from(context);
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

    public List<T> getList() {
        return mList;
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
        // The id is the position, so an item's id shifts when items before it are removed.
        return position;
    }

    public void add(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes by index: the int argument selects List.remove(int), not removal of an equal item.
     */
    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void clearAddAll(List<T> list) {
        // Copying first keeps the items when the argument is mList itself, as in
        // clearAddAll(getList()); otherwise clear would empty it before the add.
        List<T> items = new ArrayList<>(list);
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }
}
