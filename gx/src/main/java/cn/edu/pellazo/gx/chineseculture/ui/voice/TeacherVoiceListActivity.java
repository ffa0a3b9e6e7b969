/*
 * Shows a paged, tab-filtered list of teacher-voice entries. Tab switches, pull-to-refresh and
 * load-more all go through loadData, which reads the shared mType and page. Each request snapshots
 * both values. Its response is dropped if the tab has changed meanwhile. A page-1 response
 * replaces the list, later pages append, and page advances only on a successful response with more
 * pages left.
 */
package cn.edu.pellazo.gx.chineseculture.ui.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.TeacherVoiceEntity;
import cn.edu.pellazo.gx.chineseculture.network.BaseResult;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.TeacherVoiceService;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;
import cn.edu.pellazo.gx.chineseculture.widget.CustomLoadMoreView;
import cn.edu.pellazo.gx.chineseculture.widget.CustomRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 名师之声列表：按类别分页（GET good/voices?type&page&size），点击打开详情
 */
public class TeacherVoiceListActivity extends BaseMusicIconActivity {

    /**
     * 标签页的顺序与 R.array.tab_teacher_voice 一致
     */
    private static final String[] TYPES = {TeacherVoiceService.TYPE_JS, TeacherVoiceService.TYPE_XW,
            TeacherVoiceService.TYPE_CZ, TeacherVoiceService.TYPE_YL};

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.refresh_layout)
    CustomRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_voice)
    RecyclerView mVoiceRv;
    @BindView(R.id.empty_view)
    CustomEmptyView mEmptyView;

    /**
     * The adapter is constructed with this same list, so changing it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<TeacherVoiceEntity> mList = new ArrayList<>();
    private VoiceAdapter mAdapter;
    /**
     * The current tab's type. loadData reads it, and both callbacks compare against it to discard
     * stale responses.
     */
    private String mType = TYPES[0];
    /**
     * The next page to request, counted from 1. It advances only after a successful response that
     * reports further pages.
     */
    private int page = 1;
    private int size = 10;

    public static void start(Context context) {
        Intent intent = new Intent(context, TeacherVoiceListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_voice_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle(R.string.label_teacher_voice);
        // The listener is attached only after the tabs exist. TabLayout selects the first tab
        // added, and a listener already registered would receive that selection while mAdapter is
        // still null.
        for (String tab : getResources().getStringArray(R.array.tab_teacher_voice)) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes TYPES, so the string array must not have more entries
                // than TYPES; for example, position 2 gives TYPE_CZ.
                mType = TYPES[tab.getPosition()];
                page = 1;
                // Cleared at once so the previous tab's rows do not linger while the new page 1
                // loads.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(true);
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mAdapter = new VoiceAdapter(mList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mVoiceRv.setLayoutManager(new LinearLayoutManager(this));
        mVoiceRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mList directly because the adapter shares that list.
                TeacherVoiceActivity.start(TeacherVoiceListActivity.this, mList.get(position),
                        TeacherVoiceActivity.TYPE_VOICE);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page that the last successful response advanced to.
                loadData();
            }
        }, mVoiceRv);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is not cleared here. Existing rows stay visible until the page-1
                // response replaces them.
                page = 1;
                loadData();
            }
        });
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText(getString(R.string.toast_no_data));

        mRefreshLayout.setRefreshing(true);
        loadData();
    }

    private void loadData() {
        // Snapshots for the callbacks. Example: page 2 of TYPE_JS is requested and the user
        // switches to TYPE_XW. The response's type no longer matches mType, so it is ignored and
        // page is left alone.
        final String type = mType;
        final int requestPage = page;
        ServiceGenerator.createService(TeacherVoiceService.class, this)
                .getTeacherVoiceList(type, requestPage, size)
                .enqueue(new Callback<BaseResult<TeacherVoiceEntity>>() {
                    @Override
                    public void onResponse(Call<BaseResult<TeacherVoiceEntity>> call,
                                           Response<BaseResult<TeacherVoiceEntity>> response) {
                        // 页面已关闭，或期间换了标签页
                        if (mRefreshLayout == null || !TextUtils.equals(type, mType)) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        // Every accepted response first puts the footer into its end state. Only
                        // the branch with further pages below switches it back and re-enables
                        // loading more.
                        mAdapter.loadMoreEnd();
                        BaseResult<TeacherVoiceEntity> body = response.body();
                        if (response.isSuccessful() && body != null && body.getContent() != null) {
                            // A page-1 response replaces the list, which covers both refresh and
                            // tab switches.
                            if (requestPage == 1) {
                                mList.clear();
                            }
                            mList.addAll(body.getContent());
                            mAdapter.notifyDataSetChanged();
                            // Example: with totalPages 3, a response for page 1 sets page to 2 and
                            // keeps load-more on, while a response for page 3 turns it off.
                            // totalPages 0 also turns it off.
                            if (requestPage < body.getTotalPages()) {
                                page = requestPage + 1;
                                mAdapter.loadMoreComplete();
                                mAdapter.setEnableLoadMore(true);
                            } else {
                                mAdapter.setEnableLoadMore(false);
                            }
                        }
                        // The empty view also shows after an unsuccessful response or an empty
                        // body when no rows are held.
                        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<BaseResult<TeacherVoiceEntity>> call, Throwable t) {
                        if (mRefreshLayout == null || !TextUtils.equals(type, mType)) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        // page is unchanged on failure, so a retry asks for the same page again.
                        mAdapter.loadMoreFail();
                        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * 列表项：封面、标题、作者
     */
    static class VoiceAdapter extends BaseQuickAdapter<TeacherVoiceEntity, BaseViewHolder> {

        /**
         * Binds the item layout to the list it is given.
         */
        VoiceAdapter(List<TeacherVoiceEntity> data) {
            super(R.layout.item_teacher_voice, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TeacherVoiceEntity item) {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_author, item.getAuthor());
            ImageView cover = helper.getView(R.id.iv_cover);
            // The placeholder shows until the cover loads, and dontAnimate skips Glide's
            // transition when rows are recycled.
            Glide.with(cover.getContext()).load(item.getImage())
                    .placeholder(R.drawable.default_image)
                    .dontAnimate()
                    .into(cover);
        }
    }
}
