/*
 * Binds the seven views that MyScoreFragment2 reads into its fields and returns an Unbinder that
 * clears them again. bind looks up each id with findRequiredView and casts it to the field's type
 * with castView. The quoted field name is only passed along for error messages. The fragment must
 * keep the returned InnerUnbinder and call unbind exactly once, after which that unbinder refuses
 * further use.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;

public class MyScoreFragment2$$ViewBinder<T extends MyScoreFragment2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup, so it already holds the target that later unbind
    // calls will clear.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lv_my_score, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lv_my_score, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
    target.tvProgress = finder.castView(view, R.id.tv_progress, "field 'tvProgress'");
    view = finder.findRequiredView(source, R.id.tv_learned, "field 'tvLearned'");
    target.tvLearned = finder.castView(view, R.id.tv_learned, "field 'tvLearned'");
    view = finder.findRequiredView(source, R.id.sv_progress, "field 'svProgress'");
    target.svProgress = finder.castView(view, R.id.sv_progress, "field 'svProgress'");
    view = finder.findRequiredView(source, R.id.iv_commit_img, "field 'ivCommitImg'");
    target.ivCommitImg = finder.castView(view, R.id.iv_commit_img, "field 'ivCommitImg'");
    view = finder.findRequiredView(source, R.id.iv_commit_img2, "field 'ivCommitImg2'");
    target.ivCommitImg2 = finder.castView(view, R.id.iv_commit_img2, "field 'ivCommitImg2'");
    view = finder.findRequiredView(source, R.id.tv_iscommit, "field 'tvIscommit'");
    target.tvIscommit = finder.castView(view, R.id.tv_iscommit, "field 'tvIscommit'");
    return unbinder;
  }

  /**
   * Protected factory so a subclass of this binder can return its own InnerUnbinder subclass that
   * clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyScoreFragment2> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a second call fails instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference both releases the fragment and marks this unbinder as used.
      target = null;
    }

    /**
     * Nulls every bound field so the fragment keeps no references to views from a destroyed
     * layout.
     */
    protected void unbind(T target) {
      target.mListView = null;
      target.tvProgress = null;
      target.tvLearned = null;
      target.svProgress = null;
      target.ivCommitImg = null;
      target.ivCommitImg2 = null;
      target.tvIscommit = null;
    }
  }
}
