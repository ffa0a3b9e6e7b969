/*
 * Generic presenter base that stores the view given at construction in mView for subclasses.
 * detachView sets that reference to null, after which the presenter holds no view.
 */
package cn.edu.pellazo.gx.chineseculture.presenter.impl;

import cn.edu.pellazo.gx.chineseculture.presenter.IBasePresenter;

/**
 * Holds the view until detachView; callbacks check mView for null after that.
 */
public class BasePresenter<V> implements IBasePresenter {

    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
