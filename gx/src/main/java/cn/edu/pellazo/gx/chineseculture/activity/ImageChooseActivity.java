/*
 * Shows one album's images in a grid and lets the user pick up to a given number of them,
 * returning or forwarding the picks as JSON. onCreate reads the image list, album name and allowed
 * count from the intent. When these are absent it uses an empty list, a default name and
 * CustomConstants.MAX_IMAGE_SIZE. The adapter is given the same selectedImgs map that the finish
 * button later reads. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * updates the finish button's count. Tapping a cell opens a pager over the source paths of all the
 * images.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.ImageGridAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.entity.ImageItem;
import cn.edu.pellazo.gx.chineseculture.utils.CustomConstants;
import cn.edu.pellazo.gx.chineseculture.utils.GsonUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 从专辑中选择图片
 */
public class ImageChooseActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.gv_album)
    GridView gvAlbum;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    // 广播 使页面刷新，设置完成按钮
    private IntentFilter tcIntentFilter = new IntentFilter();

    // 广播接收器
    private final BroadcastReceiver mReceiver = new RefreshReceiver();
    //需要处理的图片，跳转页面传参得到图片数据
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    //图片类型名称
    private String mBucketName;
    //处理的图片个数，跳转本页传参得到
    private int availableSize;
    //已经选中的图片
    private HashMap<String, ImageItem> selectedImgs = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tvTitle.setText(getString(R.string.photo_title));
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if(mDataList == null){
            mDataList = new ArrayList<ImageItem>();
        }
        mBucketName = getIntent().getStringExtra("buck_name");
        if(TextUtils.isEmpty(mBucketName)){
            mBucketName = "请选择";
        }

        availableSize = getIntent().getIntExtra("can_add_image_size",CustomConstants.MAX_IMAGE_SIZE);
        initView();
        initListener();
        registerTCReceiver();
    }

    private void initView(){
        gvAlbum.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ImageGridAdapter mAdapter = new ImageGridAdapter(ImageChooseActivity.this,mDataList,selectedImgs,availableSize);
        gvAlbum.setAdapter(mAdapter);
        // Initial label; for example, with availableSize 9 and no picks it reads 完成(0/9). Later
        // counts come from RefreshReceiver.
        btnFinish.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
        mAdapter.notifyDataSetChanged();
        tvCancel.setOnClickListener(this);
        tvTitle.setText(mBucketName);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_cancel){
            canclePhotoAlbum();
        }else if(v.getId() == R.id.btn_finish){
            Intent intent = new Intent();
            // The picked ImageItems are copied into a list and serialized with Gson, so the
            // receiver gets a JSON string under image_list, not the Serializable list this screen
            // was started with.
            String prefStr = GsonUtil.gson().toJson(new ArrayList<ImageItem>(selectedImgs.values()));
            intent.putExtra("image_list", prefStr);
            intent.putExtra("is_back_backet", false);

            // is_result chooses the exit: true returns RESULT_OK with the JSON to the caller;
            // otherwise PublishActivity is started with it and this screen ends with
            // RESULT_CANCELED.
            boolean isResult = getIntent().getBooleanExtra("is_result",false);
            if(isResult){
                setResult(RESULT_OK,intent);
                finish();
            }else {
                intent.setClass(ImageChooseActivity.this, PublishActivity.class);
                startActivity(intent);
                canclePhotoAlbum();
            }


        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerTCReceiver in onCreate; unregisterReceiver throws if the receiver is
        // not registered.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void canclePhotoAlbum(){
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initListener(){
        btnFinish.setOnClickListener(this);

        gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Source paths are rebuilt on each tap, in mDataList order, so position picks the
                // matching image.
                List<String> hostList = new ArrayList<>();
                if(mDataList != null){
                    for(int i=0;i<mDataList.size();i++){
                        hostList.add(mDataList.get(i).sourcePath);
                    }
                }
                File file = new File(hostList.get(position));
                // A file deleted since the list was built gets a toast instead of opening the
                // pager.
                if (!file.exists()) {
                    Toast.makeText(ImageChooseActivity.this, "此图片已被删除，请选择其他图片！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ImageChooseActivity.this, ViewPagerActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("hostlist", (Serializable)hostList);
                    mBundle.putInt("position", position);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            }

        });
    }

    private void registerTCReceiver() {
        // The action is added only when the filter has none yet, so a repeat call would not add it
        // twice.
        if (tcIntentFilter.countActions() == 0) {
            tcIntentFilter.addAction("com.damai.storylib.refresh_checked");
        }
        registerReceiver(mReceiver, tcIntentFilter);
    }

    // 刷新该页面
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast supplies the current pick count; a missing extra shows 0.
            int checkNum = intent.getIntExtra("checked_num",0);
            btnFinish.setText("完成(" + checkNum + "/" + availableSize + ")");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The toolbar's home button returns RESULT_OK with is_back_backet true and no image list,
        // while the finish button sends false.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("is_back_backet", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
