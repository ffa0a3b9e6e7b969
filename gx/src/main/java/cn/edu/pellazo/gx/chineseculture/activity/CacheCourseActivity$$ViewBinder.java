/*
 * Binds CacheCourseActivity's title view, chapter list and select-all box to its fields, and
 * routes clicks on the confirm button to onViewClicked, after the parent binder has bound the
 * inherited views. The InnerUnbinder keeps the button so that unbinding can clear its listener and
 * null the bound fields.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity$$ViewBinder;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;

public class CacheCourseActivity$$ViewBinder<T extends CacheCourseActivity> extends BaseMusicIconActivity$$ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		// The cast holds because super.bind builds its unbinder through createUnbinder, which is
		// overridden below to return this InnerUnbinder.
		InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
		View view;
		view = finder.findRequiredView(source, R.id.title_view, "field 'mTvTitle'");
		target.mTvTitle = (BaseTitleView) finder.castView(view, R.id.title_view, "field 'mTvTitle'");
		view = finder.findRequiredView(source, R.id.lv_cache, "field 'mListView'");
		target.mListView = (ListView) finder.castView(view, R.id.lv_cache, "field 'mListView'");
		view = finder.findRequiredView(source, R.id.cb_select_all, "field 'mcbSelectAll'");
		target.mcbSelectAll = (CheckBox) finder.castView(view, R.id.cb_select_all, "field 'mcbSelectAll'");
		// findRequiredView fails at bind time if the layout lacks the view, so a renamed or
		// removed id shows up at once.
		view = finder.findRequiredView(source, R.id.btn_ok_cache, "method 'onViewClicked'");
		unbinder.btnOkCacheView = view;
		// The debouncing listener drops rapid repeat taps, so one burst of clicks reaches
		// onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		return unbinder;
	}

	@Override
	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<>(target);
	}

	protected static class InnerUnbinder<T extends CacheCourseActivity> extends BaseMusicIconActivity$$ViewBinder.InnerUnbinder<T> {
		View btnOkCacheView;

		protected InnerUnbinder(T target) {
			super(target);
		}

		@Override
		protected void unbind(T target) {
			super.unbind(target);
			target.mTvTitle = null;
			target.mListView = null;
			target.mcbSelectAll = null;

			// Removing the listener releases the anonymous listener that holds the target
			// activity.
			btnOkCacheView.setOnClickListener(null);
		}
	}
}
