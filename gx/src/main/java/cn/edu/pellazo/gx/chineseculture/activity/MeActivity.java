/*
 * Hosts a single MeFragment below a title bar, and is opened through start(context). onCreate sets
 * the title and adds the fragment to fl_container only on a fresh launch, not when the activity is
 * recreated.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.fragment.MeFragment;

/**
 * 个人中心（首页头像进入，已登录时）：显示 MeFragment
 */
public class MeActivity extends BaseMusicIconActivity {

    @BindView(R.id.title_view)
    BaseTitleView titleView;

    /**
     * Launches with a bare intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle(R.string.title_me);
        // On recreation the FragmentManager restores the fragment tagged "me" by itself; adding it
        // again here would stack a second copy in fl_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, MeFragment.newInstance(), "me")
                    .commit();
        }
    }
}
