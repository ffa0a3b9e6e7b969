package cn.edu.pellazo.lcell.chineseculture.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * BaseMusicIconActivity binds no views itself; subclass bindings chain to this one.
 */
public class BaseMusicIconActivity_ViewBinding implements Unbinder {
  private BaseMusicIconActivity target;

  @UiThread
  public BaseMusicIconActivity_ViewBinding(BaseMusicIconActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMusicIconActivity_ViewBinding(BaseMusicIconActivity target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
