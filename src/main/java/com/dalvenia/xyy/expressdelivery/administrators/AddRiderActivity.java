/*
 * Collects a rider's details (grid, work type, name, phone with SMS code, region, street address,
 * ID number and three photos) and posts them to the server, either as a new rider or, when started
 * with type "updata", as an edit of an existing one. initData wires the listeners, loads the grid
 * list and, in edit mode, fetches the rider to prefill the form. Each photo tap sets photoSlot,
 * which routes the camera, crop or gallery result through onActivityResult into SubmitHeadPic,
 * where the upload stores a URI and an id for that slot. Submit checks the fields in order and
 * then updcomplete sends the ids and region codes; network failures from every request land in
 * onFail.
 */
package com.dalvenia.xyy.expressdelivery.administrators;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.wildma.idcardcamera.camera.IDCardCamera;
import com.ixmelia.lib.NetWorkCallBack;
import com.ixmelia.lib.activity.BaseActivity;
import com.ixmelia.lib.util.ErrorConnectModel;
import com.ixmelia.lib.util.volley.VolleyPostRequest;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.dialog.ActionSheetDialog;
import com.dalvenia.xyy.expressdelivery.dialog.AddressManager;
import com.dalvenia.xyy.expressdelivery.dialog.SelectAddressPop;
import com.dalvenia.xyy.expressdelivery.listener.MyTextWatcher;
import com.dalvenia.xyy.expressdelivery.model.BankModel;
import com.dalvenia.xyy.expressdelivery.model.GetConfigReq;
import com.dalvenia.xyy.expressdelivery.model.UploadImageModel;
import com.dalvenia.xyy.expressdelivery.util.AlertUtil;
import com.dalvenia.xyy.expressdelivery.util.Bimp;
import com.dalvenia.xyy.expressdelivery.util.LoginUtil;
import com.dalvenia.xyy.expressdelivery.util.MyCommonUtils;
import com.dalvenia.xyy.expressdelivery.util.NetWorkRoute;
import com.dalvenia.xyy.expressdelivery.util.PictureUtil;
import com.dalvenia.xyy.expressdelivery.util.SharedpreferencesUtil;
import com.dalvenia.xyy.expressdelivery.view.CommonPopWindow;
import com.dalvenia.xyy.expressdelivery.view.PickerBankScrollView;
import com.dalvenia.xyy.expressdelivery.view.PickerScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo810.cameracardcrop.CropActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and each ViewInject field below
 * is filled from the view with the matching id. The activity itself is the click listener for the
 * form, the network callback for every postJSON call, and the child-view callback for both picker
 * popups.
 */
@ContentView(R.layout.activity_add_rider)
public class AddRiderActivity extends BaseActivity implements View.OnClickListener, NetWorkCallBack, CommonPopWindow.ViewClickListener {

    @ViewInject(R.id.addrider_text)
    TextView addrider_text;
    @ViewInject(R.id.addrider_wg)
    TextView addrider_wg;
    @ViewInject(R.id.addrider_work)
    TextView addrider_work;
    @ViewInject(R.id.addrider_name)
    EditText addrider_name;
    @ViewInject(R.id.addrider_phone)
    EditText addrider_phone;
    @ViewInject(R.id.addrider_code)
    EditText addrider_code;
    @ViewInject(R.id.addrider_getcode)
    TextView addrider_getcode;
    @ViewInject(R.id.addrider_address)
    TextView addrider_address;
    @ViewInject(R.id.addrider_addressmore)
    EditText addrider_addressmore;
    @ViewInject(R.id.addrider_idcard)
    EditText addrider_idcard;
    @ViewInject(R.id.addrider_idcardpic_a)
    ImageView addrider_idcardpic_a;
    @ViewInject(R.id.addrider_idcardpic_aload)
    RelativeLayout addrider_idcardpic_aload;
    @ViewInject(R.id.addrider_idcardpic_b)
    ImageView addrider_idcardpic_b;
    @ViewInject(R.id.addrider_idcardpic_bload)
    RelativeLayout addrider_idcardpic_bload;
    @ViewInject(R.id.addrider_idcardpic_cload)
    RelativeLayout addrider_idcardpic_cload;
    @ViewInject(R.id.addrider_img)
    ImageView addrider_img;
    @ViewInject(R.id.addrider_submit)
    TextView addrider_submit;
    @ViewInject(R.id.addrider_code_ll)
    LinearLayout addrider_code_ll;

