/*
 * Connects CourseScreenFragment's mListView to the view with id lv_course_screen, and
 * findRequiredViewAsType fails if that view is missing or of the wrong type. unbind clears the
 * field and drops the target, so a second unbind throws IllegalStateException.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class CourseScreenFragment_ViewBinding implements Unbinder {
  private CourseScreenFragment target;

  @UiThread
  public CourseScreenFragment_ViewBinding(CourseScreenFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_course_screen, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
