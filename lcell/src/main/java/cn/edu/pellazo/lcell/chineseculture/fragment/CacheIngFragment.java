/*
 * Lists the courses the DAO returns for argument 0 in a swipe-menu list view. Tapping a row opens
 * its course's thread screen, and a swipe menu deletes a course. initview binds the views,
 * installs the click listener, menu listener and menu creator, then loads the data; onResume
 * reloads and rebuilds the adapter each time. mLocalCourseList is the shared backing list, so tap
 * and menu positions index straight into it.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CacheThreadInfoActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.FileListAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.LocalCourse;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.List;

@Deprecated
public class CacheIngFragment extends BaseFragment {
    private View mView = null;
    private ThreadDAO mDao;
    /**
     * Null until the first getData, then replaced on every reload.
     */
    private List<LocalCourse> mLocalCourseList = null;
    private FileListAdapter mAdapter = null;

    @BindView(R.id.download_lv)
    SwipeMenuListView mListview;
    @BindView(R.id.iv_empty)
    ImageView mEmptyIv;

    public static CacheIngFragment newInstance() {
        return new CacheIngFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cacheing, null);
        initview();
        return mView;
    }

    private void initview() {
        // Must run before mListview or mEmptyIv are used.
        ButterKnife.bind(this, mView);
        mDao = new ThreadDAOImpl(getActivity());
        mListview.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
        // Passes the tapped row's course id to CacheThreadInfoActivity; position indexes
        // mLocalCourseList directly.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //需要跳到缓存章节list页面
                CacheThreadInfoActivity.startIntent(getActivity(), mLocalCourseList.get(position).getCourseId());
            }
        });
        mListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                                                 @Override
                                                 public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                                                     // index is the menu item's position. The creator
                                                     // adds only the delete item, so only 0 acts.
                                                     switch (index) {
                                                         case 0:
                                                             // Deletes only the course row in mDao, with no
                                                             // confirmation and no thread cleanup, then drops the
                                                             // list entry at the same position.
                                                             mDao.deleteCourse(mLocalCourseList.get(position).getCourseId());
                                                             mLocalCourseList.remove(position);
                                                             mAdapter.notifyDataSetChanged();
                                                             break;
                                                         default:
                                                             break;
                                                     }
                                                     // In this swipe-menu library, returning false closes
                                                     // the menu after the click.
                                                     return false;
                                                 }
                                             }
        );

// create the creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Built with a fixed background color, a title and an icon. The width is 90 dp
                // converted to pixels, so it keeps the same size across screen densities.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                //适配屏幕
                deleteItem.setWidth(PtrLocalDisplay.dp2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setIcon(R.drawable.jc_backward_icon);
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        mListview.setMenuCreator(creator);
        // getData must come first, because setAdapter reads mLocalCourseList.size().
        getData();
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
        setAdapter();
    }

    private void getData() {
        // Argument 0 here, where CacheFragment passes 1.
        mLocalCourseList = mDao.getCourses(0);
    }

    private void setAdapter() {
        if (mLocalCourseList.size() == 0) {
            mEmptyIv.setVisibility(View.VISIBLE);
        } else {
            mEmptyIv.setVisibility(View.GONE);
        }
        // A fresh adapter on every reload replaces the previous one.
        mAdapter = new FileListAdapter(getActivity(), mLocalCourseList);
        mListview.setAdapter(mAdapter);
    }
}
