/*
 * Shows the user's course notes in a swipe-menu list and lets them select notes and delete them in
 * an edit mode. onCreate binds the views, registers with EventBus and asynchronously fetches the
 * notes. When the notes arrive, they replace mNotesList and reset the adapter's choiceState array,
 * which is index-aligned with that list. The delete button only opens a confirmation dialog. The
 * actual deletion starts when a DeleteInfoEntity event reaches onDeleteEvent, and it removes the
 * selected notes one request at a time.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.MyNotesAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNote;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNotePage;
import cn.edu.pellazo.gx.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.utils.NumToCheseUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Owns the note list and drives the adapter's editState and choiceState flags from the edit,
 * select-all and delete buttons.
 */
public class MyNoteActivity extends BaseActivity {
    /**
     * 标题名称
     */
    @BindView(R.id.tv_title)
    TextView mTitleTv;


    /**
     * toolbar
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * 编辑
     */
    @BindView(R.id.tv_edit)
    TextView mEditTv;
    /**
     * 笔记列表
     */
    @BindView(R.id.lv_swipe_menu)
    SMListView mSMListView;


    /**
     * 编辑栏
     */
    @BindView(R.id.ll_edit_bar)
    LinearLayout mEditBarLl;
    /**
     * 全部选择按钮
     */
    @BindView(R.id.tv_all_choice)
    TextView mChoiceTv;
    /**
     * 删除按钮
     */
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;

    /**
     * 笔记列表适配器
     */
    private MyNotesAdapter mNotesAdapter;

    /**
     * Holds the notes in the same order as the adapter rows. List positions and choiceState
     * indices rely on that match.
     */
    private List<CourseNote> mNotesList;


