/*
 * A base for presenters: subclasses reach their view through the protected mView, which the
 * constructor sets once and which is never reattached after detachView.
 */
package cn.edu.pellazo.lcell.chineseculture.presenter.impl;

import cn.edu.pellazo.lcell.chineseculture.presenter.IBasePresenter;
import cn.edu.pellazo.lcell.chineseculture.ui.base.IBaseView;

/**
 * Holds the view until detachView; callbacks that arrive later find mView null.
 */
public class BasePresenter<V extends IBaseView> implements IBasePresenter {

    protected V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
