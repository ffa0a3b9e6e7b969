/*
 * Shows a score screen: a list whose header holds a two-slice pie chart and three score lines.
 * generateData uses fixed numbers, a total of 100 split into 60 and 40, and the same two colours
 * for the slices and the legend swatches. The list is filled with fifteen identical strings.
 * initView must run before generateData, because the header views it writes to are found there.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.MyScoreAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * 我的积分
 */
public class MyScoreActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.lv_swipe_menu)
    SMListView mSwipeMenuLv;
    /**
     * These views live in the separately inflated header, so they are found with findViewById
     * rather than bound by Butterknife.
     */
    private TextView mTotalScoreTv;
    private TextView mRequireScoreTv;
    private TextView mOffScoreTv;
    private TextView mRequireColorTv;
    private TextView mOffColorTv;
    private PieChartView mPieChart;
    private List<String> mStringList;
    private MyScoreAdapter mScoreAdapter;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind so that the @BindView ids can be resolved.
        setContentView(R.layout.activity_me_score);
        ButterKnife.bind(this);
        initView();
        generateData();
        mScoreAdapter = new MyScoreAdapter(this);
        mSwipeMenuLv.setAdapter(mScoreAdapter);
        mStringList = new ArrayList<>();
        // Fills the adapter with fifteen copies of the same string.
        for (int i = 0; i < 15; i++) {
            mStringList.add("test");
        }
        mScoreAdapter.clearAddAll(mStringList);
    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.label_my_score));
        // Inflated with no parent; addHeaderView then makes it the first row, so it scrolls with
        // the list.
        View headView = LayoutInflater.from(this).inflate(R.layout.header_list_score, null);
        mTotalScoreTv = (TextView) headView.findViewById(R.id.tv_total_score);
        mRequireScoreTv = (TextView) headView.findViewById(R.id.tv_require_score);
        mOffScoreTv = (TextView) headView.findViewById(R.id.tv_off_score);
        mRequireColorTv = (TextView) headView.findViewById(R.id.tv_require_color);
        mOffColorTv = (TextView) headView.findViewById(R.id.tv_off_color);
        mPieChart = (PieChartView) headView.findViewById(R.id.pc_chart);
        mSwipeMenuLv.addHeaderView(headView);
        // Touch rotation is turned off and the rotation fixed at 270 degrees, so the slice layout
        // does not move.
        mPieChart.setChartRotationEnabled(false);
        mPieChart.setChartRotation(360 - 90, false);
    }

    private void generateData() {
        int numValues = 2;
        // Slice sizes are relative, so 60 and 40 take 60% and 40% of the circle; they match the 60
        // and 40 written to the text lines below.
        int[] value = {60, 40};
        // Indexed in step with value, so colors[i] paints slice i; the same two colours are used
        // for the legend swatches.
        int[] colors = {getResources().getColor(R.color.bg_score_blue), getResources().getColor(R.color.bg_score_yellow)};
        List<SliceValue> values = new ArrayList<>();
        for (int i = 0; i < numValues; ++i) {
            SliceValue sliceValue = new SliceValue(value[i], colors[i]);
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
        // A ratio of 1 lets the pie fill the whole chart view.
        mPieChart.setCircleFillRatio(1f);
        mPieChart.setPieChartData(data);
        // Each string resource is a format pattern that takes one integer.
        mTotalScoreTv.setText(String.format(getString(R.string.text_total_score), 100));
        mRequireScoreTv.setText(String.format(getString(R.string.text_require_score), 60));
        mOffScoreTv.setText(String.format(getString(R.string.text_off_score), 40));
        mRequireColorTv.setBackgroundColor(getResources().getColor(R.color.bg_score_blue));
        mOffColorTv.setBackgroundColor(getResources().getColor(R.color.bg_score_yellow));
    }
}
