/*
 * Shows a course's score breakdown as a flat list. setCourse requests the scores, the reply is
 * kept in myScoreEntity, and reOrganizeScores turns it into MyScore rows for a fresh
 * MyScoreCourseAdapter. The data may arrive before or after the view exists, so onCreateView and
 * the network callback both call reOrganizeScores, and the callback does so only while mListView
 * is bound. onDestroyView unbinds the views and cancels the Rx subscription. The context must come
 * through newInstance or setContext, because the network service and the adapter both use it.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.MyScoreCourseAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.MyScore;
import cn.edu.pellazo.lcell.chineseculture.entity.MyScoreEntity;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

public class MyScoreFragment extends BaseCourseFragment {
    Unbinder unbinder;
    @BindView(R.id.lv_my_score)
    ListView mListView;
    private MyScoreCourseAdapter mAdapter;
    private List<MyScore> mList;
    private Context mContext;

    /**
     * This is the only place shown that gives the fragment its context. There is no onAttach here,
     * so a fragment built with the plain constructor keeps mContext null.
     */
    public static MyScoreFragment newInstance(Context context) {
        MyScoreFragment myScoreFragment = new MyScoreFragment();
        myScoreFragment.setContext(context);
        return myScoreFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_score, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Builds rows from whatever myScoreEntity holds when the view is created; a response that
        // arrives later is shown from onResponse while the view exists.
        reOrganizeScores(myScoreEntity);
        return view;
    }

    /**
     * Holds the subscription from the latest reOrganizeScores call so that onDestroyView can
     * cancel it.
     */
    Subscription subscriptin = null;
    /**
     * Last reply body from getMyscore. It stays null until a reply arrives, and Retrofit leaves
     * the body null for an unsuccessful status, which reOrganizeScores then skips.
     */
    MyScoreEntity myScoreEntity = null;

    /**
     * Starts the request; the result is kept in myScoreEntity and pushed to the list if the view
     * exists.
     */
    @Override
    public void setCourse(Course course) {
        CourseService courseService = ServiceGenerator.createService(CourseService.class, mContext);
        courseService.getMyscore(course.getId()).enqueue(new Callback<MyScoreEntity>() {
            @Override
            public void onResponse(Call<MyScoreEntity> call, Response<MyScoreEntity> response) {
                myScoreEntity = response.body();
                // mListView is non-null only between ButterKnife.bind and unbind, so a reply that
                // comes after onDestroyView is only stored, and the next onCreateView shows it.
                if (mListView != null) {
                    reOrganizeScores(myScoreEntity);
                }
            }

            @Override
            public void onFailure(Call<MyScoreEntity> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" instead of failing.
                Log.d("getMyscore", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Flattens the reply into mList in display order: each item becomes a row, followed by one row
     * for each of its children. For example, items A (children a1, a2) and B (child b1) give A,
     * a1, a2, B, b1. No scheduler is applied, so the whole pass runs on the calling thread and
     * finishes before subscribe returns. It expects getItems() and each getChildrens() to be
     * non-null.
     */
    private void reOrganizeScores(MyScoreEntity myScoreEntity) {
        if (myScoreEntity != null) {
            // A new list is built on each call, so a later reply replaces the rows instead of
            // adding to them.
            mList = new ArrayList<>();
            MyScoreEntity.ItemsBean[] itemsBeenArray = myScoreEntity.getItems().toArray(new
                    MyScoreEntity.ItemsBean[myScoreEntity.getItems().size()]);
            subscriptin = Observable.from(itemsBeenArray).flatMap(new Func1<MyScoreEntity
                    .ItemsBean, Observable<MyScoreEntity.ItemsBean.Chirdren>>() {

                @Override
                public Observable<MyScoreEntity.ItemsBean.Chirdren> call(MyScoreEntity.ItemsBean
                                                                                 itemsBean) {
                    // The parent row is added here as a side effect, because flatMap passes only
                    // the children downstream. Adding it before the children are returned keeps it
                    // ahead of them in the list.
                    MyScore myScore = new MyScore();
                    myScore.setId(itemsBean.getId());
                    myScore.setContent(itemsBean.getParentName());
                    myScore.setLevel(itemsBean.getLevel());
                    myScore.setProportion(itemsBean.getProportion());
                    mList.add(myScore);
                    MyScoreEntity.ItemsBean.Chirdren[] chirdrenArray = itemsBean.getChildrens()
                            .toArray(new MyScoreEntity.ItemsBean.Chirdren[itemsBean.getChildrens()
                                    .size()]);
                    return Observable.from(chirdrenArray);
                }
            }).subscribe(new Subscriber<MyScoreEntity.ItemsBean.Chirdren>() {
                @Override
                public void onCompleted() {
                    // A new adapter is created and set on every pass, which drops the previous
                    // adapter and its rows.
                    mAdapter = new MyScoreCourseAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(mList);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MyScoreEntity.ItemsBean.Chirdren chirdren) {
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
        if (subscriptin != null) {
            subscriptin.unsubscribe();
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
