/*
 * Lists bulletins 15 at a time, filters them by a typed query, and opens a tapped bulletin's
 * detail screen. Startup, the search button, pull-to-refresh and load-more all go through
 * loadData, which appends each response to mDataList, the list the adapter shows. The fields page
 * and mTotalPage are shared state. Every path that starts over sets page to 1 and empties
 * mDataList before loading, and load-more increments page only while mTotalPage exceeds it.
 * loadData's callback then keeps or ends load-more by comparing the same two fields.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.HomeSearchAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.Bulletin;
import cn.edu.pellazo.lcell.chineseculture.entity.BulletinPage;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.BulletinService;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公告列表与搜索：分页加载（下拉刷新、上拉加载更多），按关键字搜索标题和内容，点击打开公告详情。
 */
public class HomeSearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText mSearchEt;
    @BindView(R.id.rv_list_view)
    RecyclerView mListView;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    //当前加载的页（从 1 开始）
    private int page = 1;
    //每页条数
    private int size = 15;
    //上次返回的总页数
    private int mTotalPage;
    private HomeSearchAdapter mSearchAdapter;
    /**
     * The adapter is built on this same list instance, so the list is only changed in place with
     * clear and addAll, and each change is followed by notifyDataSetChanged.
     */
    private List<Bulletin> mDataList;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        ButterKnife.bind(this);
        init();
        setMyListener();
    }

    private void init() {
        mDataList = new ArrayList<>();
        mSearchAdapter = new HomeSearchAdapter(R.layout.adapter_home_notice, mDataList);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(mSearchAdapter);

        mRefreshLayout.setRefreshing(true);
        // The first load sends an empty query. The search button never does, but pull-to-refresh
        // sends whatever the box holds, which may also be empty.
        loadData(page, "");
    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                String queryStr = mSearchEt.getText().toString().trim();
                if (!TextUtils.isEmpty(queryStr)) {
                    // 新的搜索从第一页开始，不接在上次的结果后面
                    page = 1;
                    mDataList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(true);
                    loadData(page, queryStr);
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The window token comes from the decor view, so no reference to the focused
                    // field is needed.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                } else {
                    ToastUtil.getInstance().showToast("请输入搜索内容!");
                }
                break;
            default:
                break;
        }
    }

    private void setMyListener() {
        // 有输入时才显示清除按钮
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mIvClear.setVisibility(TextUtils.isEmpty(s.toString().trim()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged above, which hides this button again. The
                // list is not reloaded.
                mSearchEt.setText("");
            }
        });

        // 下拉刷新：按输入框当前的内容重新从第一页加载
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mDataList.clear();
                mSearchAdapter.notifyDataSetChanged();
                loadData(page, mSearchEt.getText().toString().trim());
            }
        });

        // 上拉加载下一页
        mSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with mTotalPage 3 and page 1, this loads page 2. Once page reaches 3,
                // the else branch ends load-more.
                if (mTotalPage > page) {
                    page++;
                    loadData(page, mSearchEt.getText().toString().trim());
                } else {
                    mSearchAdapter.loadMoreEnd();
                }
            }
        }, mListView);

        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used as a direct index into mDataList, the list the adapter was
                // built on.
                HomeWebActivity.start(HomeSearchActivity.this, mDataList.get(position).getId());
            }
        });
    }

    /**
     * The parameter page shadows the field. The callback reads HomeSearchActivity.this.page, which
     * matches it because every caller sets the field first.
     */
    private void loadData(int page, String query) {
        BulletinService service = ServiceGenerator.createService(BulletinService.class, this);
        service.getBulletinList(page, size, query).enqueue(new Callback<BulletinPage>() {
            @Override
            public void onResponse(Call<BulletinPage> call, Response<BulletinPage> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BulletinPage bulletinPage = response.body();
                    // mTotalPage changes only on success, so an error response leaves the previous
                    // total in place for the load-more check below.
                    mTotalPage = bulletinPage.getTotalPages();
                    if (bulletinPage.getContent() != null) {
                        // Results are appended, not replaced. Clearing the list is the caller's
                        // job when starting again from page 1.
                        mDataList.addAll(bulletinPage.getContent());
                    }
                    mSearchAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.getInstance().showToast("加载公告列表失败!");
                }
                mRefreshLayout.setRefreshing(false);
                // 还有下一页时继续允许上拉加载
                if (mTotalPage > HomeSearchActivity.this.page) {
                    mSearchAdapter.setEnableLoadMore(true);
                    mSearchAdapter.loadMoreComplete();
                } else {
                    mSearchAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(Call<BulletinPage> call, Throwable t) {
                ToastUtil.getInstance().showToast("加载公告列表失败");
                mRefreshLayout.setRefreshing(false);
                // A transport failure ends load-more outright. Further pages come back only after
                // a refresh or a new search reloads page 1.
                mSearchAdapter.loadMoreEnd();
            }
        });
    }
}
