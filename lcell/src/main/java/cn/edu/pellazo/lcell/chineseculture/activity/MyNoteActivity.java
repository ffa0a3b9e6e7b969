/*
 * Shows the notes returned by PersonalService.getMyCourseNotes in a swipe list and lets the user
 * choose and delete them in an edit mode. onCreate fetches the notes once into mNotesList and the
 * adapter. Every handler shares mNotesList, the adapter's choiceState array and its editState
 * flag, and choiceState[i] must describe mNotesList.get(i). The delete button asks for
 * confirmation through MeDeleteDialog. A DeleteInfoEntity event on the default EventBus then
 * starts deleteNotes, which deletes the chosen notes one request at a time and then resets the
 * list and edit mode.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.adapter.MyNotesAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNote;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNotePage;
import cn.edu.pellazo.lcell.chineseculture.entity.DeleteInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.utils.NumToCheseUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import com.alviren.srlibrary.slistview.SMListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyNoteActivity extends BaseActivity {

    @BindView(R.id.lv_swipe_menu)
    SMListView mSMListView;
    @BindView(R.id.tv_edit)
    TextView mEditTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ll_edit_bar)
    LinearLayout mEditBarLl;
    @BindView(R.id.tv_all_choice)
    TextView mChoiceTv;
    @BindView(R.id.tv_delete)
    TextView mDeleteTv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;

    private MyNotesAdapter mNotesAdapter;
    /**
     * Starts empty and is replaced by the fetched content; list-view positions and indexes into
     * choiceState both refer to this list.
     */
    private List<CourseNote> mNotesList;

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, cn.edu.pellazo.lcell.chineseculture.activity.MyNoteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_learn);
        ButterKnife.bind(this);
        // Registering here lets onDeleteEvent receive events until onDestroy unregisters the
        // activity.
        EventBus.getDefault().register(this);
        initView();

        mNotesList = new ArrayList<>();

        mNotesAdapter = new MyNotesAdapter(this, getApplicationContext());
        mSMListView.setAdapter(mNotesAdapter);


        // Requests the notes once, with arguments 1 and 400. Nothing retries, so after a failure
        // or an empty body the list stays empty and the edit button only shows its toast.
        ServiceGenerator.createService(PersonalService.class, this)
                .getMyCourseNotes(1, 400)
                .enqueue(new Callback<CourseNotePage>() {
                    @Override
                    public void onResponse(Call<CourseNotePage> call, Response<CourseNotePage> response) {
                        if (response.body() == null) {
                            return;
                        }
                        CourseNotePage courseNotePage = response.body().transform();

                        mNotesList.clear();
                        // The fetched content replaces the list object, so handlers that read
                        // mNotesList later see the new list.
                        mNotesList = courseNotePage.getContent();
                        // choiceState is sized to the new list before initChoiceState clears it,
                        // because getChoiceList reads one entry per note; with 12 notes the array
                        // has 12 entries, all false.
                        mNotesAdapter.choiceState = new boolean[mNotesList.size()];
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
                // The position indexes mNotesList directly, which matches the adapter rows only
                // while both were filled from the same content.
                NoteDetailActivity.startIntent(MyNoteActivity.this, mNotesList.get(position));
            }
        });

    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        mTitleTv.setText(getString(R.string.label_my_note));
        mDeleteTv.setText(getString(R.string.text_delete));
    }

    @OnClick(R.id.tv_edit)
    void onEditClick() {
        // Edit mode can't start on an empty list; a toast shows instead.
        if (mNotesList.size() > 0) {
            mNotesAdapter.editState = !mNotesAdapter.editState;

            if (mNotesAdapter.editState) {
                mEditTv.setText(getString(R.string.label_cancel));
                mEditBarLl.setVisibility(View.VISIBLE);
            } else {
                mEditTv.setText(getString(R.string.label_edit));
                // Leaving edit mode clears every choice, so the next edit session starts with
                // nothing selected.
                mNotesAdapter.initChoiceState(mNotesList, false);
                mEditBarLl.setVisibility(View.GONE);
            }
            mNotesAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().showToast(getString(R.string.toast_no_edit_choice));
        }
    }

    @OnClick(R.id.tv_delete)
    void onDeleteClick() {
        List<CourseNote> courseList = getChoiceList();
        if (courseList.size() == 0) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_choice_delete));
        } else {
            // Builds the confirmation text from the count of chosen notes, converted by
            // NumToCheseUtil.intTOChinese; choosing 3 notes passes intTOChinese(3) into the format
            // string.
            String msg = String.format(getString(R.string.text_note_message),
                    NumToCheseUtil.intTOChinese(courseList.size()));
            MeDeleteDialog.start(this, msg);
        }
    }

    @Subscribe
    public void onDeleteEvent(DeleteInfoEntity entity) {
        // The choices are read again when the event arrives, so this deletes whatever is selected
        // at that moment.
        deleteNotes(getChoiceList());
    }

    @OnClick(R.id.tv_all_choice)
    void onChoiceClick() {
        // Marks every note as chosen without changing editState.
        mNotesAdapter.initChoiceState(mNotesList, true);
        mNotesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Collects the notes whose choiceState entry is true, in list order; with choiceState {false,
     * true, true} it returns notes 1 and 2. The result is a new list, so deleteNotes can shrink it
     * without touching mNotesList.
     */
    private List<CourseNote> getChoiceList() {
        List<CourseNote> noteInfo = new ArrayList<>();

        for (int i = 0; i < mNotesList.size(); i++) {
            if (mNotesAdapter.choiceState[i]) {
                noteInfo.add(mNotesList.get(i));
            }
        }

        return noteInfo;
    }

    // Deletes the notes one by one, each request starting after the previous one succeeded
    private void deleteNotes(final List<CourseNote> courseNoteList) {
        if (courseNoteList.size() > 0) {
            // Always takes the head of the list, and the success path removes that head before
            // recursing, so each call handles the next note. Example: with two of five notes
            // chosen, the first success leaves four notes, the second leaves three, and then the
            // empty branch runs.
            final CourseNote courseNote = courseNoteList.get(0);
            ServiceGenerator.createService(PersonalService.class, this)
                    .deleteMyNote(courseNote.getCourseId(), courseNote.getId())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // An error code from the server is handled like a failed request, so
                            // the note stays in the local list.
                            if (!response.isSuccessful()) {
                                onFailure(call, null);
                                return;
                            }
                            courseNoteList.remove(0);
                            // Removal from mNotesList goes by the note object, because indexes
                            // shift after each deletion.
                            mNotesList.remove(courseNote);
                            deleteNotes(courseNoteList);
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Stops the chain. Notes already deleted stay removed locally, the
                            // adapter is refilled to match, and edit mode stays on.
                            mNotesAdapter.choiceState = new boolean[mNotesList.size()];
                            mNotesAdapter.initChoiceState(mNotesList, false);
                            mNotesAdapter.clearAddAll(mNotesList);
                            ToastUtil.getInstance().showToast(getString(R.string.toast_delete_fail));
                        }
                    });

        } else {
            // Reached once every chosen note was deleted, or at once if the list given was empty.
            mEditTv.setText(getString(R.string.label_edit));
            mEditBarLl.setVisibility(View.GONE);
            // Flips editState rather than setting it, so edit mode ends only if it was on when the
            // chain began.
            mNotesAdapter.editState = !mNotesAdapter.editState;
            // The array is resized to the notes left before the adapter is refilled, e.g. 3
            // entries after deleting 2 of 5.
            mNotesAdapter.choiceState = new boolean[mNotesList.size()];
            mNotesAdapter.initChoiceState(mNotesList, false);
            mNotesAdapter.clearAddAll(mNotesList);
            ToastUtil.getInstance().showToast(getString(R.string.toast_delete_success));
        }
    }
}
