/*
 * Both constructors delegate to the parent binding, so photo pages get the same music icon
 * binding; the one-argument form again searches the window decor view.
 */
package cn.edu.pellazo.lcell.chineseculture.base;

import android.support.annotation.UiThread;
import android.view.View;

/**
 * BaseMusicIconPhotoActivity binds no views of its own; subclass bindings chain to this one.
 */
public class BaseMusicIconPhotoActivity_ViewBinding extends BaseMusicIconActivity_ViewBinding {

  @UiThread
  public BaseMusicIconPhotoActivity_ViewBinding(BaseMusicIconPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMusicIconPhotoActivity_ViewBinding(BaseMusicIconPhotoActivity target, View source) {
    super(target, source);
  }
}
