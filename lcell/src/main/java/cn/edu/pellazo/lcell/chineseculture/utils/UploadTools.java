/*
 * Forwards a discussion post, its activity and a publish callback to the ImagePathInterface given
 * at construction; with a null callback, uploadStory does nothing.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.app.Activity;

import cn.edu.pellazo.lcell.chineseculture.entity.DiscussionPost;
import cn.edu.pellazo.lcell.chineseculture.inter.ImagePathInterface;
import cn.edu.pellazo.lcell.chineseculture.inter.PublishInterface;

public class UploadTools {

    private ImagePathInterface mCallback = null;

    public UploadTools(ImagePathInterface callback){
        mCallback = callback;
    }

    public void uploadStory(DiscussionPost storytellingPost, Activity context, PublishInterface publishInterface){
        if(mCallback != null){
            mCallback.createStory(storytellingPost, context, publishInterface);
        }
    }

}
