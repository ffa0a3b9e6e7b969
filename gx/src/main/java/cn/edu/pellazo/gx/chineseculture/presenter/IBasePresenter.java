/*
 * Declares detachView as the one method all presenters share.
 */
package cn.edu.pellazo.gx.chineseculture.presenter;

public interface IBasePresenter {

    void detachView();

}
