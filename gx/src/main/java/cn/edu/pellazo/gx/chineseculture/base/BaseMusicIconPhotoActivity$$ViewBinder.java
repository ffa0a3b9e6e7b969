/*
 * Binder for BaseMusicIconPhotoActivity that adds no views. bind and unbind defer to the music
 * icon binder, and createUnbinder returns this subtype so that binders of subclasses can extend it
 * in turn.
 */
package cn.edu.pellazo.gx.chineseculture.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the music icon through the parent binder; subclass binders extend this one.
 */
public class BaseMusicIconPhotoActivity$$ViewBinder<T extends BaseMusicIconPhotoActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return super.bind(finder, target, source);
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    // Overrides the parent factory so that the parent's bind builds this subtype.
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BaseMusicIconPhotoActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
    }
  }
}
