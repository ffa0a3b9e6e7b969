/*
 * Shows a course's resource files and, when asked for, its recommended books. onCreate reads the
 * extras, builds the download folder in mSavePath and starts both requests, which fill the lists
 * asynchronously. The material list's item click, the adapter's downloaded state and
 * onDownloadClick's target path all join mSavePath with the file name, so one saved file is found
 * by all three. Download taps and finished downloads reach this page as EventBus events. They are
 * delivered only between the register call in onCreate and the unregister call in onDestroy.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseMaterialAdapter;
import cn.edu.pellazo.gx.chineseculture.adapter.RecommendBooksAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.entity.CourseRecommend;
import cn.edu.pellazo.gx.chineseculture.entity.ResourceFile;
import cn.edu.pellazo.gx.chineseculture.entity.ResourceFilePage;
import cn.edu.pellazo.gx.chineseculture.entity.event.NotificationEntity;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.service.DownloadFileService;
import cn.edu.pellazo.gx.chineseculture.utils.FileUtil;
import cn.edu.pellazo.gx.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.CustomEmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 拓展材料：课程资料（GET kg/{courseId}/resources，点下载图标经 DownloadFileService 存到
 * “我的资源”的目录，点已下载的文件打开）和推荐书目（课程有推荐时，GET courses/courseRecommends）
 */
public class CourseMaterialActivity extends BaseMusicIconActivity {

