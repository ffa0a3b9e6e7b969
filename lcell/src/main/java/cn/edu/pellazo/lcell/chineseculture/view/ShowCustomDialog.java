/*
 * Offers a photo source dialog whose camera choice launches the system capture intent writing to
 * the given path, and whose album choice opens ImageBucketChooseActivity with the allowed image
 * count and result flag. Both start activities for result on the Activity passed to
 * showPhotoDialog, which is kept in a static field, so context must be an Activity.
 */
package cn.edu.pellazo.lcell.chineseculture.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.ImageBucketChooseActivity;

import java.io.File;

public class ShowCustomDialog {

	/**
	 * Overwritten on each showPhotoDialog call; takePhoto reads it, so it must run only after
	 * showPhotoDialog has set it.
	 */
	private static Activity mActivity;

	public static void showPhotoDialog(final Context context, final int availableSize, final String path,final boolean isResult) {
		mActivity = (Activity) context;
		final CustomDialog dialog = new CustomDialog(context, R.style.story_custom_dialog_style);
		dialog.setOnDialogClickListener(new CustomDialog.OnDialogClickListener() {

			@Override
			public void onPhoto() {
				// An empty or null path shows a toast instead of opening the camera.
				if(!TextUtils.isEmpty(path)){
					File file = new File(path);
					takePhoto(file, context);
				}else{
					Toast.makeText(mActivity, R.string.fail_photo_path, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			@SuppressLint("NewApi")
			public void onAlbum() {
                Intent mIntent = new Intent(context, ImageBucketChooseActivity.class);
                mIntent.putExtra("can_add_image_size", availableSize);
				mIntent.putExtra("is_result",isResult);
                // 257: 从相册选择图片的请求码
                mActivity.startActivityForResult(mIntent, 257);
			}

			@Override
			public void onDismiss() {

			}

		});
		dialog.show();
		// The cancel listener does nothing, so cancelling the dialog starts neither activity.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}
	
	private static void takePhoto(File file, Context mContext){
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri cameraUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // 258: 拍照的请求码
        mActivity.startActivityForResult(openCameraIntent, 258);
	}

}
