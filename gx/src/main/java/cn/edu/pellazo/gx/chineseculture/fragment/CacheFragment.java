/*
 * Shows the courses returned by getCourses(1) in a swipe-menu recycler list, with an empty image
 * when there are none. onCreateView inflates the layout, binds the views, sets the layout manager,
 * divider, drag listener and right-side delete menu, then loads the list and attaches an adapter.
 * onResume loads and attaches again each time. Drag reordering changes only the shared in-memory
 * list. The delete menu asks for confirmation, then removes the course's threads and course record
 * through the DAO. Tapping a row opens CachedActivity with the row's id and title.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CachedActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.CacheAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.gx.chineseculture.entity.LocalCourse;
import cn.edu.pellazo.gx.chineseculture.entity.ThreadInfo;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.view.ListViewDecoration;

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

    @BindView(R.id.cache_recycler_view)
    SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    @BindView(R.id.iv_empty)
    ImageView mEmptyIv;

    private View mView = null;//view缓存
    private ThreadDAO mDao;
    /**
     * Shared by the adapter, the drag listener and the delete dialog, which all index it by
     * position; each getData call replaces it.
     */
    private List<LocalCourse> mList;
    private CacheAdapter mCacheAdapter;

    /**
     * Set in initview and released in onDestroyView.
     */
    Unbinder unbinder;

    public static CacheFragment newInstance() {
        return new CacheFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout attributes have no container
        // to resolve against.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cache, null);

        initview();

        return mView;
    }

    private void initview() {
        // Binding must come first, because every step below uses the bound recycler view or empty
        // image.
        unbinder = ButterKnife.bind(this, mView);

        mDao = new ThreadDAOImpl(getActivity());

        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration()); // 添加分割线。
        // 创建菜单：
        mSwipeMenuRecyclerView.setLongPressDragEnabled(true); // 拖拽排序，默认关闭。
        mSwipeMenuRecyclerView.setOnItemMoveListener(onItemMoveListener); // 监听拖拽，更新UI。
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(this);

        // getData must run before setAdapter, which reads mList for its size and for the adapter.
        getData();
        setAdapter();
    }

    private void getData() {
        // Passes 1 to the DAO; CacheIngFragment calls the same method with 0.
        mList = mDao.getCourses(1);
    }

    private void setAdapter() {
        // The empty image only changes visibility; an adapter is still attached when the list is
        // empty.
        if (mList.size() == 0) {
            mEmptyIv.setVisibility(View.VISIBLE);
        } else {
            mEmptyIv.setVisibility(View.GONE);
        }

        // A fresh adapter is built on every call. Because onResume follows onCreateView, the first
        // display loads and attaches twice.
        mCacheAdapter = new CacheAdapter(getActivity(), mList);
        mSwipeMenuRecyclerView.setAdapter(mCacheAdapter);

        mCacheAdapter.setOnItemClickListener(new CacheAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the cached screen of the tapped course.
                CachedActivity.start(getContext(), mList.get(position).getCourseId(), mList.get(position).getTitle());
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so DAO changes made while the fragment was paused appear in the
        // list.
        super.onResume();
        getData();
        setAdapter();
    }

    SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The width follows the item_height dimension in pixels, while the height is fixed at
            // 250.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText(R.string.hgx_delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(250);
            rightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
        }
    };

    OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Swaps the two positions in memory only; nothing goes to the DAO, so the next reload
            // restores the stored order.
            Collections.swap(mList, fromPosition, toPosition);
            mCacheAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the entry only from memory; the DAO record stays and returns on the next
            // reload.
            mList.remove(position);
            mCacheAdapter.notifyItemRemoved(position);
        }
    };


    @Override
    public void onItemClick(Closeable closeable, final int adapterPosition, final int menuPosition, int direction) {
        closeable.smoothCloseMenu();// 关闭被点击的菜单。

        // Only right-menu clicks act, because the creator adds items to the right menu alone.
        if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(R.string.alter);
            dialog.setMessage(R.string.ok_delete);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {// 如果是删除：
                    /**
                     * 删除数据库所有文件以及对应数据
                     */
                    //先查询下载对象所有的线程，并删除线程
                    List<ThreadInfo> listThread = mDao.getThreads(mList.get(adapterPosition).getCourseId(), 1);

                    // Deletes each of the course's threads by id before deleting the course record
                    // itself.
                    for (ThreadInfo threadInfo : listThread) {
                        mDao.deleteThread(threadInfo.getThreadId());
                    }
                    mDao.deleteCourse(mList.get(adapterPosition).getCourseId());
                    // The DAO deletes run first, while adapterPosition still points at the same
                    // course they used.
                    mList.remove(adapterPosition);
                    // Redraws the whole list rather than animating the single removal.
                    mCacheAdapter.notifyDataSetChanged();
                    ToastUtil.getInstance().showToast("删除成功");
                }
            });
            // Cancel does nothing beyond closing the dialog, so no data changes.
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; unbinder was set in initview during onCreateView.
        unbinder.unbind();
    }

}
