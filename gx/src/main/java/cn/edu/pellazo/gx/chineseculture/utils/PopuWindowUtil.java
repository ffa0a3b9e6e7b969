/*
 * Shows a full-screen popup from a layout id, centered over the given view, offering to take a
 * photo, pick one from the gallery, or cancel; every choice dismisses it. Before the buttons are
 * wired, it prepares a timestamped PNG path under GuoXue on external storage and hands that Uri to
 * TakePhoto for the cropped result. Without camera permission, taking a photo posts
 * GetPowerEntity(true) on the default EventBus instead.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.GetPowerEntity;

import com.jph.takephoto.app.TakePhoto;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 头像更换，获取头像图片弹框。
 */

public class PopuWindowUtil {
    /**
     * Reassigned on each show; the click listeners read this field at the moment they are tapped.
     */
    private PopupWindow popWindow;
    /**
     * Stored by the constructor, but showPopuWindow uses its own context parameter instead.
     */
    private Context context;

    public PopuWindowUtil(Context context) {
        this.context = context;

    }

    public void showPopuWindow(View view, int res_id, final Context context, final TakePhoto takePhoto) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(res_id, null);
        // A focusable window matching the parent in both directions, so it takes key input until
        // dismissed.
        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable is set because PopupWindow on older Android releases dismisses on
        // outside touch or back only when it has one.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView tv_take_photo = (TextView) contentView.findViewById(R.id.tv_take_photo);
        TextView tv_get_photo = (TextView) contentView.findViewById(R.id.tv_get_photo);
        LinearLayout ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);

        // 自定义拍照保存路径
        File file = new File(Environment
                .getExternalStorageDirectory(), "/GuoXue/" + System.currentTimeMillis() + ".png");
        // Missing parent directories are created up front so that the capture or crop can write
        // the file.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

        final Uri imageUri = Uri.fromFile(file);
        tv_take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Permission is checked at tap time; without it nothing is captured here, and the
                // popup still closes.
                int checkSelfPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new GetPowerEntity(true));

                } else {
                    takePhoto.onPicTakeCrop(imageUri);
                }

                popWindow.dismiss();
            }
        });
        tv_get_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto.onPicSelectCrop(imageUri);
                popWindow.dismiss();
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

    }
}
