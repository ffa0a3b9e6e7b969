// Stand-in for TakePhoto's com.jph.takephoto.app.TakePhotoImpl: the camera (ACTION_IMAGE_CAPTURE) or the
// gallery (ACTION_PICK) writes or gives the picture, the system crop activity (if there is one) crops it
// square into the output file, else the picture is kept as it is; the listener gets the output file's
// path, a cancel, or the failure.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int RC_CAPTURE = 0x3101;
    private static final int RC_PICK = 0x3102;
    private static final int RC_CROP = 0x3103;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPicTakeCrop(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        start(intent, RC_CAPTURE);
    }

    @Override
    public void onPicSelectCrop(Uri outPutUri) {
        this.outPutUri = outPutUri;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, RC_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_PICK && requestCode != RC_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (requestCode == RC_CAPTURE) {
            crop(outPutUri);
        } else if (requestCode == RC_PICK) {
            if (data == null || data.getData() == null) {
                listener.takeFail("No picture was picked");
                return;
            }
            crop(data.getData());
        } else {
            listener.takeSuccess(outPutUri.getPath());
        }
    }

    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            start(intent, RC_CROP);
            return;
        }
        // no crop activity: keep the picture uncropped
        if (!source.equals(outPutUri)) {
            try {
                copy(source);
            } catch (IOException e) {
                listener.takeFail(e.getMessage());
                return;
            }
        }
        listener.takeSuccess(outPutUri.getPath());
    }

    private void copy(Uri source) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot read " + source);
        }
        try {
            OutputStream out = new FileOutputStream(outPutUri.getPath());
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            // no such activity, or a file:// output Uri handed to another app (FileUriExposedException from API 24)
            listener.takeFail(e.getMessage());
        }
    }
}
