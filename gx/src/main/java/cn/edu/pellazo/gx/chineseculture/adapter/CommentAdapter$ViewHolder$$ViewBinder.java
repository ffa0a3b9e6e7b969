/*
 * Binds the eight views of a comment row to the fields of a CommentAdapter.ViewHolder: the avatar,
 * the name, info and content texts, the single image, the image grid, the image frame and the
 * header block. bind finds each view by resource id in source, casts it to the type given in angle
 * brackets and stores it; the returned unbinder nulls all eight fields, and only once.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.widget.WithScrollGridView;

public class CommentAdapter$ViewHolder$$ViewBinder<T extends CommentAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if source lacks this id, and the quoted field name only labels that
    // failure.
    view = finder.findRequiredView(source, R.id.iv_headIcon, "field 'ivHeadIcon'");
    target.ivHeadIcon = finder.<ImageView>castView(view, R.id.iv_headIcon, "field 'ivHeadIcon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.<TextView>castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.<TextView>castView(view, R.id.tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.<TextView>castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.iv_content_img, "field 'ivContentImg'");
    target.ivContentImg = finder.<ImageView>castView(view, R.id.iv_content_img, "field 'ivContentImg'");
    view = finder.findRequiredView(source, R.id.gv_content_imgs, "field 'gvContentImgs'");
    // The grid is cast to WithScrollGridView, so the view at gv_content_imgs in the layout has to
    // be that widget or the cast fails.
    target.gvContentImgs = finder.<WithScrollGridView>castView(view, R.id.gv_content_imgs, "field 'gvContentImgs'");
    view = finder.findRequiredView(source, R.id.fl_home_item_img, "field 'flHomeItemImg'");
    target.flHomeItemImg = finder.<FrameLayout>castView(view, R.id.fl_home_item_img, "field 'flHomeItemImg'");
    view = finder.findRequiredView(source, R.id.ll_headDetailInfo, "field 'llHeadDetailInfo'");
    target.llHeadDetailInfo = finder.<LinearLayout>castView(view, R.id.ll_headDetailInfo, "field 'llHeadDetailInfo'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CommentAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is nulled after clearing, any second unbind call throws
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same eight fields that bind set, in the same order.
     */
    protected void unbind(T target) {
      target.ivHeadIcon = null;
      target.tvName = null;
      target.tvInfo = null;
      target.tvContent = null;
      target.ivContentImg = null;
      target.gvContentImgs = null;
      target.flHomeItemImg = null;
      target.llHeadDetailInfo = null;
    }
  }
}
