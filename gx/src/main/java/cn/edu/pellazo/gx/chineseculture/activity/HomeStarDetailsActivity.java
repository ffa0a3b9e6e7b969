/*
 * Fixed placeholder page: onCreate sets the study-star title and fills the empty view with an
 * image and a no-data message. It makes no request, reads no extras and has no launcher.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.os.Bundle;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

/**
 * 学习之星详情（旧首页 HomeFragment 的学习之星一栏）。学习之星还没有数据来源，显示空页面
 */
public class HomeStarDetailsActivity extends BaseMusicIconActivity {

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.empty_view)
    CustomEmptyView mEmptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_star_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle(R.string.label_study_star);
        // Nothing ever replaces this placeholder, so it is the whole content of the page.
        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText(getString(R.string.toast_no_data));
    }
}
