/*
 * Declares createStory, taking a DiscussionPost, Activity and PublishInterface callback, and a
 * no-argument exitStory.
 */
package cn.edu.pellazo.gx.chineseculture.inter;

import android.app.Activity;

import cn.edu.pellazo.gx.chineseculture.entity.DiscussionPost;

public interface ImagePathInterface {
    void createStory(DiscussionPost story, Activity activity, PublishInterface callback);

    void exitStory();
}
