/*
 * Shows a bottom-anchored dialog with three actions. Take photo starts the camera with path as its
 * output file under REQUEST_CAMERA. Choose from album queries MediaStore for every image, newest
 * first, and sends the list and options to ImageChooseActivity under REQUEST_ALBUM. Cancel only
 * closes the dialog. Results reach the calling activity's onActivityResult, which tells them apart
 * by these codes.
 */
package cn.edu.pellazo.gx.chineseculture.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.ImageChooseActivity;
import cn.edu.pellazo.gx.chineseculture.entity.ImageItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片来源的对话框：拍照（结果请求码 0x102）或从相册选择（ImageChooseActivity，请求码 0x101）。
 */
public class ShowCustomDialog {

	/**
	 * 从相册选择图片的请求码
	 */
	public static final int REQUEST_ALBUM = 0x101;
	/**
	 * 拍照的请求码
	 */
	public static final int REQUEST_CAMERA = 0x102;

	/**
	 * @param context       发起选择的页面，结果回到它的 onActivityResult
	 * @param availableSize 还能添加的图片数
	 * @param path          拍照保存的文件路径
	 * @param isResult      相册选完后是否把结果返回给页面
	 */
	public static void showPhotoDialog(final Context context, final int availableSize, final String path, final boolean isResult) {
		// context must be an Activity; anything else throws ClassCastException before the dialog
		// appears.
		final Activity activity = (Activity) context;
		final Dialog dialog = new Dialog(context, R.style.story_custom_dialog_style);
		dialog.setContentView(R.layout.dialog_photo_choice);
		dialog.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each action closes the dialog before starting the next screen.
				dialog.dismiss();
				// A null or empty path shows a toast instead of opening the camera.
				if (!TextUtils.isEmpty(path)) {
					takePhoto(activity, new File(path));
				} else {
					Toast.makeText(activity, R.string.fail_photo_path, Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.findViewById(R.id.tv_get_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, ImageChooseActivity.class);
				// The query runs on the main thread when tapped. loadImages returns an ArrayList,
				// so the cast holds.
				intent.putExtra("image_list", (Serializable) loadImages(activity));
				intent.putExtra("buck_name", activity.getString(R.string.label_all_picture));
				// These keys must match the ones ImageChooseActivity reads.
				intent.putExtra("can_add_image_size", availableSize);
				intent.putExtra("is_result", isResult);
				activity.startActivityForResult(intent, REQUEST_ALBUM);
			}
		});
		dialog.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// The attributes are set after show: bottom gravity and full width anchor it like a sheet
		// at the screen's foot.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.windowAnimations = R.style.story_dialog_animation;
		dialog.getWindow().setAttributes(params);
	}

	private static void takePhoto(Activity activity, File file) {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 相机把照片写到这个文件
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// The intent carries no image back; the caller reads the file at path when REQUEST_CAMERA
		// returns.
		activity.startActivityForResult(openCameraIntent, REQUEST_CAMERA);
	}

	/**
	 * 手机上的全部图片，新的在前
	 */
	private static List<ImageItem> loadImages(Context context) {
		List<ImageItem> list = new ArrayList<>();
		// This order fixes the indexes 0 and 1 read below.
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor yields an empty list.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.sourcePath = cursor.getString(1);
			// The full-size path also serves as the thumbnail.
			item.thumbnailPath = item.sourcePath;
			list.add(item);
		}
		cursor.close();
		return list;
	}
}
