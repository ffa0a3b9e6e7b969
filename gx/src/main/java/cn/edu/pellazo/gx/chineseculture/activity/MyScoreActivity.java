/*
 * Shows a score screen with a two-slice pie chart and score texts in a header above a list.
 * onCreate binds the views, initView inflates the header and attaches it to the list, generateData
 * fills the chart and texts, and the adapter then gets fifteen placeholder strings. generateData
 * uses the header views that initView looks up, so the two must run in that order. All scores and
 * list items are fixed in the code.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.MyScoreAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class MyScoreActivity extends BaseActivity {
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyScoreActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.lv_swipe_menu)
    SMListView mSwipeMenuLv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private MyScoreAdapter mScoreAdapter;
    private List<String> mStringList;

    private PieChartView mPieChart;
    private TextView mTotalScoreTv;
    private TextView mRequireScoreTv;
    private TextView mOffScoreTv;
    private TextView mRequireColorTv;
    private TextView mOffColorTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_score);
        ButterKnife.bind(this);

        initView();
        generateData();
        mScoreAdapter = new MyScoreAdapter(this);
        mSwipeMenuLv.setAdapter(mScoreAdapter);
        mStringList = new ArrayList<String>();
        // Fills the list with fifteen identical test strings.
        for (int i = 0; i < 15; i++) {
            mStringList.add("test");
        }
        mScoreAdapter.clearAddAll(mStringList);
    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.label_my_score));
        // The header is inflated without a parent and attached as a list header, so its chart and
        // texts scroll with the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.header_list_score, null);
        mTotalScoreTv = (TextView) headView.findViewById(R.id.tv_total_score);
        mRequireScoreTv = (TextView) headView.findViewById(R.id.tv_require_score);
        mOffScoreTv = (TextView) headView.findViewById(R.id.tv_off_score);
        mRequireColorTv = (TextView) headView.findViewById(R.id.tv_require_color);
        mOffColorTv = (TextView) headView.findViewById(R.id.tv_off_color);
        mPieChart = (PieChartView) headView.findViewById(R.id.pc_chart);

        mSwipeMenuLv.addHeaderView(headView);

        // Touch rotation is disabled, and the chart is turned 270 degrees without animation.
        mPieChart.setChartRotationEnabled(false);
        mPieChart.setChartRotation(270, false);
    }

    /**
     * Builds one slice per entry of score and color, paired by index: 60 in the blue score color
     * and 40 in the yellow one. numValues must not exceed the length of either array.
     */
    private void generateData() {
        int numValues = 2;
        int[] score = new int[]{60, 40};
        int[] color = new int[]{getResources().getColor(R.color.bg_score_blue),
                getResources().getColor(R.color.bg_score_yellow)};
        List<SliceValue> values = new ArrayList<SliceValue>();
        for (int i = 0; i < numValues; ++i) {
            SliceValue sliceValue = new SliceValue(score[i], color[i]);
            values.add(sliceValue);
        }

        PieChartData data = new PieChartData(values);
        data.setHasLabels(true);
        data.setHasLabelsOnlyForSelected(false);
        data.setHasLabelsOutside(false);
        data.setHasCenterCircle(false);

        data.setValueLabelBackgroundColor(Color.TRANSPARENT);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(Color.BLACK);
        data.setValueLabelTextSize(0);

        // A fill ratio of 1.0 lets the pie take up the whole chart view.
        mPieChart.setCircleFillRatio(1.0f);
        mPieChart.setPieChartData(data);

        // The texts match the slices: 100 total, 60 required and 40 off. The colour swatches reuse
        // the slice colours so the legend matches the chart.
        mTotalScoreTv.setText(String.format(getString(R.string.text_total_score), 100));
        mRequireScoreTv.setText(String.format(getString(R.string.text_require_score), 60));
        mOffScoreTv.setText(String.format(getString(R.string.text_off_score), 40));
        mRequireColorTv.setBackgroundColor(getResources().getColor(R.color.bg_score_blue));
        mOffColorTv.setBackgroundColor(getResources().getColor(R.color.bg_score_yellow));
    }

}
