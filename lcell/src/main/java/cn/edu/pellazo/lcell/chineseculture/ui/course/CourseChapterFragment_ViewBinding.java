/*
 * Attaches CourseChapterFragment's mRecyclerView to the rv_chapter view found under the given
 * root, and clears that field again on unbind.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class CourseChapterFragment_ViewBinding implements Unbinder {
  private CourseChapterFragment target;

  @UiThread
  public CourseChapterFragment_ViewBinding(CourseChapterFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_chapter, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseChapterFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing anything
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