    /**
     * Intent extra keys, written only by start. Only the emptiness of the recommend extra is ever
     * tested.
     */
    public static final String EXTRA_COURSE_ID = "courseId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_RECOMMEND = "recommend";

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.lv_material)
    ListView mMaterialLv;
    @BindView(R.id.empty_view)
    CustomEmptyView mEmptyView;
    @BindView(R.id.ll_recommend)
    LinearLayout mRecommendLl;
    @BindView(R.id.lv_recommend_book)
    ListView mRecommendBookLv;

    /**
     * Used by both requests and in the download URL.
     */
    private String mCourseId;
    /**
     * 下载目录，以分隔符结尾（CourseMaterialAdapter 直接在后面接文件名）
     */
    private String mSavePath;
    /**
     * The same list instance is given to every CourseMaterialAdapter and read by the item click
     * listener, so list positions map straight onto it. It is refilled in place only after a
     * successful response.
     */
    private List<ResourceFile> mFileList = new ArrayList<>();
    /**
     * Given once to RecommendBooksAdapter, so it must be refilled in place rather than replaced
     * for notifyDataSetChanged to show the new rows.
     */
    private List<CourseRecommend> mBookList = new ArrayList<>();
    /**
     * Stays null until the first successful materials response.
     */
    private CourseMaterialAdapter mMaterialAdapter;
    private RecommendBooksAdapter mBooksAdapter;

    public static void start(Context context, String courseId, String title, String recommend) {
        Intent intent = new Intent(context, CourseMaterialActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_RECOMMEND, recommend);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_material;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the lists exist so adapter download taps can reach onDownloadClick.
        // This call is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mCourseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        // The title is used only as a folder name. The page title is the fixed label set below.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleView.setTitle(R.string.label_course_material);
        // 与“我的资源”读取的目录一致：用户 id（未登录为 Public）下按课程名分目录
        String userId = Utils.getUserId(this);
        // Example: user id 42 and title Poetry give DOWNLOAD_PATH + "42/Poetry/". With no user id
        // the same title gives DOWNLOAD_PATH + "Public/Poetry/".
        mSavePath = MyResourceActivity.DOWNLOAD_PATH + (TextUtils.isEmpty(userId) ? "Public" : userId)
                + File.separator + title + File.separator;

        mEmptyView.setEmptyImage(R.drawable.ic_empty);
        mEmptyView.setEmptyText(getString(R.string.toast_no_resource));
        // A ListView shows its empty view while it has no adapter or an empty one. The placeholder
        // is therefore visible until a non-empty response arrives.
        mMaterialLv.setEmptyView(mEmptyView);
        mMaterialLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mFileList because the adapter was built from that same
                // list. If the file has not been downloaded yet, the click does nothing.
                File file = new File(mSavePath + mFileList.get(position).getName());
                if (file.exists()) {
                    try {
                        startActivity(FileUtil.openFile(file.getAbsolutePath()));
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.getInstance().showToast(R.string.toast_no_app_for_file);
                    }
                }
            }
        });
        // The material adapter does not exist yet. It is created in the response callback.
        loadMaterials();

        // Created with the still-empty list so the response only needs to notify it.
        mBooksAdapter = new RecommendBooksAdapter(this, mBookList);
        mRecommendBookLv.setAdapter(mBooksAdapter);
        // A missing or empty recommend extra hides the section without sending a request.
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_RECOMMEND))) {
            mRecommendLl.setVisibility(View.GONE);
        } else {
            loadRecommendBooks();
        }
    }

    private void loadMaterials() {
        ServiceGenerator.createService(CourseService.class, this).getResourceFiles(mCourseId)
                .enqueue(new Callback<ResourceFilePage>() {
                    @Override
                    public void onResponse(Call<ResourceFilePage> call, Response<ResourceFilePage> response) {
                        // mMaterialLv is null once the bindings have been cleared. A response that
                        // arrives after that is dropped.
                        if (mMaterialLv == null) {
                            return;
                        }
                        // A non-2xx code, a missing body or a null content list all count as
                        // failure. In that case the rows already shown are left as they are.
                        if (response.isSuccessful() && response.body() != null
                                && response.body().getContent() != null) {
                            // Clear and refill rather than reassign, because the click listener
                            // reads this field's list.
                            mFileList.clear();
                            mFileList.addAll(response.body().getContent());
                            // 适配器按构造时的列表长度建状态数组，数据变了就重建
                            mMaterialAdapter = new CourseMaterialAdapter(CourseMaterialActivity.this, mSavePath, mFileList);
                            mMaterialLv.setAdapter(mMaterialAdapter);
                        } else {
                            ToastUtil.getInstance().showToast(R.string.toast_material_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResourceFilePage> call, Throwable t) {
                        ToastUtil.getInstance().showToast(R.string.toast_material_fail);
                    }
                });
    }

    private void loadRecommendBooks() {
        ServiceGenerator.createService(CourseService.class, this).getRecommendBooks(mCourseId)
                .enqueue(new Callback<List<CourseRecommend>>() {
                    @Override
                    public void onResponse(Call<List<CourseRecommend>> call, Response<List<CourseRecommend>> response) {
                        if (mRecommendLl == null) {
                            return;
                        }
                        // An empty recommendation list hides the section, exactly as an error
                        // does.
                        if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                            mBookList.clear();
                            mBookList.addAll(response.body());
                            mBooksAdapter.notifyDataSetChanged();
                        } else {
                            mRecommendLl.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CourseRecommend>> call, Throwable t) {
                        if (mRecommendLl != null) {
                            mRecommendLl.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 资料列表上点了下载图标（CourseMaterialAdapter 发出）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadClick(ResourceFile resourceFile) {
        // Without storage permission the method only asks for it and returns. The tap is not
        // replayed after the grant, so the user taps again.
        if (!PermissionUtil.hasStoragePermission(this)) {
            PermissionUtil.getStoragePermissions(this);
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtil.getInstance().showToast(R.string.isNetworkAvailable);
            return;
        }
        // DownloadFileService.start takes lists. Here each holds one entry, and the URL and path
        // share index 0.
        ArrayList<String> urls = new ArrayList<>();
        // Example: course c1 and file id 7 give the Config.server base +
        // "kg/c1/resources/7/download?download=true".
        urls.add(Config.server("https://edu-api.example/api/") + "kg/" + mCourseId + "/resources/"
                + resourceFile.getId() + "/download?download=true");
        ArrayList<String> paths = new ArrayList<>();
        // The same path the item click and the adapter use, so the finished file is recognised as
        // downloaded.
        paths.add(mSavePath + resourceFile.getName());
        DownloadFileService.start(this, urls, paths);
        // This only confirms that the download was handed to the service. Completion arrives later
        // as a NotificationEntity.
        ToastUtil.getInstance().showToast(R.string.toast_start_download);
    }

    /**
     * 下载完成（DownloadFileService 发出），刷新“已下载”标记
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadComplete(NotificationEntity entity) {
        // Null if no materials load has succeeded yet. Any NotificationEntity triggers the redraw,
        // whichever file finished.
        if (mMaterialAdapter != null) {
            mMaterialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, EventBus would keep a reference to the destroyed activity and keep calling
        // its subscribers.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
