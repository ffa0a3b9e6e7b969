/*
 * Attaches a MyLearnAdapter.ViewHolder to the seven views of a course row. bind resolves each id
 * through the Finder, casts the view into the matching field, and returns an Unbinder tied to that
 * holder. Its unbind clears all seven fields and then forgets the holder, so it works only once.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MyLearnAdapter$ViewHolder$$ViewBinder<T extends MyLearnAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // Every lookup here is required: the first id missing from source stops binding with an
    // exception, leaving the fields after it unset.
    view = finder.findRequiredView(source, R.id.iv_book_image, "field 'bookImageIv'");
    target.bookImageIv = finder.castView(view, R.id.iv_book_image, "field 'bookImageIv'");
    view = finder.findRequiredView(source, R.id.tv_course_name, "field 'courseNameTv'");
    target.courseNameTv = finder.castView(view, R.id.tv_course_name, "field 'courseNameTv'");
    view = finder.findRequiredView(source, R.id.tv_speaker, "field 'speakerTv'");
    target.speakerTv = finder.castView(view, R.id.tv_speaker, "field 'speakerTv'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'progressTv'");
    target.progressTv = finder.castView(view, R.id.tv_progress, "field 'progressTv'");
    view = finder.findRequiredView(source, R.id.iv_choice, "field 'choiceIv'");
    target.choiceIv = finder.castView(view, R.id.iv_choice, "field 'choiceIv'");
    view = finder.findRequiredView(source, R.id.tv_course_info, "field 'infoName'");
    target.infoName = finder.castView(view, R.id.tv_course_info, "field 'infoName'");
    view = finder.findRequiredView(source, R.id.iv_audio_image, "field 'audioIv'");
    target.audioIv = finder.castView(view, R.id.iv_audio_image, "field 'audioIv'");
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyLearnAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is null only after an earlier unbind, so this guard rejects a repeat call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Mirrors bind field for field, including speakerTv, so no bound view stays referenced after
     * release.
     */
    protected void unbind(T target) {
      target.bookImageIv = null;
      target.courseNameTv = null;
      target.speakerTv = null;
      target.progressTv = null;
      target.choiceIv = null;
      target.infoName = null;
      target.audioIv = null;
    }
  }
}
