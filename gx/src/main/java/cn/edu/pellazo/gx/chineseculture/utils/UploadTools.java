/*
 * Passes a post, an activity and a PublishInterface callback on to the ImagePathInterface given at
 * construction, by calling its createStory.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.app.Activity;

import cn.edu.pellazo.gx.chineseculture.entity.DiscussionPost;
import cn.edu.pellazo.gx.chineseculture.inter.ImagePathInterface;
import cn.edu.pellazo.gx.chineseculture.inter.PublishInterface;

/**
 * 获调用的回调函数。图片之间的桥梁。
 */
public class UploadTools {

    private ImagePathInterface mCallback = null;

    public UploadTools(ImagePathInterface callback) {
        mCallback = callback;
    }


    public void uploadStory(DiscussionPost storyEntity, Activity context, PublishInterface callback) {
        // A null callback makes uploadStory do nothing.
        if (mCallback != null) {
            mCallback.createStory(storyEntity, context,callback);
        }
    }

}
