/*
 * Shows a paged, searchable list of bulletins fetched from the server and opens a detail screen
 * for a tapped item. onCreate binds the views, builds the adapter over mDataList and loads page 1
 * with an empty query. A search tap, a pull-to-refresh and a load-more request all go through
 * loadData. loadData appends the returned page to mDataList and records the server's page count in
 * mTotalPage. These paths share page and mTotalPage: search and refresh reset page to 1 and clear
 * the list first, while load-more advances page only while mTotalPage is larger.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.HomeSearchAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.entity.Bulletin;
import cn.edu.pellazo.gx.chineseculture.entity.BulletinPage;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.BulletinService;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeSearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText mSearchEt; //输入内容
    @BindView(R.id.rv_list_view)
    RecyclerView mListView;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    //当前加载的page
    private int page = 1;
    //每15条加载一次
    private int size = 15;
    /**
     * Total pages reported by the last successful response; it stays 0 until one arrives and keeps
     * its old value when a response fails.
     */
    private int mTotalPage;
    //搜索适配器
    private HomeSearchAdapter mSearchAdapter;
    //搜索数据
    private  List<Bulletin> mDataList;

    /**
     * Starts the screen; no extras are needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_home_search);
        // Binding must come before init, which uses mListView and mRefreshLayout.
        ButterKnife.bind(this);
        init();

        //监听事件
        setMyListener();
    }

    /**
     * The adapter wraps mDataList itself, so later changes to that list show after
     * notifyDataSetChanged; the spinner is turned on before page 1 is requested with an empty
     * query string.
     */
    private void init() {
        //搜索数据
        mDataList = new ArrayList<>();
        //创建adapter
        mSearchAdapter = new HomeSearchAdapter(R.layout.adapter_home_notice,mDataList);
        //自定义加载界面
        mSearchAdapter.setLoadMoreView(new CustomLoadMoreView());
        //创建线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView的布局方式为竖向滚动
        mListView.setLayoutManager(linearLayoutManager);
        //设置适配器
        mListView.setAdapter(mSearchAdapter);

        //开始加载页面
        mRefreshLayout.setRefreshing(true);
        //加载数据
        loadData(page,"");

    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                //搜索内容
                String queryStr = mSearchEt.getText().toString().trim();
                // Input that trims to nothing counts as empty: nothing is loaded and a toast asks
                // for text.
                if (!TextUtils.isEmpty(queryStr)) {
                    // A new search starts again from page 1 and clears the old rows first, so
                    // results of different queries never mix in one list.
                    page = 1;
                    //清除现有数据
                    mDataList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                    //加载页面
                    mRefreshLayout.setRefreshing(true);
                    //加载上述搜索内容
                    loadData(page,queryStr);

                    // 隐藏软件盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the decor view's window token.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            0);
                } else {
                    ToastUtil.getInstance().showToast("请输入搜索内容!");
                }
                break;
            default:
        }
    }

    //设置监听器
    private void setMyListener () {
        //输入内容栏监听
        mSearchEt.addTextChangedListener(new TextWatcher() {
            // Each edit first hides the clear icon; onTextChanged shows it again only when the
            // trimmed text is non-empty, so spaces alone keep it hidden.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //输入之前的处理，隐藏叉叉按钮
                mIvClear.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果输入内容不为空，则出现mIvClear按钮
                if (!TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
                    // Clicking the icon sets the text to empty, which runs this watcher again and
                    // leaves the icon hidden.
                    mIvClear.setVisibility(View.VISIBLE);
                    //监听叉叉按钮
                    mIvClear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //清除内容
                            mSearchEt.setText("");
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Refresh reloads from page 1 using whatever the box holds now, which need not be the
            // last submitted query.
            @Override
            public void onRefresh() {
                //重置页面
                page = 1;
                //清除原有数据
                mDataList.clear();
                mSearchAdapter.notifyDataSetChanged();
                //获得上次搜索的内容
                String queryStr = mSearchEt.getText().toString().trim();
                //加载数据
                loadData(page,queryStr);
            }
        });

        //上拉加载
        mSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            // Example with mTotalPage 3 after page 1 loaded: the first request loads page 2, the
            // second loads page 3, and the third calls loadMoreEnd because 3 > 3 is false.
            @Override
            public void onLoadMoreRequested() {
                //获得输入内容
                String queryStr = mSearchEt.getText().toString().trim();
                //如果还没加载到最后一次，则加载下一次
                if (mTotalPage > page) {
                    page++;
                    //加载数据
                    loadData(page, queryStr);
                } else {
                    mSearchAdapter.loadMoreEnd();
                }
            }
        }, mListView);

        //点击事件
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // The tapped position is used as an index into mDataList, the list the adapter was
            // built on, and that bulletin's id goes to the detail screen.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //打开详情页面
                HomeWebActivity.start(HomeSearchActivity.this,mDataList.get(position).getId());
            }
        });
    }

    //获取搜索内容
    private void loadData(int page, String query) {
        //获取ApiService
        BulletinService service = ServiceGenerator.createService(BulletinService.class,this);
        //获取公告列表
        service.getBulletinList(page,size,query).enqueue(new Callback<BulletinPage>() {
            // Inside this callback, page is loadData's parameter, not the field, so the comparison
            // below uses the page this request asked for.
            @Override
            public void onResponse(Call<BulletinPage> call, Response<BulletinPage> response) {
                if (response.isSuccessful()) {
                    BulletinPage bulletinPage= response.body();
                    //获得总页数
                    mTotalPage = bulletinPage.getTotalPages();
                    // The page's bulletins are appended rather than replacing the list, since
                    // earlier pages stay in mDataList.
                    List<Bulletin> bulletinList = bulletinPage.transform().getContent();
                    Log.i("heyn","size: " + bulletinList.size());
                    //将搜索到的内容加入列表
                    mDataList.addAll(bulletinList);
                    mSearchAdapter.notifyDataSetChanged();
                } else {
                    //加载公告列表失败
                    ToastUtil.getInstance().showToast("加载公告列表失败!");
                }
                //页面加载结束
                mRefreshLayout.setRefreshing(false);
                // Load-more stays open only while more pages remain on the server. Load-more
                // can fire again only if the adapter allows a new request after this call.
                if (mTotalPage > page) {
                    mSearchAdapter.loadMoreComplete();
                } else {
                    mSearchAdapter.loadMoreEnd();
                }
            }

            // On a network failure the spinner stops and load-more is ended for the current list;
            // a refresh or a new search loads again.
            @Override
            public void onFailure(Call<BulletinPage> call, Throwable t) {
                //加载公告列表失败
                ToastUtil.getInstance().showToast("加载公告列表失败");
                mRefreshLayout.setRefreshing(false);
                mSearchAdapter.loadMoreEnd();
            }
        });
    }
}
