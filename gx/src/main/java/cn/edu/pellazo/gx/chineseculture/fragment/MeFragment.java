/*
 * Shows the signed-in user's profile card and a fixed menu list on the personal page. onCreate
 * registers the fragment with the default EventBus and builds the personal service. onCreateView
 * binds the views, fills the card from the user JSON saved through SPUtil, builds seven menu rows
 * from paired icon and title arrays, and hands them to a MeBaseInfoAdapter. A row tap opens the
 * activity chosen by its position, and a tap on the header row opens ModifyActivity. A
 * HeadImageEntity posted on the bus replaces the avatar image, and onDestroy unregisters from the
 * bus to match the registration in onCreate.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.DownLoadFileActivity;
import cn.edu.pellazo.gx.chineseculture.activity.ModifyActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MyHomeworkActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MyResourceActivity;
import cn.edu.pellazo.gx.chineseculture.activity.RecentLearnActivity;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.MeBaseInfoAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.HeadImageEntity;
import cn.edu.pellazo.gx.chineseculture.entity.MeBaseInfoEntity;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Me的Fragment
 */
public class MeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private PersonalService mService;
    @BindView(R.id.iv_header)
    CircleImageView mHeadImageIv;
    @BindView(R.id.tv_user_name)
    TextView mUserNameTv;
    @BindView(R.id.tv_learn_time)
    TextView mLearnTimeTv;
    @BindView(R.id.lv_person_item)
    ListView mMeListView;
    /**
     * Icon ids are indexed in step with the titles in initUIData. Positions 2 and 5 hold -1 and
     * pair with empty titles, and onItemClick starts nothing for those positions. This array must
     * have at least as many entries as the title array.
     */
    private int [] mImagesId = {R.drawable.ic_recent_learn, R.drawable.ic_mine_download,
            -1,R.drawable.ic_mine_score,R.drawable.ic_mine_resource,-1,
            R.drawable.ic_mine_setting};
    private User mUser;
    private MeBaseInfoAdapter mMeBaseInfoAdapter;
    private List<MeBaseInfoEntity> mBaseInfoData;
    public static MeFragment newInstance(){
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return (fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mService = ServiceGenerator.createService(PersonalService.class,getActivity());
        // Reset here, then assigned from the stored JSON each time the view is created.
        mUser = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_me,container,false);
        // Binding must come before initUserData and the list setup, because both write into the
        // bound fields.
        ButterKnife.bind(this,view);
        initUserData();
        initUIData();
        mMeBaseInfoAdapter = new MeBaseInfoAdapter(getActivity());
        mMeListView.setAdapter(mMeBaseInfoAdapter);
        // initUIData has just rebuilt mBaseInfoData, so the adapter receives a fresh list of seven
        // rows.
        mMeBaseInfoAdapter.addAll(mBaseInfoData);
        mMeListView.setOnItemClickListener(this);
        return view;
    }

    /**
     * 设置用户信息
     */
    private void initUserData(){
        // If nothing parses to a User, mUser stays null and the card keeps the layout's defaults.
        String userJson = (String) SPUtil.get(getActivity(),"user","");
        mUser = new Gson().fromJson(userJson,User.class);
        if(mUser!=null) {
            String name ;
            // The nickname is preferred. Only a null nickname falls back to the username, so an
            // empty nickname is shown as it is.
            if (mUser.getNickname()==null){
                name = mUser.getUsername();
            }else {
                name = mUser.getNickname();
            }
            // default_portrait is shown while the photo loads, and dontAnimate skips Glide's
            // transition animation.
            Glide.with(getActivity()).load(mUser.getPhotoUrl()).placeholder(R.drawable.default_portrait).dontAnimate().into(mHeadImageIv);
            mUserNameTv.setText(name);
            // Compared with localised string resources, so the stored value must match the current
            // locale's label. A null getSex() falls through to the last branch.
            if (getString(R.string.label_sex_male).equals(mUser.getSex())) {
                Drawable drawble = this.getResources().getDrawable(R.drawable.ic_gender_male);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
                mUserNameTv.setCompoundDrawables(null, null, drawble, null);
            } else if(getString(R.string.label_sex_female).equals(mUser.getSex())) {
                Drawable drawble = this.getResources().getDrawable(R.drawable.ic_gender_female);
                drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
                mUserNameTv.setCompoundDrawables(null, null, drawble, null);
            }else {
                // Clears any gender icon left from an earlier binding of the same view.
                mUserNameTv.setCompoundDrawables(null,null,null,null);
            }
            // label_mine_score is a format string that receives the user's points.
            mLearnTimeTv.setText(String.format(getString(R.string.label_mine_score),mUser.getPoint()));
        }
    }

    /**
     * 设置ListView中的数据
     */
    private void initUIData(){
        // Holds seven titles. The two empty strings at indexes 2 and 5 line up with the -1 icons.
        // For example, index 3 pairs label_my_homework with ic_mine_score, and a tap on it opens
        // MyHomeworkActivity.
        String[] titleName = {getString(R.string.label_recent_learn),getString(R.string.label_my_cache),"",getString(R.string.label_my_homework),
                              getString(R.string.label_my_resource),"",getString(R.string.label_setting)};
        mBaseInfoData = new ArrayList<>();
        for(int i=0;i< titleName.length;i++){
            mBaseInfoData.add(new MeBaseInfoEntity(mImagesId[i],titleName[i]));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the row order built in initUIData. Positions 2 and 5, and any other
        // value, fall through with no action.
        switch (position){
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

    /**
     * 点击头像后的事件处理
     */
    @OnClick(R.id.rl_head_view) void onHeadClick(){
        ModifyActivity.startIntent(getActivity());

    }

    /**
     * 接受修改头像事件处理的方法，修改头像
     */
    @Subscribe
    public void onHeadImageEvent(HeadImageEntity entity){
        // Glide.with(this) ties this load to the fragment's lifecycle, while the first load in
        // initUserData used the activity.
        Glide.with(this).load(entity.getImageFile()).into(mHeadImageIv);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
