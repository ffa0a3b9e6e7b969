// Stand-in for TakePhoto's com.jph.takephoto.app.TakePhoto (the early API reporting a path): take a
// picture with the camera or pick one from the gallery, crop it into the given file Uri, and tell the
// TakeResultListener. The activity hands its onActivityResult on. TakePhotoImpl does the work.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

public interface TakePhoto {

    /** Camera, then crop, into outPutUri. */
    void onPicTakeCrop(Uri outPutUri);

    /** Gallery, then crop, into outPutUri. */
    void onPicSelectCrop(Uri outPutUri);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(String imagePath);

        void takeFail(String msg);

        void takeCancel();
    }
}
