/*
 * Gives music icon pages camera and gallery picking. getTakePhoto builds one TakePhotoImpl on
 * first use, with this page as its result listener, and every activity result is forwarded to it.
 * takeSuccess is left for subclasses to implement, while failure and cancel are only logged.
 */
package cn.edu.pellazo.gx.chineseculture.base;

import android.content.Intent;
import android.util.Log;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;

/**
 * 需要拍照或从相册选图的带音乐图标页面：getTakePhoto() 取图，结果回调 takeSuccess / takeFail / takeCancel。
 */
public abstract class BaseMusicIconPhotoActivity extends BaseMusicIconActivity implements TakePhoto.TakeResultListener {

    private static final String TAG = BaseMusicIconPhotoActivity.class.getSimpleName();
    private TakePhoto mTakePhoto;

    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhotoImpl(this, this);
        }
        return mTakePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, a picked image never reaches takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeFail(String msg) {
        Log.i(TAG, "takeFail: " + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }
}
