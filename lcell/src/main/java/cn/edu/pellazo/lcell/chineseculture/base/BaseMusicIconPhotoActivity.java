/*
 * Lazily creates one TakePhoto helper that reports back to this activity, and passes every
 * activity result to it after the normal handling, so capture and crop results reach the three
 * callbacks, which do nothing unless a subclass overrides them.
 */
package cn.edu.pellazo.lcell.chineseculture.base;

import android.content.Intent;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;

/**
 * 可拍照/选图的音频界面基类：getTakePhoto() 拍照或选图并裁剪，结果回到 takeSuccess / takeFail / takeCancel。
 */
public abstract class BaseMusicIconPhotoActivity extends BaseMusicIconActivity implements TakePhoto.TakeResultListener {

    private TakePhoto mTakePhoto;

    public TakePhoto getTakePhoto() {
        // Created on first use, so onActivityResult also creates it even when no capture was
        // started.
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhotoImpl(this, this);
        }
        return mTakePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(String imagePath) {
    }

    @Override
    public void takeFail(String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
