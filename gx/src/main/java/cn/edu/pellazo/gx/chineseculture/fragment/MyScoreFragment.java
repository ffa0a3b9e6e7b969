/*
 * Shows the current user's score breakdown for one course as a flat list. setCourse requests the
 * scores for a course and stores the response in myScoreEntity. reOrganizeScores turns that
 * response into MyScore rows and puts a new MyScoreCourseAdapter on the list. The response and the
 * view can arrive in either order, so both onCreateView and the response callback try to render,
 * the callback only once the list view is bound. newInstance must supply the Context, because
 * setCourse builds its service from it.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.MyScoreCourseAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.MyScore;
import cn.edu.pellazo.gx.chineseculture.entity.MyScoreEntity;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 个人中心：我的成绩
 */

public class MyScoreFragment extends BaseCourseFragment {
    private List<MyScore> mList;
    private Context mContext;
    private MyScoreCourseAdapter mAdapter;
    @BindView(R.id.lv_my_score)
    ListView mListView;
    Unbinder unbinder;
    /**
     * Holds the latest render's subscription, which onDestroyView unsubscribes.
     */
    Subscription subscriptin = null;
    /**
     * Written by the setCourse callback and read when the view is created or the response arrives.
     */
    MyScoreEntity myScoreEntity =null;
    /**
     * mContext is set only here, not from the fragment's attachment. Both setCourse and the
     * adapter depend on it.
     */
    public static MyScoreFragment newInstance(Context context) {
        MyScoreFragment fragment = new MyScoreFragment();
        fragment.setContext(context);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_score, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Renders whatever response has arrived by now. A response arriving later is rendered
        // when it arrives. Null renders nothing.
        reOrganizeScores(myScoreEntity);
        return view;
    }

    @Override
    public void setCourse(Course course) {
        CourseService service = ServiceGenerator.createService(CourseService.class, mContext);
        // Fetches by the course's id, so setCourse expects a non-null course.
        Call<MyScoreEntity> call= service.getMyscore(course.getId());
        call.enqueue(new Callback<MyScoreEntity>() {
            @Override
            public void onResponse(Call<MyScoreEntity> call, Response<MyScoreEntity> response) {
                // The body is stored even when the list is not yet bound, so onCreateView can
                // render it later. A non-success response gives a null body, which renders
                // nothing.
                myScoreEntity =response.body();
                if (mListView != null) {
                    reOrganizeScores(myScoreEntity);
                }
            }

            @Override
            public void onFailure(Call<MyScoreEntity> call, Throwable t) {
                // Failures are only logged. myScoreEntity keeps its previous value and the list is
                // left unchanged.
                Log.d("getMyscore",String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * 将接口获取的数据渲染到ListView上
     */
    private void reOrganizeScores(MyScoreEntity myScoreEntity){
        if(myScoreEntity!=null){
            // A fresh list is built for each render, so rendering again does not pile up rows.
            mList = new ArrayList<>();
            MyScoreEntity.ItemsBean[] itemsBeenArray = myScoreEntity.getItems().toArray(new MyScoreEntity.ItemsBean[myScoreEntity.getItems().size()]);
            // flatMap runs its function for each parent item in order and emits that item's
            // children. Because Observable.from emits synchronously, each parent row is added to
            // mList just before its own children. For example, parent A with children a1 and a2,
            // then parent B with b1, gives the rows A, a1, a2, B, b1.
            subscriptin = Observable.from(itemsBeenArray).flatMap(new Func1<MyScoreEntity.ItemsBean, Observable<MyScoreEntity.ItemsBean.Chirdren>>() {
                @Override
                public Observable<MyScoreEntity.ItemsBean.Chirdren> call(MyScoreEntity.ItemsBean itemsBean) {
                    MyScore myScore = new MyScore();
                    myScore.setId(itemsBean.getId());
                    myScore.setContent(itemsBean.getParentName());
                    myScore.setLevel(itemsBean.getLevel());
                    myScore.setProportion(itemsBean.getProportion());
                    mList.add(myScore);
                    MyScoreEntity.ItemsBean.Chirdren [] chirdrenArray =itemsBean.getChildrens().toArray(new MyScoreEntity.ItemsBean.Chirdren[itemsBean.getChildrens().size()]);
                    return Observable.from(chirdrenArray);
                }
            }).subscribe(new Subscriber<MyScoreEntity.ItemsBean.Chirdren>() {
                @Override
                public void onCompleted() {
                    // The adapter is created and filled only after every item has been emitted, so
                    // the list shows all rows at once.
                    mAdapter = new MyScoreCourseAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(mList);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MyScoreEntity.ItemsBean.Chirdren chirdren) {
                    // Child rows take the item name as their content, while parent rows take the
                    // parent name.
                    MyScore myScore = new MyScore();
                    myScore.setId(chirdren.getId());
                    myScore.setContent(chirdren.getItemName());
                    myScore.setLevel(chirdren.getLevel());
                    myScore.setProportion(chirdren.getProportion());
                    mList.add(myScore);
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Covers the case where the view is destroyed before any response was rendered, leaving
        // the subscription null.
        if(subscriptin!=null){
            subscriptin.unsubscribe();
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
