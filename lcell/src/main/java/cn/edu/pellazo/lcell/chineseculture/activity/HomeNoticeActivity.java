package cn.edu.pellazo.lcell.chineseculture.activity;

/**
 * 公告栏：全部公告的列表（可搜索），与首页公告栏打开的 HomeSearchActivity 是同一个界面
 */
public class HomeNoticeActivity extends HomeSearchActivity {
}
