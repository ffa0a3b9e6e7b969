/*
 * The list view is bound and all listeners, including the one-item delete menu, are wired once in
 * onCreateView. The course list is then loaded and a FileListAdapter attached. onResume re-reads
 * the DAO and installs a fresh adapter each time. The row click, the menu click and the adapter
 * all work on mLocalCourseList by position, so the list and adapter must always be replaced
 * together.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CacheThreadInfoActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.FileListAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.gx.chineseculture.entity.LocalCourse;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.List;

/**
 * Lists courses read with getCourses(0). Tapping a row opens its thread list, and the swipe menu
 * deletes the course.
 */
@Deprecated
public class CacheIngFragment extends BaseFragment {
    @BindView(R.id.download_lv)
    SwipeMenuListView mListview;
    @BindView(R.id.iv_empty)
    ImageView mEmptyIv;

    private View mView = null;//view缓存
    /**
     * Replaced by every getData call and read by position from both click listeners.
     */
    private List<LocalCourse> mLocalCourseList = null;
    private ThreadDAO mDao;
    private FileListAdapter mAdapter = null;

    public static CacheIngFragment newInstance() {
        return new CacheIngFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against a
        // container.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cacheing, null);

        initview();

        return mView;
    }

    private void initview() {
        // Binding must precede the listener and menu setup below, which use mListview.
        ButterKnife.bind(this, mView);

        mDao = new ThreadDAOImpl(getActivity());
        mListview.setSwipeDirection(-1);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from, so it maps
                // directly to the tapped course.
                CacheThreadInfoActivity.startIntent(getActivity(), mLocalCourseList.get(position).getCourseId());
            }
        });
        mListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item the creator adds, the delete button.
                switch (index) {
                    case 0:
                        // The stored course is deleted first, then the in-memory entry at the same
                        // position, and the adapter redraws.
                        mDao.deleteCourse(mLocalCourseList.get(position).getCourseId());
                        mLocalCourseList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(PtrLocalDisplay.dp2px(90));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setIcon(R.drawable.jc_backward_icon);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        mListview.setMenuCreator(creator);

        // getData must run before setAdapter, which reads the list's size.
        getData();
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on each resume so the list reflects changes made while paused.
        getData();
        setAdapter();
    }

    private void getData() {
        // Passes 0 to the DAO; CacheFragment calls the same method with 1.
        mLocalCourseList = mDao.getCourses(0);
    }

    private void setAdapter() {
        // Shows the empty image only for an empty list; the adapter is attached either way.
        if (mLocalCourseList.size() == 0) {
            mEmptyIv.setVisibility(View.VISIBLE);
        } else {
            mEmptyIv.setVisibility(View.GONE);
        }

        // A new adapter replaces the old one on every call.
        mAdapter = new FileListAdapter(getActivity(), mLocalCourseList);
        mListview.setAdapter(mAdapter);
    }
}
