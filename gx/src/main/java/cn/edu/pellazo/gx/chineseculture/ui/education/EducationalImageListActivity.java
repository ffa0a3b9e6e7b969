/*
 * Shows a paged two-column grid of documentaries or educational films, with the type taken from
 * the launching intent. Pages come from the educational service by category, page number and size.
 * Pull-to-refresh resets page to 1, and load-more requests the current page. page is advanced only
 * after a successful, non-empty reply when more pages remain. The first page replaces the list and
 * later pages append. The empty view appears when a reply brings nothing and no items are held.
 * Tapping an item opens the documentary or film detail screen for the current type.
 */
package cn.edu.pellazo.gx.chineseculture.ui.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.EducationalImageEntity;
import cn.edu.pellazo.gx.chineseculture.network.BaseResult;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.EducationalService;
import cn.edu.pellazo.gx.chineseculture.utils.GsonUtil;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;
import cn.edu.pellazo.gx.chineseculture.widget.CustomLoadMoreView;
import cn.edu.pellazo.gx.chineseculture.widget.CustomRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：纪录片/教育电影列表
 */
public class EducationalImageListActivity extends BaseMusicIconActivity{

    /**
     * Intent key for the list type. A missing extra reads as 0.
     */
    public static final String TYPE_EDUCATIONAL_IMAGE = "type_educational_image";
    private BaseTitleView titleView;
    private RecyclerView rvEducational;
    private CustomRefreshLayout refreshLayout;
    private CustomEmptyView emptyView;

    private EducationalImageListAdapter adapter;
    private List<EducationalImageEntity> lstImage = new ArrayList<>();
    /**
     * When type matches neither adapter constant, the title, fetch and click switches all do
     * nothing.
     */
    private int type = 0;
    /**
     * The 1-based page number the next request asks for. It moves forward only after a reply shows
     * more pages remain.
     */
    private int page = 1;
    private int size = 10;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, EducationalImageListActivity.class);
        intent.putExtra(TYPE_EDUCATIONAL_IMAGE, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_educational_image_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type must be read before initView switches on it. getData runs last, so the adapter and
        // refresh layout exist when the reply arrives.
        initData();
        initView();
        getData();
    }

    private void initData() {
        type = getIntent().getIntExtra(TYPE_EDUCATIONAL_IMAGE, 0);
    }

    private void initView() {
        titleView = (BaseTitleView) findViewById(R.id.title_view);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        rvEducational = (RecyclerView) findViewById(R.id.rv_educational_image);
        emptyView = (CustomEmptyView) findViewById(R.id.empty_view);

        titleView.ivBack.setOnClickListener(onClickListener);
        switch (type) {
            case EducationalImageListAdapter.TYPE_DOCUMENTARY:
                titleView.setTitle(R.string.educational_documentary_title);
                break;
            case EducationalImageListAdapter.TYPE_FILM:
                titleView.setTitle(R.string.educational_film_title);
                break;
        }
        rvEducational.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new EducationalImageListAdapter(this, lstImage, type);
        adapter.setListener(itemClickListener);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        rvEducational.setAdapter(adapter);

        // Shows the spinner for the first load that onCreate starts. Every reply or failure turns
        // it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the next successful reply clear the list before
                // adding items, so a refresh replaces the content.
                page = 1;
                getData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current page, which the last successful reply has already moved
                // forward.
                getData();
            }
        }, rvEducational);

        emptyView.setEmptyImage(R.drawable.ic_empty);
        emptyView.setEmptyText("暂无数据");
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
            }
        }
    };

    private void getData() {
        switch (type) {
            case EducationalImageListAdapter.TYPE_DOCUMENTARY:
                // Translates the screen type into the service's category string.
                loadData(EducationalService.EDUCATIONAL_TYPE_MOVIE_JLP);
                break;
            case EducationalImageListAdapter.TYPE_FILM:
                loadData(EducationalService.EDUCATIONAL_TYPE_MOVIE_JDJYDY);
                break;
        }
    }

    private void loadData(String type) {
        EducationalService service = ServiceGenerator.createService(EducationalService.class, this);
        service.getEducationalImageList(type, page, size)
                .enqueue(new Callback<BaseResult<EducationalImageEntity>>() {
                    @Override
                    public void onResponse(Call<BaseResult<EducationalImageEntity>> call,
                                           Response<BaseResult<EducationalImageEntity>> response) {
                        refreshLayout.setRefreshing(false);
                        // Each reply first ends the load-more state. The branch below turns
                        // load-more back on only when more pages remain.
                        adapter.loadMoreEnd();
                        Log.e("loadData", "onResponse: " + GsonUtil.gson().toJson(response.body()));
                        if (response.isSuccessful()
                                && response.body() != null
                                && response.body().getContent() != null
                                && response.body().getContent().size() > 0) {
                            // On the first page old items are cleared before the new ones are
                            // added.
                            if (page == 1) {
                                lstImage.clear();
                                adapter.notifyDataSetChanged();
                            }
                            lstImage.addAll(response.body().getContent());
                            adapter.notifyDataSetChanged();

                            if (lstImage.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            // Example: with totalPages 3, a reply for page 1 moves page to 2 and
                            // keeps load-more on. The reply for page 3 turns load-more off.
                            if (page < response.body().getTotalPages()) {
                                page ++;
                                adapter.loadMoreComplete();
                                adapter.setEnableLoadMore(true);
                            } else {
                                adapter.setEnableLoadMore(false);
                            }

                        } else if (lstImage == null || lstImage.size() <= 0) {
                            // An unsuccessful or empty reply shows the empty view only when no
                            // items are loaded. Items already shown stay in place.
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseResult<EducationalImageEntity>> call, Throwable t) {
                        // page is left as it is, so the next load-more asks for the same page
                        // again.
                        refreshLayout.setRefreshing(false);
                        adapter.loadMoreFail();
                        Log.e("loadData", "onFailure: ");
                        t.printStackTrace();
                    }
                });
    }

    private EducationalImageListAdapter.OnItemClickListener itemClickListener
            = new EducationalImageListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(EducationalImageEntity entity) {
            // Opens the documentary or film detail screen, chosen by this screen's type.
            switch (type) {
                case EducationalImageListAdapter.TYPE_DOCUMENTARY:
                    EducationalDocumentaryActivity.start(EducationalImageListActivity.this, entity);
                    break;
                case EducationalImageListAdapter.TYPE_FILM:
                    EducationalFilmActivity.start(EducationalImageListActivity.this, entity);
                    break;
            }
        }
    };
}
