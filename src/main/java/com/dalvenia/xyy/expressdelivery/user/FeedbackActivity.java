/*
 * Collects a feedback text and an optional picture, then posts them to the "feedback_add" endpoint
 * under "horseman/". Tapping the image opens a sheet with a camera choice and an album choice,
 * plus a view choice once a picture has been uploaded. Either source ends in onActivityResult,
 * which previews the bitmap and hands the path to SubmitHeadPic. A successful upload stores the
 * returned URI in imga and the id in imgaid. feedbackadd later sends imgaid as "pics", so a
 * picture counts only if its upload finished before submitting.
 */
package com.dalvenia.xyy.expressdelivery.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.FileProvider;

import com.android.volley.Response;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.dialog.ActionSheetDialog;
import com.dalvenia.xyy.expressdelivery.img.ImagePagerActivity;
import com.dalvenia.xyy.expressdelivery.model.UploadImageModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.PictureUtil;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：意见反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack {
    int REQUEST_IMAGE = 101;
    /**
     * Set by a successful upload; while it is null the sheet offers no view choice.
     */
    public String imga = null;
    /**
     * These request codes are matched in onActivityResult: IMAGE_PICKER goes to the image
     * selector, PHOTO_REQUEST_CAMERA to the camera intent.
     */
    public static final int IMAGE_PICKER = 1001;// 从图片选择器中选择
    public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    public static final int CROP_PHOTO = 2;// 截取
    /**
     * Request code for returning from the all-files-access settings screen.
     */
    public static final int PHOTO_REQUEST_GALLERY = 3;// 文件访问权限设置返回
    public static final int PHOTO_REQUEST_CUT = 4;// 结果
    private File imageFile;// 拍照文件
    // 选择图片弹框
    private ActionSheetDialog actionSheetDialog;
    /**
     * Built once, when the activity object is created, from the external storage root followed by
     * "slwx/"; camera() and initData both place head.jpg here.
     */
    private String sdcardPathName = Environment.getExternalStorageDirectory() + "/slwx/";
    /**
     * The uploaded picture's id, sent as "pics" by feedbackadd; each new upload replaces it, so
     * only the latest picture goes with the feedback.
     */
    public String imgaid = null;
    ArrayList<String> phonelist;
    private PictureUtil pictureUtil;

    @ViewInject(R.id.feedback_img)
    private ImageView feedback_img;
    @ViewInject(R.id.feedback_text)
    private EditText feedback_text;
    @ViewInject(R.id.feedback_submit)
    private TextView feedback_submit;

    @Override
    protected void initData() {
        // Both views route to onClick, which picks the action by view id.
        feedback_img.setOnClickListener(this);
        feedback_submit.setOnClickListener(this);

        phonelist = new ArrayList<>();
        pictureUtil = new PictureUtil(this);
        // The camera's file, also when the screen was recreated while the camera was in front.
        imageFile = new File(sdcardPathName, "head.jpg");
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_img:
                init_upload_image_Dialog();
                break;
            case R.id.feedback_submit:
                feedbackadd();
                break;
        }
    }

    /**
     * On Android 11 and later, the camera opens only once all-files access is granted. Otherwise
     * the user is sent to the settings screen, and onActivityResult tries again on return. Earlier
     * versions open the camera at once.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The "package:" URI opens the settings page for this app alone rather than the
                // list of all apps.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            } else {
                camera();
            }
        } else {
            camera();
        }
    }

    /**
     * 图片来源选择框
     */
    private void init_upload_image_Dialog() {
        // A new dialog is built on each tap, so whether the view choice appears depends on imga at
        // that moment.
        actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        if (imga != null) {
            actionSheetDialog.addSheetItem("查看", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            ArrayList<String> image_array = new ArrayList<>();
                            image_array.add(imga);
                            // The single uploaded URI is the only entry, so it is shown at index
                            // 0.
                            imageBrowser(0, image_array);
                        }
                    });
        }
        actionSheetDialog.addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestPermission();
                    }
                });
        actionSheetDialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Single selection means the result list holds one path, read at index 0
                        // in onActivityResult; the selector's own camera button is turned off.
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(true)  //设置是否单选
                                .canPreview(true) //是否可以预览
                                .start(FeedbackActivity.this, IMAGE_PICKER); // 打开相册
                    }
                });
        actionSheetDialog.show();
    }

    // 相机
    public void camera() {
        // 创建文件夹
        File folder = new File(sdcardPathName);
        // mkdir creates only this last folder, not any missing parent folders.
        if (!folder.exists()) {
            folder.mkdir();
        }

        // 调用照相机
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The fixed name means each new photo overwrites the previous one at the same path.
        imageFile = new File(sdcardPathName, "head.jpg");
        // The camera app writes to a content URI from FileProvider whose authority is the package
        // name plus ".fileprovider"; it must match the provider declared for this app or
        // getUriForFile throws.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile));
        startActivityForResult(openCameraIntent, PHOTO_REQUEST_CAMERA);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 如果是调用相机拍照时
            case PHOTO_REQUEST_CAMERA:
                // A cancelled capture changes nothing; on success the photo is read back from
                // imageFile, the same file handed to the camera.
                if (resultCode == RESULT_OK) {
                    feedback_img.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
                    SubmitHeadPic(imageFile.getPath());
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // This request code is started only from requestPermission's Android 11 branch,
                // where isExternalStorageManager exists; if access is still refused on return, the
                // camera does not open.
                if (Environment.isExternalStorageManager()) {
                    camera();
                }
                break;
            // A case placed after default still matches by value, so IMAGE_PICKER is handled even
            // though it comes last.
            default:
                break;
            case IMAGE_PICKER:
                // Only a returned intent is read; with single selection, the picked path is the
                // first entry.
                if (null != data) {
                    ArrayList<String> image_array = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    String imgUrl = image_array.get(0);
                    feedback_img.setImageBitmap(BitmapFactory.decodeFile(imgUrl));
                    SubmitHeadPic(imgUrl);
                }
                break;

        }
    }

    /**
     * 提交反馈
     */
    private void feedbackadd() {
        // The loading dialog closes in onResponse or, when the request fails, in onFail, since
        // this activity is passed as the NetWorkCallBack.
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", SharedpreferencesUtil.getToken(this));
        params.put("content", feedback_text.getText().toString());
        // imgaid stays null until an upload succeeds.
        params.put("pics", imgaid);

        JSONObject jsonObject = new JSONObject(params);
        NetWorkRoute.postJSON(FeedbackActivity.this,
                VolleyPostRequest.DataType.JSON, jsonObject,
                "feedback_add", "horseman/",
                this,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        JSONObject json;
                        try {
                            json = new JSONObject(object.toString());
                            Log.e("网络请求结果", object.toString());
                            // Code 200 shows a toast and closes the screen; any other code shows
                            // the server's message and keeps the input for another try.
                            if (json.getInt("code") == 200) {
                                AlertUtil.showToast(FeedbackActivity.this, "提交成功");
                                finish();
                            } else {
                                AlertUtil.showToast(FeedbackActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch so the dialog closes even when the reply can't be
                        // parsed.
                        hideLoadingDialog();
                    }
                });

    }

    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public void onFail(String tag, ErrorConnectModel errorConnectModel) {
        hideLoadingDialog();
        AlertUtil.showToast(this, errorConnectModel.getMessage());
    }


    /**
     * 查看图片
     *
     * @param position
     * @param urls
     */
    public void imageBrowser(int position, ArrayList<String> urls) {
        // position is the index within urls to show first.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Shows the loading dialog, then uploads the file at path through PictureUtil.
     * onActivityResult has already set the preview before this runs, so the preview stays even if
     * the upload fails.
     */
    public void SubmitHeadPic(String path) {
        showLoadingDialog();
        pictureUtil.uploadSinglePicture(this, path, new PictureUtil.OnUploadPictureListener() {
            @Override
            public void onSuccess(UploadImageModel mUploadPictureModel) {
                hideLoadingDialog();
                // The URI feeds the view choice in the sheet, and the id is what feedbackadd
                // sends.
                imga = mUploadPictureModel.getData().getAttach_uri();
                imgaid = mUploadPictureModel.getData().getId();
                Log.e("BIBIBIBI", mUploadPictureModel.getData().getAttach_uri());
            }

            @Override
            public void onError() {
                hideLoadingDialog();
                // On error imga and imgaid keep their previous values, so an earlier successful
                // upload is still the one sent.
                AlertUtil.showToast(FeedbackActivity.this, "上传失败");
            }

            @Override
            public void onStartLoadPicture() {
                hideLoadingDialog();
            }
        });

    }

}
