/*
 * Shows a full-screen photo chooser in a PopupWindow with take-photo, pick-local and cancel
 * choices. Before any choice, showPopuWindow makes the folder for a new png under external
 * storage, named by the current time in milliseconds. Both photo choices hand that same Uri to
 * TakePhoto for capture or selection with cropping. Taking a photo without the camera permission
 * posts a GetPowerEntity(true) on EventBus instead of opening the camera. Every choice dismisses
 * the popup.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.GetPowerEntity;

import com.jph.takephoto.app.TakePhoto;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class PopuWindowUtil {
    private Context context;
    /**
     * Set by showPopuWindow and read by the click handlers to dismiss the window.
     */
    private PopupWindow popWindow;

    public PopuWindowUtil(Context context) {
        this.context = context;
    }

    /**
     * The context argument shadows the field, so the argument is the one used for inflating and
     * for the permission check.
     */
    public void showPopuWindow(View view, int showViewId, Context context, final
    TakePhoto takePhoto) {

        LayoutInflater layoutInflater = (LayoutInflater)    context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popView = layoutInflater.inflate(showViewId, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true); // 点击空白位置弹窗消失
        // A background is set so that touches outside the window can dismiss it on older platform
        // versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView takePicture = (TextView) popView.findViewById(R.id.tv_take_photo);
        TextView photoFormLocal = (TextView) popView.findViewById(R.id.tv_get_photo);
        LinearLayout cancleLl = (LinearLayout) popView.findViewById(R.id.ll_cancel);

        //获取图片文件
        final File file = new File(Environment.getExternalStorageDirectory(),
                "/GuoXue/"+System.currentTimeMillis() +".png");
        // The file itself is not created here, only its parent folder.
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        final Uri imageUri = Uri.fromFile(file);

        //拍照
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission only the event is posted, and the popup still closes
                // below.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    GetPowerEntity noticeEntity = new GetPowerEntity(true);
                    EventBus.getDefault().post(noticeEntity);
                }else{
                    takePhoto.onPicTakeCrop(imageUri);
                }
                popWindow.dismiss();
            }
        });

        //本地图片
        photoFormLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto.onPicSelectCrop(imageUri);
                popWindow.dismiss();
            }
        });

        //取消
        cancleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

    }

}
