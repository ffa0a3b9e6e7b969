/*
 * Shows a fixed two-entry menu in a vertical list: documentaries and classic educational films.
 * Both entries are built locally from a title and a bundled image resource, with no network call.
 * Tapping an entry opens the list screen, and the entry's position picks the type constant passed
 * to it.
 */
package cn.edu.pellazo.gx.chineseculture.ui.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.EducationalImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：教育影像分类
 */
public class EducationalImageActivity extends BaseMusicIconActivity{

    private BaseTitleView titleView;
    private RecyclerView rvEducational;

    private EducationalImageAdapter adapter;
    private List<EducationalImageEntity> lstImage = new ArrayList<>();

    /**
     * Launch helper. The menu is fixed, so no extras are needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EducationalImageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_educational_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first because initData sets the adapter on the RecyclerView that
        // initView finds.
        initView();
        initData();
    }

    private void initView() {
        titleView = (BaseTitleView) findViewById(R.id.title_view);
        rvEducational = (RecyclerView) findViewById(R.id.rv_educational_image);
        // The title bar's back icon goes through onClickListener, which calls onBackPressed.
        titleView.ivBack.setOnClickListener(onClickListener);
        titleView.setTitle(R.string.educational_title);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEducational.setLayoutManager(manager);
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

    private void initData() {
        // These entries carry only a title and an image resource id, with no server id, because
        // the list screen fetches by type.
        EducationalImageEntity documentaryEntity = new EducationalImageEntity();
        documentaryEntity.setTitle("纪录片推荐");
        documentaryEntity.setImgRes(R.mipmap.icon_educational_documentary);
        EducationalImageEntity filmEntity = new EducationalImageEntity();
        filmEntity.setTitle("经典教育电影推荐");
        filmEntity.setImgRes(R.mipmap.icon_educational_film);

        // Insertion order sets the positions: documentary at 0, film at 1. The switch in
        // itemClickListener relies on this order.
        lstImage.add(documentaryEntity);
        lstImage.add(filmEntity);
        adapter = new EducationalImageAdapter(this, lstImage);
        adapter.setListener(itemClickListener);
        rvEducational.setAdapter(adapter);
    }

    private EducationalImageAdapter.OnItemClickListener itemClickListener
            = new EducationalImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, EducationalImageEntity entity) {
            // Maps a tapped position to a list type. Any position other than 0 or 1 does nothing.
            switch (position) {
                case 0:
                    EducationalImageListActivity.start(EducationalImageActivity.this, EducationalImageListAdapter.TYPE_DOCUMENTARY);
                    break;
                case 1:
                    EducationalImageListActivity.start(EducationalImageActivity.this, EducationalImageListAdapter.TYPE_FILM);
                    break;
            }
        }
    };
}