    /**
     * 选择图片弹窗
     */
    private ActionSheetDialog actionSheetDialog;
    /**
     * Performs the image uploads for SubmitHeadPic. It is created in initData with this activity
     * as its context.
     */
    private PictureUtil pictureUtil;

    /**
     * Holds the work type as shown text. updcomplete maps the literal 全职 to is_job "0" and any
     * other value to "1", so the popup and rider_info must only store the two category names they
     * use.
     */
    private String categorywork = "全职";

    /**
     * Filled from a fixed JSON string each time the work-type row is tapped. The work picker popup
     * reads it.
     */
    private List<GetConfigReq.DatasBean> worksBeanList;
    /**
     * Stays null until get_wg succeeds, so the grid row ignores taps until the list has loaded.
     */
    private List<BankModel.DatasBean> gridBeanList;

    /**
     * Region codes as strings. The address popup fills them, or rider_info fills them from
     * integers. updcomplete sends them as province, city and district, and they seed the address
     * popup so it reopens at the last choice.
     */
    private String provinceCode = null, cityCode = null, areaCode = null;
    private String provinceName = null, cityName = null, areaName = null;
    public int photoSlot = 0;//0为身份证正面、 1为身份证反面、 2为健康证
    /**
     * The a and b slots are the ID card front and back, and c is the health certificate. The URI
     * fields only serve as "has a photo" checks on submit, while the id fields are what the
     * request sends.
     */
    public String imga = null, imgb = null, imgc = null;
    public String imgaid = null, imgbid = null, imgcid = null;

    /**
     * Either rider_info or get_wg's first grid sets these, or the user picks them in the grid
     * popup. A null site_id blocks submit.
     */
    public String site_id = null, site_name = null;

    /**
     * Counts down the code button after a code is sent. onDestroy cancels it.
     */
    private TimeCount time;

    /**
     * Read from the launching intent. Its value "updata" switches on edit mode, and every other
     * value is treated as adding a new rider.
     */
    private String type;

    /**
     * The rider's id and original phone, set only in edit mode. id is sent back so the server can
     * match the record. mobile decides whether a new SMS code is needed.
     */
    private String id = null;
    private String mobile = null;