    /**
     * Opens this screen with no extras; the notes are always loaded from the server.
     */
    public static void startIntent(Context context) {
        Intent intent = new Intent(context, MyNoteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_learn);
        ButterKnife.bind(this);
        // The registration is paired with unregister in onDestroy. Without it, onDeleteEvent never
        // fires.
        EventBus.getDefault().register(this);
        initView();
        // Created before the request is enqueued, so the click handlers see an empty list rather
        // than null until the response arrives.
        mNotesList=new ArrayList<>();
        mNotesAdapter = new MyNotesAdapter(this, getApplicationContext());
        mSMListView.setAdapter(mNotesAdapter);
        PersonalService service = ServiceGenerator.createService(PersonalService.class,MyNoteActivity.this);
        Call<CourseNotePage> getMyNotesCall=service.getMyCourseNotes(1,400);
        getMyNotesCall.enqueue(new Callback<CourseNotePage>() {
            @Override
            public void onResponse(Call<CourseNotePage> call, Response<CourseNotePage> response) {
                // A response without a body leaves the list unchanged. onFailure does nothing
                // either, so a failed load leaves an empty list.
                if (response.body() == null) {
                    return;
                }
                CourseNotePage courseNotePage=response.body().transform();
                // Clearing empties the old list object, and then the reference is replaced by the
                // page content.
                mNotesList.clear();
                mNotesList=courseNotePage.getContent();
                // choiceState is sized to the new list so that getChoiceList can index it for
                // every note.
                mNotesAdapter.choiceState=new boolean[mNotesList.size()];
                mNotesAdapter.initChoiceState(mNotesList, false);
                mNotesAdapter.addAll(mNotesList);
            }

            @Override
            public void onFailure(Call<CourseNotePage> call, Throwable t) {

            }
        });

        mSMListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes mNotesList directly, which assumes the adapter
                // shows the notes in the same order.
                NoteDetailActivity.startIntent(MyNoteActivity.this,mNotesList.get(position));
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.label_my_note));
        mDeleteTv.setText(getString(R.string.text_delete));
    }

    @OnClick(R.id.tv_edit)
    void onEditClick() {
        // Edit mode can only be toggled when notes exist; with an empty list the user just gets a
        // toast.
        if(mNotesList.size()>0) {
            // 编辑状态取反
            mNotesAdapter.editState = !mNotesAdapter.editState;
            //UI切换
            if (mNotesAdapter.editState) {
                mEditTv.setText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                mEditTv.setText(getString(R.string.label_edit));
                // Leaving edit mode through this button resets every choice to false, so no
                // selection survives a cancel.
                mNotesAdapter.initChoiceState(mNotesList, false);
                mEditBarLl.setVisibility(View.GONE);
            }
            //通知界面数据集发生变化
            mNotesAdapter.notifyDataSetChanged();
        }else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));
        }
    }

    @OnClick(R.id.tv_delete)
    void onDeleteClick() {
        // With nothing selected, this shows a toast. Otherwise it opens a dialog whose message
        // includes the selection count converted by NumToCheseUtil.
        List<CourseNote> courseNoteInfo = getChoiceList();
        if (courseNoteInfo.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_delete));
        } else {
            String msg = String.format(getString(R.string.text_note_message), NumToCheseUtil.intTOChinese(courseNoteInfo.size()));
            // Nothing is deleted here. Deletion starts in onDeleteEvent when a DeleteInfoEntity
            // event is received.
            MeDeleteDialog.start(this, msg);

        }
    }

    /**
     * Any DeleteInfoEntity posted while the activity is registered deletes the current selection;
     * the event's content is not read.
     */
    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity infoEntity) {
        List<CourseNote> courseNoteInfo = getChoiceList();
        deleteNotes(courseNoteInfo);
    }

    @OnClick(R.id.tv_all_choice)
    void onChoiceClick() {
        // Marks every note as chosen. Pressing it again does not unselect them.
        mNotesAdapter.initChoiceState(mNotesList, true);
        mNotesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取选择数据
     */
    private List<CourseNote> getChoiceList() {
        // Collects the notes whose choiceState flag is set. For example, with three notes and
        // flags [true, false, true], it returns notes 0 and 2.
        List<CourseNote> courseNoteInfo = new ArrayList<>();
        for (int i = 0; i < mNotesList.size(); i++) {
            if (mNotesAdapter.choiceState[i]) {
                courseNoteInfo.add(mNotesList.get(i));
            }
        }
        return courseNoteInfo;
    }

    /**
     * Deletes notes sequentially. Each successful response removes the head note and calls this
     * method again with the rest. For example, a selection [A, B] requests A; on success A leaves
     * both lists, and the next call requests B. When the list is empty, the else branch resets the
     * screen.
     */
    private void deleteNotes(final List<CourseNote> courseNoteList) {
        if (courseNoteList.size() > 0) {
            final CourseNote courseNote = courseNoteList.get(0);
            PersonalService deleteNotesService = ServiceGenerator.createService(PersonalService.class, MyNoteActivity.this);
            Call<ResponseBody> deleteNotesCall = deleteNotesService.deleteMyNote(courseNote.getCourseId(), courseNote.getId());
            deleteNotesCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An error status is handled like a failed request, so the note stays.
                    if (!response.isSuccessful()) {
                        // Passes a null throwable, so onFailure must not rely on t.
                        onFailure(call, null);
                        return;
                    }
                    // Removes the head only after success, so the recursive call moves on to the
                    // next selected note.
                    courseNoteList.remove(0);
                    // The note is removed by object rather than index, so earlier removals do not
                    // shift which note is dropped.
                    mNotesList.remove(courseNote);
                    deleteNotes(courseNoteList);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure the chain stops; notes already deleted stay removed from
                    // mNotesList, the adapter is rebuilt to match with choices cleared, and edit
                    // mode stays on.
                    mNotesAdapter.choiceState=new boolean[mNotesList.size()];
                    mNotesAdapter.initChoiceState(mNotesList, false);
                    mNotesAdapter.clearAddAll(mNotesList);
                    ToastUtil.getInstance().showToast(getString(R.string.toast_delete_fail));
                }
            });

        } else {
            // Reached when every selected note has been deleted, or directly when the selection
            // was empty. It leaves edit mode in the UI.
            mEditTv.setText(getString(R.string.label_edit));
            mEditBarLl.setVisibility(View.GONE);
            // Flips editState rather than setting it to false, so it turns edit mode off only if
            // it was on.
            mNotesAdapter.editState = !mNotesAdapter.editState;
            // Rebuilds choiceState for the shrunken list so its indices match mNotesList again.
            mNotesAdapter.choiceState=new boolean[mNotesList.size()];
            mNotesAdapter.initChoiceState(mNotesList, false);
            mNotesAdapter.clearAddAll(mNotesList);
            ToastUtil.getInstance().showToast(getString(R.string.toast_delete_success));
        }
    }

}
