/*
 * Lets the user pick the video quality for cached downloads from three rows. The choice is an
 * index: 0 high, 1 standard, 2 fluency. It is stored through SPUtil under DEFINITITON, with 2 as
 * the default. Every selection, including the one restored in onCreate, resets the check icons,
 * saves the index and posts a DefinitionChoiceEntity on the default EventBus.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.DefinitionChoiceEntity;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择缓存的视频清晰度
 */
public class CacheDefinitionActivity extends BaseMusicIconActivity {
    /**
     * Preference key holding the chosen index.
     */
    public static final String DEFINITITON = "definition2";
    /**
     * Last index passed to initChoiceIcon.
     */
    private int mState;

    @BindView(R.id.iv_high)
    ImageView mHighIv;
    @BindView(R.id.iv_standard)
    ImageView mStandardIv;
    @BindView(R.id.iv_fluency)
    ImageView mFluencyIv;
    @BindView(R.id.title_view)
    BaseTitleView titleView;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, CacheDefinitionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cache_definition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView, which uses titleView.
        ButterKnife.bind(this);
        initView();

        // The stored value is cast to int, so it must have been saved as an Integer; a first
        // launch checks the fluency row.
        mState = (int) SPUtil.get(this, DEFINITITON, 2);
        // Restoring the choice also re-saves it and posts an event, even without a tap.
        initChoiceIcon(mState);

    }

    private void initView() {
        titleView.setTitle(getString(R.string.label_cache_resolution));
    }

    @OnClick(R.id.rl_high)
    void onHighClick() {
        initChoiceIcon(0);
    }

    @OnClick(R.id.rl_standard)
    void onStandardClick() {
        initChoiceIcon(1);
    }

    @OnClick(R.id.rl_fluency)
    void onFluencyClick() {
        initChoiceIcon(2);
    }


    private void initChoiceIcon(int state) {
        // All three icons go grey first, so at most one ends up checked; a state outside 0–2
        // leaves all grey but is still saved and posted.
        mHighIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle_grey));
        mStandardIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle_grey));
        mFluencyIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_circle_grey));
        switch (state) {
            case 0:
                mHighIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_cb_checked));
                break;
            case 1:
                mStandardIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_cb_checked));
                break;
            case 2:
                mFluencyIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_cb_checked));
                break;
            default:
                break;

        }
        // The index is saved before the event is posted, so a subscriber reading the preference
        // sees the new value.
        mState = state;
        SPUtil.put(this, DEFINITITON, mState);
        EventBus.getDefault().post(new DefinitionChoiceEntity(mState));
    }


}
