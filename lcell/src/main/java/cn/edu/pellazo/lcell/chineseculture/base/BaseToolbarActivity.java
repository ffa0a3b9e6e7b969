package cn.edu.pellazo.lcell.chineseculture.base;

/**
 * 带 Toolbar 的界面基类：子类自己设置布局、绑定控件并 setSupportActionBar。
 */
public class BaseToolbarActivity extends BaseActivity {
}
