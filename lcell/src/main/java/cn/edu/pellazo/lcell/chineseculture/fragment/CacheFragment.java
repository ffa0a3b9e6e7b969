/*
 * Lists the courses the DAO returns for argument 1 in a swipe-menu recycler view, where the user
 * can open, long-press drag or delete each one. initview binds the views and wires the layout
 * manager, drag listener and swipe menu, then getData and setAdapter fill the list; onResume
 * repeats those two steps. mList is shared by the adapter, the row click, the delete dialog and
 * the move listener, so every callback position indexes straight into it. Deleting asks for
 * confirmation, then removes the course's threads and the course through mDao before the row is
 * dropped.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CachedActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.CacheAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.LocalCourse;
import cn.edu.pellazo.lcell.chineseculture.entity.ThreadInfo;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.view.ListViewDecoration;

import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.Collections;
import java.util.List;

@Deprecated
public class CacheFragment extends BaseFragment implements OnSwipeMenuItemClickListener {

    /**
     * Inflated root kept so initview can bind views against it.
     */
    private View mView = null;
    private ThreadDAO mDao;

    @BindView(R.id.cache_recycler_view)
    SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    /**
     * Replaced on every getData. The row click, delete, swap and dismiss handlers all index it by
     * adapter position, so each edit must be followed by an adapter notify.
     */
    private List<LocalCourse> mList;
    private CacheAdapter mCacheAdapter;
    /**
     * Kept from ButterKnife.bind so onDestroyView can clear the bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_empty)
    ImageView mEmptyIv;


    public static CacheFragment newInstance() {
        return new CacheFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cache, null);
        initview();
        return mView;
    }

    private void initview() {
        // Must come first, because mSwipeMenuRecyclerView and mEmptyIv are null until binding
        // runs.
        unbinder = ButterKnife.bind(this, mView);
        mDao = new ThreadDAOImpl(getActivity());
        //添加布局管理器
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());
        mSwipeMenuRecyclerView.setLongPressDragEnabled(true);//拖动
        mSwipeMenuRecyclerView.setOnItemMoveListener(onItemMoveListener);
        //菜单创建器
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        //菜单事件
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(this);
        // getData must run before setAdapter, which reads mList.size().
        getData();
        setAdapter();
    }

    private void getData() {
        // Passes 1 to getCourses, where CacheIngFragment passes 0 to the same DAO method.
        mList = mDao.getCourses(1);
    }

    private void setAdapter() {
        // The empty image shows only when the DAO returned no rows.
        if (mList.size() == 0) {
            mEmptyIv.setVisibility(View.VISIBLE);
        } else {
            mEmptyIv.setVisibility(View.GONE);
        }
        // A new adapter and a new click listener are built on every call, replacing the ones set
        // before.
        mCacheAdapter = new CacheAdapter(getActivity(), mList);
        mSwipeMenuRecyclerView.setAdapter(mCacheAdapter);
        mCacheAdapter.setOnItemClickListener(new CacheAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each row opens the cached screen of its own course.
                CachedActivity.start(getContext(), mList.get(position).getCourseId(), mList.get(position).getTitle());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
        setAdapter();
    }

    /**
     * Adds a single delete item to the right menu only; the left menu stays empty.
     */
    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The button width is taken from the item_height dimension, already converted to
            // pixels.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText(R.string.hgx_delete) // 文字
                    .setTextColor(Color.WHITE)
                    .setWidth(width).setHeight(250);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onItemClick(Closeable closeable, final int adapterPosition, final int menuPosition, int direction) {
        // Closes the swiped menu before the dialog appears, whatever the user answers.
        closeable.smoothCloseMenu();
        // Only the right menu holds an item, so this is the one direction handled and menuPosition
        // needs no check.
        if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(R.string.alter);
            dialog.setMessage(R.string.ok_delete);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The course id is read from mList at adapterPosition, so the row must stay in
                    // mList until both deletes finish. The threads are looked up with argument 1
                    // and deleted one by one before the course.
                    List<ThreadInfo> listThread = mDao.getThreads(mList.get(adapterPosition).getCourseId(), 1);
                    for (ThreadInfo threadInfo : listThread) {
                        mDao.deleteThread(threadInfo.getThreadId());
                    }
                    mDao.deleteCourse(mList.get(adapterPosition).getCourseId());
                    // Removing shifts later rows up one place. For example, deleting index 1 of
                    // [A,B,C] leaves [A,C], so the whole data set is redrawn.
                    mList.remove(adapterPosition);
                    mCacheAdapter.notifyDataSetChanged();
                    ToastUtil.getInstance().showToast("删除成功");
                }
            });
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                // Does nothing here; the dialog closes itself when the button is pressed.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }
    }

    OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {

        // Example: with mList [A,B,C], a move from 0 to 1 swaps the list to [B,A,C], and
        // notifyItemMoved shifts the row to match. Returning true accepts the move.
        @Override

        public boolean onItemMove(int fromPosition, int toPosition) {
/**
 *交换数据
 */
            Collections.swap(mList, fromPosition, toPosition);
            /**
             * 然后这样真正交换item
             */
            mCacheAdapter.notifyItemMoved(fromPosition, toPosition);

            return true;

        }

        // Touches only mList and the adapter, not mDao.
        @Override

        public void onItemDismiss(int position) {
            /**
             * 在拖动这里remove即可
             */
            mList.remove(position);
            mCacheAdapter.notifyItemRemoved(position);

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views so the fragment holds none after its view is gone.
        unbinder.unbind();
    }
}
