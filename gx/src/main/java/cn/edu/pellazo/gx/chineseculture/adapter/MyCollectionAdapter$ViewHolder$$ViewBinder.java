/*
 * Wires a MyCollectionAdapter.ViewHolder to its row layout. bind looks up each of the five row
 * views by resource id through the Finder, casts it into the matching holder field, and returns an
 * Unbinder that holds the same holder. Calling unbind on that Unbinder nulls those fields again,
 * and it may be called only once.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MyCollectionAdapter$ViewHolder$$ViewBinder<T extends MyCollectionAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from source, so
    // a layout that lacks any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.iv_book_image, "field 'bookImageIv'");
    target.bookImageIv = finder.castView(view, R.id.iv_book_image, "field 'bookImageIv'");
    view = finder.findRequiredView(source, R.id.tv_course_name, "field 'courseNameTv'");
    target.courseNameTv = finder.castView(view, R.id.tv_course_name, "field 'courseNameTv'");
    view = finder.findRequiredView(source, R.id.tv_speaker, "field 'speakerTv'");
    target.speakerTv = finder.castView(view, R.id.tv_speaker, "field 'speakerTv'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'progressTv'");
    target.progressTv = finder.castView(view, R.id.tv_progress, "field 'progressTv'");
    view = finder.findRequiredView(source, R.id.cb_choice, "field 'choiceBox'");
    target.choiceBox = finder.castView(view, R.id.cb_choice, "field 'choiceBox'");
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MyCollectionAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call lands here and throws instead of
      // clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.bookImageIv = null;
      target.courseNameTv = null;
      target.speakerTv = null;
      target.progressTv = null;
      target.choiceBox = null;
    }
  }
}
