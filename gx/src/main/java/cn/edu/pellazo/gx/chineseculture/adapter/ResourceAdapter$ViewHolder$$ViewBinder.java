/*
 * Connects a ResourceAdapter.ViewHolder to the views of one list row. bind looks up each of five
 * required views by id in the source, casts it to the type of the holder's field and stores it,
 * then returns an unbinder for the same holder. The unbinder's unbind clears those fields and may
 * run only once; a second call throws.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class ResourceAdapter$ViewHolder$$ViewBinder<T extends ResourceAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the holder field in the error raised when a view with this id is
    // absent or has the wrong type, so a layout missing any of the five ids fails here and not
    // later.
    view = finder.findRequiredView(source, R.id.iv_book_image, "field 'bookImageIv'");
    target.bookImageIv = finder.castView(view, R.id.iv_book_image, "field 'bookImageIv'");
    view = finder.findRequiredView(source, R.id.tv_course_name, "field 'courseNameTv'");
    target.courseNameTv = finder.castView(view, R.id.tv_course_name, "field 'courseNameTv'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.tv_date, "field 'dateTv'");
    view = finder.findRequiredView(source, R.id.tv_from, "field 'fromTv'");
    target.fromTv = finder.castView(view, R.id.tv_from, "field 'fromTv'");
    view = finder.findRequiredView(source, R.id.iv_choice, "field 'choiceIv'");
    target.choiceIv = finder.castView(view, R.id.iv_choice, "field 'choiceIv'");
    return unbinder;
  }

  /**
   * bind calls this before any lookup, so a subclass that overrides it decides which unbinder is
   * returned.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ResourceAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: it is nulled after clearing, so this check rejects a
      // repeat call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.bookImageIv = null;
      target.courseNameTv = null;
      target.dateTv = null;
      target.fromTv = null;
      target.choiceIv = null;
    }
  }
}
