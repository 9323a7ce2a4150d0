/*
 * Shows the user's stored profile and lets them edit nickname, name, sex, birthday and head image,
 * then posts the changes to the server. For the head image, a bottom dialog offers camera or
 * gallery. onActivityResult sends either result into a square UCrop crop, and the crop result is
 * shown, uploaded, and its server address stored in picAddress, which the handler then displays on
 * the UI thread. On save, changeInfo checks the name, uploads pic_path again if set, and calls
 * submitInfo. On success that updates the cached model, refetches the profile and finishes. The
 * pickers and showInfo write the shared fields picAddress, pic_path, sexCode, birthdayStr and
 * chooseBirthday, and submitInfo reads them.
 */
package com.miroro.fresh.business.usercenter;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.business.bean.FileStrReslut;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.business.system.bean.LoginInfoModel;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.ListDialogListener;
import com.miroro.fresh.frame.datetimepicker.DateTimePicker;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.CompatResourceUtils;
import com.miroro.fresh.frame.utils.CustomEditText;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.ListDialogUtil;
import com.miroro.fresh.frame.widget.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Temp camera file under the external storage root: takePicture creates it, the TAKE_PHOTO
     * result reads it by the same path, and deleteTempPhotoFile removes it after a crop succeeds
     * or fails.
     */
    private static final String IMAGE_FILE_NAME = "tempImage.jpg"; //拍照临时文件命名
    private static final int CAMERA_REQUEST_CODE = 1; //这几个是用来设置intent返回标示的，可以自己定义
    /**
     * TAKE_PHOTO and TAKE_PHOTO_GALLERY share one switch in onActivityResult with
     * UCrop.REQUEST_CROP, so their values must differ from it and from each other.
     */
    private static final int TAKE_PHOTO = 100;
    private static final int TAKE_PHOTO_GALLERY = 200;


    /**
     * File Uri of the camera output, assigned only on the branch for devices below Android 7.0.
     */
    private Uri imageUri;
    /**
     * Fixed crop output file in the app cache dir, set in onCreate; every crop targets this same
     * file.
     */
    private Uri mDestination;
    @InjectView(id = R.id.nickname)
    private EditText nickname;
    @InjectView(id = R.id.name)
    private CustomEditText name;
    @InjectView(id = R.id.user_head)
    private RoundAngleImageView roundAngleImageView;

    @InjectView(id = R.id.sign)
    private EditText sign;
    @InjectView(id = R.id.sex)
    private TextView sex;
    @InjectView(id = R.id.phone)
    private TextView phone;
    @InjectView(id = R.id.address)
    private TextView address;

    @InjectView(id = R.id.birthday)
    private TextView birthday;
    @InjectView(id = R.id.birthday_layout)
    private RelativeLayout birthday_layout;

    @InjectView(id = R.id.save_change)
    private Button save;

    private Dialog dialog;

    private String birthdayStr;

    /**
     * 1 means 男 and 2 means 女, matching the list click (index + 1) and showInfo's gender == 1
     * check; showInfo may replace the default 1.
     */
    private int sexCode = 1;

    /**
     * Order matters: index 0 maps to sexCode 1 and index 1 to sexCode 2.
     */
    private List<String> sexList = new ArrayList<>();


    /**
     * Decoded local path of the latest cropped image; when non-empty, changeInfo uploads it again
     * before submitting.
     */
    private String pic_path;
    /**
     * Server address of the head image, seeded by showInfo or set by an upload, and sent as
     * headImage.
     */
    private String picAddress;
    /**
     * Initial selection for the date picker; showInfo sets it to the stored birthday or to today.
     */
    private Date chooseBirthday;

    private DateTimePicker datePicker;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);

        // Set before any crop can start, because startCropActivity reads it.
        mDestination = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));

        initDatePicker();
        // List positions map to sexCode, so this order must match the gender codes.
        sexList.add("男");
        sexList.add("女");

    }

    /**
     * The no-argument Handler binds to the thread that creates the activity (the main thread). The
     * upload callback runs on an OkHttp thread, so it sends an empty message here to display the
     * image on the UI thread. picAddress is read when the message is handled, not when it is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String path = BaseUrl.getImageUrl(picAddress);
            ImageLoader.getInstance().displayImage(path, roundAngleImageView);
        }
    };

    @Override
    protected void setOnClickListener() {
        roundAngleImageView.setOnClickListener(this);
        sex.setOnClickListener(this);
        address.setOnClickListener(this);
        birthday.setOnClickListener(this);
        birthday_layout.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        // birthday_layout and birthday share one case, so tapping either the row or the text opens
        // the picker at chooseBirthday.
        switch (v.getId()) {
            case R.id.birthday_layout:
            case R.id.birthday: {
                datePicker.show(chooseBirthday);
            }
            break;

            case R.id.save_change: {
                changeInfo();
            }
            break;
            case R.id.user_head: {
                add_pic_dialog();
            }
            break;
            case R.id.sex: {
                ListDialogUtil.showMsgDialog("请选择性别", sexList, this, new ListDialogListener() {
                    @Override
                    public void click(int selectItem) {
                        sex.setText(sexList.get(selectItem));
                        // The list index is converted to the server code, e.g. picking "女" at
                        // index 1 gives sexCode 2.
                        sexCode = selectItem + 1;
                        ListDialogUtil.dismissDialog();
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("个人信息");
        showInfo();
    }

    @Override
    protected void reload() {

    }

    //添加照片弹窗
    private void add_pic_dialog() {
        // The dialog is built once. The first call builds and shows it inside init_pic_dialog, and
        // later calls only show it again.
        if (dialog == null) {
            init_pic_dialog();
        } else {
            dialog.show();
        }
    }

    //初始化添加照片弹窗
    private void init_pic_dialog() {

        dialog = new Dialog(this, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // A bottom-anchored sheet. The setLayout call below gives full width and content height,
        // and runs after the content view is set.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);

        View layout = View.inflate(this, R.layout.dialog_add_pic, null);
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // item_1 starts the camera and item_0 the gallery. Each closes the dialog after launching
        // its intent.
        layout.findViewById(R.id.item_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        layout.findViewById(R.id.item_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeFromCallera();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    //开始裁剪
    public void startCropActivity(Uri uri) {
        // Bottom controls are hidden and the output is saved as JPEG at quality 100.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);

        // Crops to a 1:1 ratio, at most 512x512, into mDestination. The result comes back to
        // onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, mDestination)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withOptions(options)
                .start(this.getActivity());
    }

    //相册照片
    private void takeFromCallera() {
        // Picks any image type; the chosen content Uri arrives as the result intent's data under
        // TAKE_PHOTO_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, TAKE_PHOTO_GALLERY);
    }

    //相机照片
    private void takePicture() {

        File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        // Delete-then-create leaves an empty file for the camera to fill. An IOException is only
        // logged, and the flow continues.
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below Android 7.0 the file Uri goes straight into EXTRA_OUTPUT. On 7.0 and above,
        // storage and then camera permission are checked. If either is missing, a toast is shown
        // and the method returns without launching the camera or requesting the permission.
        int currentapiVersion = Build.VERSION.SDK_INT;
        //Android 7.0 以下直接使用文件 Uri，以上先检查存储和相机权限
        if (currentapiVersion < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            ContentValues contentValues = new ContentValues(1);

            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            if (ContextCompat.checkSelfPermission(this.getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                CommonToast.commonToast(this.getActivity(), "请开启存储权限");
                return;
            }

            if (ContextCompat.checkSelfPermission(this.getActivity(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                CommonToast.commonToast(this.getActivity(), "请开启相机权限");
                return;
            } else {

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
        }
        // The camera writes into the temp file; onActivityResult finds the photo by that path, not
        // from the result intent.
        startActivityForResult(intent, TAKE_PHOTO);
    }

    //返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Crop errors are handled here. RESULT_ERROR is not RESULT_OK, so the switch below does
        // not run for them.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(intent);
        }
        // Cancelled results are ignored. For a cancelled camera capture the temp file is left in
        // place.
        if (resultCode == RESULT_OK) {
            Uri uri;

            switch (requestCode) {
                case TAKE_PHOTO: {
                    // Rebuilds the same temp path rather than using imageUri, so it works for both
                    // API branches in takePicture.
                    File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                    uri = Uri.fromFile(file);
                    startCropActivity(uri);
                }
                break;
                case TAKE_PHOTO_GALLERY: {
                    // The gallery result is only used when the intent carries data; otherwise
                    // nothing happens.
                    if (intent != null) {
                        uri = intent.getData();
                        startCropActivity(uri);
                    }
                }
                break;
                case UCrop.REQUEST_CROP: {
                    handleCropResult(intent);
                }
                break;
                default:
                    break;
            }
        }
    }

    //处理裁剪结果
    private void handleCropResult(Intent result) {

        //删除临时拍照文件
        deleteTempPhotoFile();

        final Uri resultUri = UCrop.getOutput(result);
        // If decoding fails, bitmap stays null and the image view is cleared, but the path is
        // still stored and uploaded.
        Bitmap bitmap = null;
        if (null != resultUri) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Decoding the encoded path turns the file Uri back into a file-system path, e.g.
            // "%20" back into a space, for the upload.
            String pPath = resultUri.getEncodedPath();
            this.pic_path = Uri.decode(pPath);
            roundAngleImageView.setImageBitmap(bitmap);

            // Uploads immediately for preview. pic_path stays set, so saving uploads the same file
            // again.
            upDataPic(pic_path);
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    //处理裁剪失败
    private void handleCropError(Intent result) {
        //删除临时拍照文件
        deleteTempPhotoFile();

        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    //删除拍照临时文件
    private void deleteTempPhotoFile() {
        // Same path as takePicture. The exists and isFile check makes this a no-op when no camera
        // file is present, e.g. after a gallery pick.
        File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * Uploads a one-element list. On success, the first returned address becomes picAddress and
     * the handler displays it. On network failure, only the progress indicator is cancelled.
     */
    private void upDataPic(String pic_path) {

        List<String> list = new ArrayList<>();
        list.add(pic_path);
        RequestDemo.upLoadFile(this.getActivity(), list, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cancelProgress();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Runs on the OkHttp callback thread; the body can be read only once.
                final String resultStr = response.body().string();
                FileStrReslut fileResult = new FileStrReslut();
                fileResult = ObjectMapperFactory.getInstance().readValue(resultStr, FileStrReslut.class);
                if (fileResult.isSuccess()) {
                    List<String> str = fileResult.getObj();
                    Message msg = new Message();

                    // Takes the first entry of the returned list, which matches the single file
                    // uploaded.
                    picAddress = str.get(0);
                    handler.sendMessage(msg);

                } else {
                    CommonToast.commonToast(getActivity(), "上传图片失败");
                }

            }
        });


    }

    private void initDatePicker() {
        // Used inside the result handler below, so it must stay effectively final.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        // Birthdays range from 1920-01-01 up to the moment the picker is built (the new Date()
        // passed below).
        Date minDate = DateUtils.StringToDate("1920-01-01 00:00:00");

        DateTimePicker.Builder builder = new DateTimePicker.Builder(this)
                .setTitle("选择年月日")
                .setCancelTextColor(Color.GRAY)
                .setOkTextColor(
                        CompatResourceUtils.getColor(this, R.color.colorPrimary))
                .setTitleTextColor(0xff999999)
                .setSelectedTextColor(
                        CompatResourceUtils.getColor(this, R.color.common_theme))
                .setKeepLastSelected(true)
                .setShowYMDHMLabel(true)
                .setShowType(DateTimePicker.ShowType.DAY);

        datePicker = new DateTimePicker(this, new DateTimePicker.ResultHandler() {
            @Override
            public void handle(Date date) {
                // Stores the Date as the next initial selection and the yyyy-MM-dd text for
                // submitInfo, e.g. 1990-05-03.
                chooseBirthday = date;
                birthdayStr = format.format(date);
                birthday.setText(birthdayStr);
            }
        }, minDate, new Date(), builder);
    }



    /**
     * 提交信息
     */
    private void changeInfo() {
        // Spaces are stripped from the name before the empty check, e.g. " 张 三 " becomes "张三".
        // Only spaces are removed. The nickname is sent as typed and may be empty.
        String nickStr = nickname.getText().toString();
        String nameStr = name.getText().toString().replaceAll(" ", "");

        if (StringUtils.isNull(nameStr)) {
            CommonToast.commonToast(this, "请填写姓名");
            return;
        }

        // With a cropped image pending, submitInfo runs only after the upload succeeds. If the
        // upload fails, a toast is shown and nothing is submitted.
        if (StringUtils.isNotNull(pic_path)) {
            List<String> list = new ArrayList<>();
            list.add(pic_path);
            RequestDemo.upLoadFile(this, list, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    cancelProgress();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String resultStr = response.body().string();
                    FileStrReslut fileResult = new FileStrReslut();
                    fileResult = ObjectMapperFactory.getInstance().readValue(resultStr, FileStrReslut.class);
                    if (fileResult.isSuccess()) {
                        List<String> str = fileResult.getObj();

                        picAddress = str.get(0);
                        // Called from the OkHttp callback thread with the new picAddress already
                        // set.
                        submitInfo(nameStr, nickStr);

                    } else {
                        CommonToast.commonToast(getActivity(), "上传图片失败");
                    }

                }
            });
        } else {
            submitInfo(nameStr, nickStr);
        }
    }

    /**
     * name, sex and userName are always sent. headImage and birthday are added only when
     * non-empty. The token header comes from stored preferences.
     */
    private void submitInfo(String nameStr, String nickStr) {
        Map<String, String> map = new HashMap<>();
        map.put("name", nameStr);
        map.put("sex", String.valueOf(sexCode));
        map.put("userName", nickStr);
        if (!StringUtils.isNull(picAddress)) {
            map.put("headImage", picAddress);
        }
        if (!StringUtils.isNull(birthdayStr)) {
            map.put("birthday", birthdayStr);
        }

        OkHttpUtils
                .post()
                .url(BaseUrl.getUrl("api/userPersonCenter/editUserPersonInfo"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(map)
                .build()
                .execute(new MyStringCallback(getActivity()) {

                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            CommonResult commonResult = ObjectMapperFactory.getInstance().readValue(response, CommonResult.class);
                            // On success, the cached model's head image is replaced with
                            // picAddress, then getuserInfo refetches the full profile. A failed
                            // result gets no message here, and parse errors are only logged.
                            if (commonResult.isSuccess()) {
                                CommonToast.commonToast(getActivity(), "修改成功");
                                CustomInfoVO customInfoVO = WorkApplication.getmSpUtil().getModel();
                                customInfoVO.setHeadImg(picAddress);
                                WorkApplication.getmSpUtil().setModel(customInfoVO);
                                getuserInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                });
    }

    /**
     * A GET with no parameters. The response's obj replaces the cached model, and the activity
     * then calls finishWithNeedRefresh. If parsing fails, the activity stays open.
     */
    private void getuserInfo() {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtils
                .get()
                .url(BaseUrl.getUrl("api/userPersonCenter/userPersonInfoDetail"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(map)
                .build()
                .execute(new MyStringCallback(getActivity()) {

                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        try {
                            LoginInfoModel loginInfoModel = ObjectMapperFactory.getInstance().readValue(response, LoginInfoModel.class);
                            WorkApplication.getmSpUtil().setModel(loginInfoModel.getObj());
                            finishWithNeedRefresh();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Called from initView, this fills every field from the cached model before any edit.
     */
    private void showInfo() {
        CustomInfoVO customInfoVO = WorkApplication.getmSpUtil().getModel();
        if (customInfoVO.getHeadImg() != null) {
            // picAddress is seeded from the stored head image, so submitInfo sends the existing
            // image even when it is unchanged.
            this.picAddress = customInfoVO.getHeadImg();
            ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(customInfoVO.getHeadImg()), roundAngleImageView);
        }
        StringUtils.setTextForView(nickname, customInfoVO.getUserName());
        StringUtils.setTextForView(name, customInfoVO.getName());
        if (customInfoVO.getGender() != null) {
            // Any gender other than 1 shows "女", while sexCode keeps the raw stored value.
            StringUtils.setTextForView(sex, customInfoVO.getGender() == 1 ? "男" : "女");
            sexCode = customInfoVO.getGender();
        }

        StringUtils.setTextForView(phone, customInfoVO.getPhone());
        StringUtils.setTextForView(address, customInfoVO.getAddress());
        if (customInfoVO.getBirthday() != null) {
            chooseBirthday = customInfoVO.getBirthday();
            birthdayStr = DateUtils.formatday(customInfoVO.getBirthday());
            birthday.setText(birthdayStr);

        } else {
            // With no stored birthday, the picker opens at today and birthdayStr stays unset, so
            // birthday is sent only after the user picks one.
            chooseBirthday = new Date();
            birthday.setText("选择出生年月");
        }

    }
}
