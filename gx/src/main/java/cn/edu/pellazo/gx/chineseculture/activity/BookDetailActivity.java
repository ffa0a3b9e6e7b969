/*
 * Shows one recommended book. The CourseRecommend passed in the intent is drawn at once, then a
 * request by numeric id fetches the server copy and redraws the same views with it. Both paths go
 * through showBook, which stops once the view fields have been cleared.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.CourseRecommend;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 推荐书目详情：先显示列表传来的书，再按 id 取服务器上的详情（GET courses/courseRecommend?id）
 */
public class BookDetailActivity extends BaseMusicIconActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_BOOK = "book";

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.iv_book_image)
    ImageView mBookImageIv;
    @BindView(R.id.tv_book_name)
    TextView mBookNameTv;
    @BindView(R.id.tv_author_name)
    TextView mAuthorNameTv;

    public static void start(Context context, String id, CourseRecommend book) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        // The book travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra(EXTRA_BOOK, book);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle(R.string.title_book_detail);
        // Without this extra, the views stay empty until the request returns.
        CourseRecommend book = (CourseRecommend) getIntent().getSerializableExtra(EXTRA_BOOK);
        if (book != null) {
            showBook(book);
        }
        // Runs even when a book was passed, so a successful request replaces the passed copy with
        // the server's.
        loadBook(getIntent().getStringExtra(EXTRA_ID));
    }

    private void loadBook(String id) {
        // 接口的 id 是整数
        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
            // A null, empty or non-numeric id such as "12a" sends no request and shows no toast.
            return;
        }
        ServiceGenerator.createService(CourseService.class, this).getBookDetail(Integer.parseInt(id))
                .enqueue(new Callback<CourseRecommend>() {
                    @Override
                    public void onResponse(Call<CourseRecommend> call, Response<CourseRecommend> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            showBook(response.body());
                        } else {
                            // A non-2xx response or an empty body leaves whatever is shown and
                            // only shows a toast.
                            ToastUtil.getInstance().showToast(R.string.toast_book_detail_fail);
                        }
                    }

                    @Override
                    public void onFailure(Call<CourseRecommend> call, Throwable t) {
                        ToastUtil.getInstance().showToast(R.string.toast_book_detail_fail);
                    }
                });
    }

    private void showBook(CourseRecommend book) {
        // 页面关闭后才返回的结果不再显示
        if (mBookNameTv == null) {
            return;
        }
        mBookNameTv.setText(book.getName());
        // With no author, the line is left empty rather than showing a bare label.
        mAuthorNameTv.setText(TextUtils.isEmpty(book.getAuthor()) ? "" : "作者: " + book.getAuthor());
        // Glide is given the application context, so the load is not tied to this activity; the
        // placeholder shows until the image arrives.
        Glide.with(getApplicationContext()).load(book.getImage())
                .placeholder(R.drawable.ic_book_empty)
                .dontAnimate()
                .into(mBookImageIv);
    }
}
