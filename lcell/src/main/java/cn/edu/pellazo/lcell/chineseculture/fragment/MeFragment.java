/*
 * Shows the signed-in user's profile header and a menu list of shortcuts. The profile comes from a
 * JSON string saved under the key "user" and parsed with Gson. The menu rows are built from
 * mImagesId and the titles in initUIData, and a row's position decides which activity opens. The
 * fragment is registered with the default EventBus from onCreate to onDestroy, so a
 * HeadImageEntity event can replace the avatar.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.DownLoadFileActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.ModifyActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MyHomeworkActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MyResourceActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.RecentLearnActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.MeBaseInfoAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.HeadImageEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.MeBaseInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    @BindView(R.id.tv_user_name)
    TextView mUserNameTv;
    @BindView(R.id.iv_header)
    CircleImageView mHeadImageIv;
    @BindView(R.id.tv_learn_time)
    TextView mLearnTimeTv;
    @BindView(R.id.lv_person_item)
    ListView mMeListView;


    /**
     * Icons paired by index with the titles in initUIData; the -1 entries at indices 2 and 5 line
     * up with the empty titles, and onItemClick has no case for those positions.
     */
    private int[] mImagesId = {R.drawable.ic_recent_learn, R.drawable.ic_mine_download, -1,
            R.drawable.ic_mine_score, R.drawable.ic_mine_resource, -1,
            R.drawable.ic_mine_setting};
    private List<MeBaseInfoEntity> mBaseInfoData;
    private MeBaseInfoAdapter mMeBaseInfoAdapter;
    private User mUser;
    private PersonalService mService;


    public static MeFragment newInstance() {
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mService = ServiceGenerator.createService(PersonalService.class, getActivity());
        mUser = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Views are bound before initUserData because it writes into them; initUIData must run
        // before addAll because it creates mBaseInfoData.
        ButterKnife.bind(this, view);
        initUserData();
        initUIData();
        mMeBaseInfoAdapter = new MeBaseInfoAdapter(getActivity());
        mMeListView.setAdapter(mMeBaseInfoAdapter);
        mMeBaseInfoAdapter.addAll(mBaseInfoData);
        mMeListView.setOnItemClickListener(this);
        return view;
    }

    /**
     * 载入个人信息数据
     */
    private void initUserData() {
        //读取本地保存的用户信息
        String userJson = (String) SPUtil.get(getActivity(), "user", "");
        // With nothing stored, SPUtil yields the empty default and Gson returns null for an empty
        // string, so the header keeps its layout defaults.
        mUser = new Gson().fromJson(userJson, User.class);
        if (mUser != null) {
            String name;
            // A missing nickname falls back to the username.
            if (mUser.getNickname() == null) {
                name = mUser.getUsername();
            } else {
                name = mUser.getNickname();
            }
            // default_portrait shows until the photo loads, and dontAnimate turns off Glide's
            // crossfade into the circular view.
            Glide.with(getActivity()).load(mUser.getPhotoUrl()).placeholder(R.drawable.default_portrait)
                    .dontAnimate().into(mHeadImageIv);
            mUserNameTv.setText(name);
            // The label is compared against getSex(), so a stored user without sex shows no icon.
            if (getString(R.string.label_sex_male).equals(mUser.getSex())) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_gender_male);
                // setCompoundDrawables draws nothing without bounds, so the drawable is sized to
                // its minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mUserNameTv.setCompoundDrawables(null, null, drawable, null);
            } else if (getString(R.string.label_sex_female).equals(mUser.getSex())) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_gender_female);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mUserNameTv.setCompoundDrawables(null, null, drawable, null);
            }else {
                mUserNameTv.setCompoundDrawables(null, null, null, null);
            }
            // label_mine_score serves as a format string filled with the user's point value.
            mLearnTimeTv.setText(String.format(getString(R.string.label_mine_score), mUser.getPoint()));
        }
    }

    /**
     * 载入列表数据
     */
    private void initUIData() {
        String[] titleName =
                {
                        getString(R.string.label_recent_learn), getString(R.string.label_my_cache), "",
                        getString(R.string.label_my_homework), getString(R.string.label_my_resource), "",
                        getString(R.string.label_setting)
                };
        mBaseInfoData = new ArrayList<>();
        for (int i = 0; i < titleName.length; i++) {
            // Index i takes both mImagesId[i] and titleName[i], so the two arrays must keep the
            // same length of seven.
            mBaseInfoData.add(new MeBaseInfoEntity(mImagesId[i], titleName[i]));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 2 and 5 have no case and do nothing; the case numbers must shift if rows are
        // inserted or removed.
        switch (position) {
            case 0:
                RecentLearnActivity.startIntent(getActivity());
                break;
            case 1:
                DownLoadFileActivity.startIntent(getActivity());
                break;
            case 3:
                MyHomeworkActivity.startIntent(getActivity());
                break;
            case 4:
                MyResourceActivity.startIntent(getActivity());
                break;
            case 6:
                SettingActivity.startIntent(getActivity());
                break;
        }
    }

    @OnClick(R.id.rl_head_view)
    void onHeadClick() {
        ModifyActivity.startIntent(getActivity());
    }


    /**
     * EventBus calls this on the posting thread by default; it loads the event's image file into
     * the avatar view.
     */
    @Subscribe
    public void onHeadImageEvent(HeadImageEntity entity) {
        Glide.with(this).load(entity.getImageFile()).into(mHeadImageIv);
    }

    /**
     * 解除订阅
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
