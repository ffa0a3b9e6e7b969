/*
 * Loading callbacks that each base screen implements with one ProgressDialog.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.base;

/**
 * View contract shared by the MVP screens: presenters show and hide the loading state through it.
 */
public interface IBaseView {

    void showLoading();

    void hideLoading();
}
