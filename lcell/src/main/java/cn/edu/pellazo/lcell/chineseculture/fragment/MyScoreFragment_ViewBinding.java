/*
 * Binds MyScoreFragment's list view by id when the view is created and nulls it on unbind. The
 * fragment's onResponse checks for that null before it rebuilds the list. A second unbind throws.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.lcell.chineseculture.R;

public class MyScoreFragment_ViewBinding implements Unbinder {
  private MyScoreFragment target;

  @UiThread
  public MyScoreFragment_ViewBinding(MyScoreFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_my_score, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyScoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
