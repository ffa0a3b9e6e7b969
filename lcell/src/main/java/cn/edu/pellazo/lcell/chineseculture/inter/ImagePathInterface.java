/*
 * Contract for publishing a DiscussionPost from an Activity, reporting the outcome to a
 * PublishInterface, then dismissing the publish dialog.
 */
package cn.edu.pellazo.lcell.chineseculture.inter;

import android.app.Activity;

import cn.edu.pellazo.lcell.chineseculture.entity.DiscussionPost;

public interface ImagePathInterface {
    //发表新帖子
    void createStory(DiscussionPost discussionPost, Activity activity, PublishInterface callback1);

    //移除本次发帖弹窗，便于下次使用
    void exitStory();
}
