/*
 * Declares the single teardown call every presenter exposes to its view.
 */
package cn.edu.pellazo.lcell.chineseculture.presenter;

public interface IBasePresenter {
    /**
     * View销毁时，释放Presenter所有资源的销毁
     */
    void detachView();
}