    @Override
    protected void initData() {
        // The span colours characters 15 to 24 of the layout's text. setSpan throws if that text
        // is shorter than 25 characters.
        SpannableStringBuilder style = new SpannableStringBuilder(addrider_text.getText().toString());
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB32A")), 15, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        addrider_text.setText(style);
        addrider_wg.setOnClickListener(this);
        addrider_work.setOnClickListener(this);
        addrider_getcode.setOnClickListener(this);
        addrider_address.setOnClickListener(this);
        addrider_idcardpic_a.setOnClickListener(this);
        addrider_idcardpic_b.setOnClickListener(this);
        addrider_img.setOnClickListener(this);
        addrider_submit.setOnClickListener(this);

        // The intent must carry a "type" extra, because type.equals is called on it directly here,
        // on submit and in updcomplete.
        type = getIntent().getStringExtra("type");
        if (type.equals("updata")) {
            id = getIntent().getStringExtra("id");
            mobile = getIntent().getStringExtra("mobile");
            // The code row starts hidden in edit mode because the stored phone needs no code. The
            // watcher shows the row as soon as the text differs from mobile and hides it again
            // when the text matches.
            addrider_code_ll.setVisibility(View.GONE);

            addrider_phone.addTextChangedListener(new MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("Dalvenia", mobile + "--" + s.toString());
                    if (s.toString().equals(mobile)) {
                        addrider_code_ll.setVisibility(View.GONE);
                    } else {
                        addrider_code_ll.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Runs at the same time as get_wg below, and both responses set site_id. The comment
            // in get_wg explains why the order of their replies does not matter.
            rider_info();
        }

        // The timer runs for 60 seconds and ticks once a second. It only starts after a code
        // request succeeds.
        time = new TimeCount(60000, 1000);
        pictureUtil = new PictureUtil(this);

        get_wg();
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public void onSuccess(Object data) {
    }

    @Override
    public void onFail(String errorTag, ErrorConnectModel error) {
        hideLoadingDialog();
        AlertUtil.showToast(this, error.getMessage());
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        TextView mTvGuanbi;
        TextView mTvClose;
        switch (layoutResId) {
            case R.layout.pop_picker_selector_work://工作类型选择弹窗
                mTvGuanbi = view.findViewById(R.id.img_guanbi);
                mTvClose = view.findViewById(R.id.img_close);
                PickerScrollView workPicker = view.findViewById(R.id.address);
                workPicker.setData(worksBeanList);
                // The picker shows entry 0 first, but pickedWork stays null until the user
                // scrolls. Confirming without scrolling leaves categorywork as it was.
                workPicker.setSelected(0);//设置默认选中哪一项
                // A one-element array so the anonymous select listener can write the choice that
                // the confirm button later reads.
                final GetConfigReq.DatasBean[] pickedWork = {null};
                workPicker.setOnSelectListener(new PickerScrollView.onSelectListener() {

                    @Override
                    public void onSelect(GetConfigReq.DatasBean pickers) {
                        pickedWork[0] = pickers;
                    }

                });
                //确定
                mTvGuanbi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null choice keeps the previous value. The text is still set again
                        // after the popup closes.
                        if (pickedWork[0] != null) {
                            categorywork = pickedWork[0].getCategoryName();
                        }
                        mPopupWindow.dismiss();
                        addrider_work.setText(categorywork);
                    }
                });

                //关闭
                mTvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                break;

            case R.layout.pop_picker_selector_bank://网格选择弹窗
                mTvGuanbi = view.findViewById(R.id.img_guanbi);
                mTvClose = view.findViewById(R.id.img_close);
                PickerBankScrollView gridPicker = view.findViewById(R.id.address);
                gridPicker.setData(gridBeanList);
                // Entry 0 is selected by default, just as get_wg defaults site_id to the first
                // grid. Confirming without scrolling therefore keeps a value that matches what the
                // picker shows.
                gridPicker.setSelected(0);//设置默认选中哪一项
                final BankModel.DatasBean[] pickedGrid = {null};
                gridPicker.setOnSelectListener(new PickerBankScrollView.onSelectListener() {

                    @Override
                    public void onSelect(BankModel.DatasBean pickers) {
                        pickedGrid[0] = pickers;
                    }

                });
                //确定
                mTvGuanbi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a scrolled choice replaces site_id and site_name. Otherwise the
                        // loaded or default grid remains.
                        if (pickedGrid[0] != null) {
                            site_name = pickedGrid[0].getName();
                            site_id = pickedGrid[0].getId();
                        }
                        mPopupWindow.dismiss();
                        addrider_wg.setText(site_name);
                    }
                });

                //关闭
                mTvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addrider_wg://选择网格
                // The grid list loads asynchronously in get_wg. Until it arrives, or if that
                // request failed, the tap does nothing.
                if (gridBeanList == null) {
                    return;
                }
                setSelectorPopup(v);
                break;
            case R.id.addrider_work://工作类型
                Gson gson = new Gson();
                // The work-type list is built locally from this fixed JSON with two entries, not
                // fetched from the server. It is parsed again on every tap.
                String worksbean = "{\"ret\":0,\"msg\":\"succes,\",\"datas\":[{\"ID\":\"  0\",\"categoryName\":\"\\全职\",\"state\":\"1\"},{\"ID\":\"1\",\"categoryName\":\"\\兼职\",\"state\":\"1\"}]}";
                GetConfigReq getConfigReq = gson.fromJson(worksbean, GetConfigReq.class);
                if (getConfigReq.getRet() == 0) {
                    worksBeanList = getConfigReq.getDatas();
                }
                setWorkSelectorPopup(v);
                break;
            case R.id.addrider_getcode://获取验证码
                if (addrider_phone.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请输入手机号");
                    return;
                }
                // sendverify posts the phone number and starts the countdown only when the server
                // accepts the request.
                sendverify();
                break;
            case R.id.addrider_address://选择地址
                SelectAddressPop selectAddressPop = new SelectAddressPop();
                // The popup returns codes only. The names shown in the row are looked up from
                // those codes through AddressManager.
                selectAddressPop.setSelectAddressFinish(new SelectAddressPop.SelectAddressFinish() {
                    @Override
                    public void finish(String province, String city, String area) {
                        provinceCode = province;
                        cityCode = city;
                        areaCode = area;
                        provinceName = AddressManager.newInstance().getprovince(provinceCode);
                        cityName = AddressManager.newInstance().getcity(province, cityCode);
                        areaName = AddressManager.newInstance().getdistrict(provinceCode, cityCode, areaCode);
                        Log.e("Ziabsad", province + "--" + city + "--" + area);
                        addrider_address.setText(provinceName + cityName + areaName);
                    }
                });
                // Seeds the popup with the current codes, which are null on first use and set
                // after a selection or after rider_info.
                selectAddressPop.setAddress(provinceCode, cityCode, areaCode);
                selectAddressPop.show(getFragmentManager(), "address");
                break;
            case R.id.addrider_idcardpic_a://身份证正面
                // photoSlot must be set before the dialog opens, because the dialog,
                // onActivityResult and SubmitHeadPic all read it later to decide where the photo
                // goes.
                photoSlot = 0;
                init_upload_image_Dialog();
                break;
            case R.id.addrider_idcardpic_b://身份证反面
                photoSlot = 1;
                init_upload_image_Dialog();
                break;
            case R.id.addrider_img://健康证照片
                photoSlot = 2;
                init_upload_image_Dialog();
                break;
            case R.id.addrider_submit://提交
                // The checks run in screen order, and the first one that fails shows its toast and
                // stops the submit.
                if (site_id == null) {
                    AlertUtil.showToast(this, "请选择网格");
                    return;
                }
                if (addrider_work.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请选择工作类型");
                    return;
                }
                if (addrider_name.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请输入真实姓名");
                    return;
                }
                if (addrider_phone.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请输入联系方式");
                    return;
                }
                // A code is required for a new rider. In edit mode it is required only when the
                // phone no longer matches the original mobile, the same rule the text watcher uses
                // to show the code row.
                if (type.equals("updata")) {
                    if (!addrider_phone.getText().toString().equals(mobile)) {
                        if (addrider_code.getText().toString().equals("")) {
                            AlertUtil.showToast(this, "请输入验证码");
                            return;
                        }
                    }
                } else {
                    if (addrider_code.getText().toString().equals("")) {
                        AlertUtil.showToast(this, "请输入验证码");
                        return;
                    }
                }

                if (addrider_address.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请选择地址");
                    return;
                }
                if (addrider_addressmore.getText().toString().equals("")) {
                    AlertUtil.showToast(this, "请输入详细地址");
                    return;
                }
                // Besides an empty value, this rejects any ID number that MyCommonUtils.isIDNumber
                // does not accept.
                if (!MyCommonUtils.isIDNumber(addrider_idcard.getText().toString())) {
                    AlertUtil.showToast(this, "请输入正确的身份证号");
                    return;
                }
                // These fields are set only after a successful upload or by rider_info. A photo
                // still uploading, or one whose upload failed, therefore counts as missing.
                if (imga == null) {
                    AlertUtil.showToast(this, "请上传身份证正面");
                    return;
                }
                if (imgb == null) {
                    AlertUtil.showToast(this, "请上传身份证背面");
                    return;
                }

                if (imgc == null) {
                    AlertUtil.showToast(this, "请上传健康证照片");
                    return;
                }

                updcomplete();
                break;
        }
    }

    private void setWorkSelectorPopup(View view) {
        DisplayMetrics mDisplayMetrics = this.getResources().getDisplayMetrics();
        int screenHeight = mDisplayMetrics.heightPixels;
        // The popup is 30% of the screen height, rounded. For example, a 2340 px tall screen gives
        // 702 px.
        int popupHeight = Math.round(screenHeight * 0.3f);
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_picker_selector_work)
                .setAnimationStyle(R.style.main_menu_animStyle)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, popupHeight)
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(this)
                .showAsBottom(view);
    }

    /**
     * Same popup setup as setWorkSelectorPopup but with the grid layout, so getChildView takes the
     * bank-picker branch.
     */
    private void setSelectorPopup(View view) {

        /**
         * 设置窗口弹出时屏幕背景变暗，默认不变暗
         */
        DisplayMetrics mDisplayMetrics = this.getResources().getDisplayMetrics();
        int screenHeight = mDisplayMetrics.heightPixels;
        int popupHeight = Math.round(screenHeight * 0.3f);
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_picker_selector_bank)
                .setAnimationStyle(R.style.main_menu_animStyle)
                .setBackgroundDrawable(new BitmapDrawable())
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, popupHeight)
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.7f)
                .setBackgroundDrawable(new ColorDrawable(999999))
                .build(this)
                .showAsBottom(view);
    }

    /**
     * Builds the camera and gallery sheet for the slot already set in photoSlot.
     */
    private void init_upload_image_Dialog() {
        // A new sheet is built on every photo tap. The handlers below read photoSlot when an item
        // is tapped, not when the sheet is built.
        actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        if (photoSlot == 0) {
            if (imga != null) {
            }
        } else if (photoSlot == 1) {
            if (imgb != null) {
            }
        } else if (photoSlot == 2) {
            if (imgc != null) {
            }
        }
        actionSheetDialog.addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // The two ID card slots use the ID card camera directly. The health certificate
                // goes through the storage check and then the crop camera.
                if (photoSlot == 0) {//身份证正面
                    cameracard(0);
                } else if (photoSlot == 1) {//身份证反面
                    cameracard(1);
                } else {//健康证照片
                    requestPermission();
                }
            }
        });
        actionSheetDialog.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Request code 1001 is matched in onActivityResult. Single selection means
                        // the result list holds one path, read as images.get(0).
                        ImageSelector.builder()
                                .useCamera(false) // 设置是否使用拍照
                                .setSingle(true)  //设置是否单选
                                .canPreview(true) //是否可以预览图片，默认为true
                                .start(AddRiderActivity.this, 1001); // 打开相册
                    }
                });

        actionSheetDialog.show();
    }

    /**
     * 拍摄身份证
     *
     * @param facebackon 0是正面
     */
    public void cameracard(int facebackon) {
        // Any value other than 0 opens the back-side camera. Both results come back through
        // IDCardCamera.RESULT_CODE, not a request code.
        if (facebackon == 0) {
            IDCardCamera.create(this).openCamera(IDCardCamera.TYPE_IDCARD_FRONT);
        } else {
            IDCardCamera.create(this).openCamera(IDCardCamera.TYPE_IDCARD_BACK);
        }
    }

    /**
     * 检测权限
     */
    private void requestPermission() {
        // Below API R there is no all-files access to ask for, so the camera opens at once, as
        // it does for the ID card slots.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Sends the user to the all-files access settings screen with request code 3.
            // onActivityResult opens the camera once access has been granted.
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, 3);
            } else {
                camera();
            }
        } else {
            camera();
        }
    }

    public void camera() {
        // CropActivity returns the path given in IMAGE_PATH, and onActivityResult reads it back
        // under request code 1. The 700 by 500 ratio sets the crop frame's shape.
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("ratio_width", 700); // 裁剪的宽比例
        intent.putExtra("ratio_height", 500); // 裁剪的高比例
        intent.putExtra("percent_width", 0.9f); // 宽界面占据屏幕的宽占比
        intent.putExtra("mask_color", 0x2F000000); // 背景颜色
        intent.putExtra("rect_corner_color", 0xFFFFFFFF); // 裁剪框四个角的颜色
        intent.putExtra("text_color", 0xFFFFFFFF); // 文字的颜色
        intent.putExtra("hint_text", "请将方框对准证件拍照"); // 提示文字
        // The file name is the current time in milliseconds, so each capture gets its own file
        // under CameraCardCrop on external storage.
        intent.putExtra("IMAGE_PATH", Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/CameraCardCrop/" + System.currentTimeMillis() + ".jpg"); // 裁剪后的图片保存路径
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from camera(), which is reached only for slot 2. That is why
        // the result goes straight into the health certificate image.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String path = data.getStringExtra("IMAGE_PATH");
            Bitmap bmp = BitmapFactory.decodeFile(path);
            addrider_img.setImageBitmap(bmp);
            SubmitHeadPic(path);
        }
        // Returning from the settings screen with access granted opens the camera. Without access,
        // nothing happens.
        if (requestCode == 3 && Environment.isExternalStorageManager()) {
            camera();
        }

        // The ID card camera is matched by its result code, not by request code. photoSlot then
        // decides whether the front or back preview is set.
        if (resultCode == IDCardCamera.RESULT_CODE) {
            //获取图片路径，显示图片
            String path = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(path)) {
                // The decoded bitmap is also kept in Bimp.bmp. The preview decodes the file a
                // second time.
                Bimp.bmp.add(BitmapFactory.decodeFile(path));
                if (photoSlot == 0) {
                    // Only slots 0 and 1 have previews here, since only the ID card branches open
                    // this camera.
                    addrider_idcardpic_a.setImageBitmap(BitmapFactory.decodeFile(path));
                } else if (photoSlot == 1) {
                    addrider_idcardpic_b.setImageBitmap(BitmapFactory.decodeFile(path));
                }
                SubmitHeadPic(path);//开始调用接口
            }

        } else if (requestCode == 1001 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            if (photoSlot == 0) {
                addrider_idcardpic_a.setImageBitmap(BitmapFactory.decodeFile(images.get(0)));
            } else if (photoSlot == 1) {
                addrider_idcardpic_b.setImageBitmap(BitmapFactory.decodeFile(images.get(0)));
            } else if (photoSlot == 2) {
                addrider_img.setImageBitmap(BitmapFactory.decodeFile(images.get(0)));
            }
            // The gallery result is uploaded for every slot, and the preview picked above follows
            // photoSlot.
            SubmitHeadPic(images.get(0));
        }
    }

    /**
     * Uploads one image into the slot chosen by photoSlot, showing that slot's overlay while it runs.
     */
    public void SubmitHeadPic(String imagepath) {
        showLoadingDialog();
        // Shows the busy overlay for the current slot. The overlay stays until this upload
        // succeeds or any upload fails.
        if (photoSlot == 0) {
            addrider_idcardpic_aload.setVisibility(View.VISIBLE);
        } else if (photoSlot == 1) {
            addrider_idcardpic_bload.setVisibility(View.VISIBLE);
        } else if (photoSlot == 2) {
            addrider_idcardpic_cload.setVisibility(View.VISIBLE);
        }
        // The slot is copied now, so a later tap on another photo cannot redirect this upload's
        // result.
        final int slot = photoSlot;
        pictureUtil.uploadSinglePicture(this, imagepath, new PictureUtil.OnUploadPictureListener() {
            @Override
            public void onSuccess(UploadImageModel data) {
                hideLoadingDialog();
                // The slot written here is the value of photoSlot when the upload started, even if
                // another slot was tapped meanwhile. 0 fills imga and imgaid, 1 fills imgb and
                // imgbid, and 2 fills imgc and imgcid.
                if (slot == 0) {
                    imga = data.getData().getAttach_uri();
                    imgaid = data.getData().getId();
                    addrider_idcardpic_aload.setVisibility(View.GONE);
                } else if (slot == 1) {
                    imgb = data.getData().getAttach_uri();
                    imgbid = data.getData().getId();
                    addrider_idcardpic_bload.setVisibility(View.GONE);
                } else if (slot == 2) {
                    imgc = data.getData().getAttach_uri();
                    imgcid = data.getData().getId();
                    addrider_idcardpic_cload.setVisibility(View.GONE);
                }
                Log.e("BIBIBIBI", data.getData().getAttach_uri());
            }

            @Override
            public void onError() {
                // A failure hides all three overlays, including those of other uploads that may
                // still be running, and leaves that slot's fields as they were.
                addrider_idcardpic_aload.setVisibility(View.GONE);
                addrider_idcardpic_bload.setVisibility(View.GONE);
                addrider_idcardpic_cload.setVisibility(View.GONE);
                hideLoadingDialog();
                AlertUtil.showToast(AddRiderActivity.this, "上传失败");
            }

            @Override
            public void onStartLoadPicture() {
                // The loading dialog is removed as soon as the upload begins, leaving the slot
                // overlay as the only progress indicator.
                hideLoadingDialog();
            }
        });
    }

    private void updcomplete() {
        showLoadingDialog();
        // The request is built from the validated form. Region codes and the photo ids come from
        // fields, not from the visible text.
        Map<String, Object> params = new HashMap<>();
        params.put("site_id", site_id);
        if (categorywork.equals("全职")) {
            params.put("is_job", "0");
        } else {
            params.put("is_job", "1");
        }
        // id is only set in edit mode. Its presence is what distinguishes an update from a new
        // registration in this request.
        if (this.id != null) {
            params.put("id", id);
        }
        params.put("name", addrider_name.getText().toString());
        params.put("mobile", addrider_phone.getText().toString());
        if (type.equals("updata")) {
            if (addrider_phone.getText().toString().equals(mobile)) {
                // With the phone unchanged in edit mode, no code was entered, so the fixed value
                // "1234" is sent as verify.
                params.put("verify", "1234");
            } else {
                params.put("verify", addrider_code.getText().toString());
            }
        } else {
            params.put("verify", addrider_code.getText().toString());
        }
        params.put("province", provinceCode);
        params.put("city", cityCode);
        params.put("district", areaCode);
        params.put("address", addrider_addressmore.getText().toString());
        params.put("idcard", addrider_idcard.getText().toString());
        // Joins the two ID card upload ids with a comma, for example 12 and 34 give "12,34".
        // rider_info splits idcard_pic on that comma.
        params.put("idcard_pic", imgaid + "," + imgbid);
        params.put("pics", imgcid);
        JSONObject jsonObject = new JSONObject(params);
        Log.e("网络请求结果", jsonObject.toString());
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "register", "WangGe/",
                this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            Log.e("网络请求结果", response.toString());
                            if (jsonObject.getInt("code") == 200) {
                                // On success the activity closes, and the rider list is reset to
                                // page 1 and reloaded. This goes through the static
                                // RiderManagementActivity.ridermanagementactivity, which must be
                                // set.
                                finish();
                                RiderManagementActivity.ridermanagementactivity.page = 1;
                                RiderManagementActivity.ridermanagementactivity.initListData();
                                AlertUtil.showToast(AddRiderActivity.this, "提交成功");
                            } else {
                                AlertUtil.showToast(AddRiderActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on every response, including a parse failure, so the loading
                        // dialog always closes once a reply arrives.
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void sendverify() {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", addrider_phone.getText().toString());
        // The server expects type "3" for this code request.
        params.put("type", "3");
        JSONObject jsonObject = new JSONObject(params);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "send_verify", "horseman/",
                this, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            Log.e("网络请求结果", response.toString());
                            if (jsonObject.getInt("code") == 200) {
                                // The countdown starts only on code 200. Any other result leaves
                                // the button clickable for another try.
                                time.start();
                                AlertUtil.showToast(AddRiderActivity.this, "验证码成功");
                            } else {
                                AlertUtil.showToast(AddRiderActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so they cannot update the button after the activity is
        // gone.
        time.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows whole seconds left, for example 59000 ms gives "59秒". The button
            // stays unclickable until onFinish.
            addrider_getcode.setClickable(false);
            addrider_getcode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            addrider_getcode.setText("重新获取");
            addrider_getcode.setClickable(true);
        }
    }

    /**
     * 获取网格列表
     */
    public void get_wg() {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        // The grid ids come from SharedpreferencesUtil.getAttribut and limit which grids the
        // server returns.
        params.put("site_ids", SharedpreferencesUtil.getAttribut(this));
        JSONObject jsonObject = new JSONObject(params);
        // In edit mode rider_info sets site_id and site_name; the first grid is taken only when
        // nothing set them yet.
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "get_wg", "WangGe/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (jsonObject.getInt("code") == 200) {
                        Gson gson = new Gson();
                        BankModel gridModel = gson.fromJson(jsonObject.toString(), BankModel.class);
                        gridBeanList = gridModel.getData();
                        // With no grid at all site_id stays null, and submit asks for a grid.
                        if (site_id == null && !gridBeanList.isEmpty()) {
                            site_id = gridBeanList.get(0).getId();
                            site_name = gridBeanList.get(0).getName();
                        }
                    } else if (jsonObject.getInt("code") == -666 || jsonObject.getInt("code") == -999 || jsonObject.getInt("code") == -777) {
                        LoginUtil.loginOut(AddRiderActivity.this);
                        AlertUtil.showToast(AddRiderActivity.this, jsonObject.getString("message"));
                    } else {
                        AlertUtil.showToast(AddRiderActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * 骑手信息回显
     */
    public void rider_info() {
        showLoadingDialog();

        Map<String, Object> params = new HashMap<>();
        // id comes from the intent in initData, so this is only called in edit mode.
        params.put("rider_id", id);
        JSONObject jsonObject = new JSONObject(params);
        NetWorkRoute.postJSON(this, VolleyPostRequest.DataType.JSON, jsonObject, "rider_info", "WangGe/", this, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    Log.e("网络请求结果", response.toString());
                    if (jsonObject.getInt("code") == 200) {
                        site_name = jsonObject.getJSONObject("data").getString("site_name");
                        site_id = jsonObject.getJSONObject("data").getString("site_id");
                        addrider_wg.setText(site_name);
                        // is_job 1 maps to 兼职 and anything else to 全职. This is the reverse of the
                        // mapping in updcomplete, so an unchanged edit sends the same value back.
                        if (jsonObject.getJSONObject("data").getInt("is_job") == 1) {
                            categorywork = "兼职";
                        } else {
                            categorywork = "全职";
                        }
                        addrider_work.setText(categorywork);
                        addrider_name.setText(jsonObject.getJSONObject("data").getString("name"));
                        addrider_phone.setText(jsonObject.getJSONObject("data").getString("mobile"));
                        addrider_address.setText(jsonObject.getJSONObject("data").getString("province_txt")
                                + jsonObject.getJSONObject("data").getString("city_txt") + jsonObject.getJSONObject("data").getString("district_txt"));
                        // The codes come back as integers and are stored as strings, for example
                        // 310000 becomes "310000". This is the form the address popup and
                        // updcomplete use.
                        provinceCode = jsonObject.getJSONObject("data").getInt("province") + "";
                        cityCode = jsonObject.getJSONObject("data").getInt("city") + "";
                        areaCode = jsonObject.getJSONObject("data").getInt("district") + "";
                        addrider_addressmore.setText(jsonObject.getJSONObject("data").getString("address"));
                        addrider_idcard.setText(jsonObject.getJSONObject("data").getString("idcard"));
                        // Without a comma the two ID card ids stay null, but the URLs below are
                        // still set. Submit then passes its checks and sends "null,null".
                        if (jsonObject.getJSONObject("data").getString("idcard_pic").contains(",")) {
                            String[] s = jsonObject.getJSONObject("data").getString("idcard_pic").split(",");
                            imgaid = s[0];
                            imgbid = s[1];
                        }

                        imgcid = jsonObject.getJSONObject("data").getInt("pics") + "";
                        // idcard_pic_url must hold at least two entries, the front first and the
                        // back second. Otherwise getJSONObject throws, and the catch skips the
                        // remaining prefill.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("idcard_pic_url");
                        imga = jsonArray.getJSONObject(0).getString("url");
                        imgb = jsonArray.getJSONObject(1).getString("url");
                        imgc = jsonObject.getJSONObject("data").getString("pic_url");

                        // The images are loaded from the server URLs, so no upload runs in edit
                        // mode unless the user replaces a photo.
                        Glide.with(AddRiderActivity.this).load(jsonArray.getJSONObject(0).getString("url")).into(addrider_idcardpic_a);
                        Glide.with(AddRiderActivity.this).load(jsonArray.getJSONObject(1).getString("url")).into(addrider_idcardpic_b);
                        Glide.with(AddRiderActivity.this).load(jsonObject.getJSONObject("data").getString("pic_url")).into(addrider_img);

                    } else if (jsonObject.getInt("code") == -666 || jsonObject.getInt("code") == -999 || jsonObject.getInt("code") == -777) {
                        LoginUtil.loginOut(AddRiderActivity.this);
                        AlertUtil.showToast(AddRiderActivity.this, jsonObject.getString("message"));
                    } else {
                        AlertUtil.showToast(AddRiderActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoadingDialog();
            }
        });
    }
}
