package com.miroro.fresh.business.center.afterSale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.FileStrReslut;
import com.miroro.fresh.business.bean.freshorder.GoodsReturnApplyParam;
import com.miroro.fresh.business.bean.usercenter.Dict;
import com.miroro.fresh.business.bean.usercenter.DictResult;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.ListDialogListener;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.ListDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑退货/退款申请
 * Opened from AfterSaleDetailActivity with the application as the Serializable "model" extra. The
 * reason, the note and the photo start from the application; saving posts them to
 * editFreshOrderReturn and closes with result 9001, so the detail screen reloads.
 */
public class EditDrawbackActivity extends BaseActivity {
    private static final String IMAGE_FILE_NAME = "tempImage.jpg";
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    @InjectView(id = R.id.addPic)
    private ImageView addPic;
    private Dialog dialog;
    @InjectView(id = R.id.content)
    private EditText content;
    @InjectView(id = R.id.deletePic)
    private ImageView deletePic;
    /**
     * Local path of a newly cropped photo, uploaded on save. Null while no new photo was chosen.
     */
    private String pic_path;
    private Uri mDestination;
    @InjectView(id = R.id.pullDown)
    private ImageView pullDown;
    @InjectView(id = R.id.reason_text)
    private TextView reason_text;
    @InjectView(id = R.id.money_text)
    private TextView money_text;
    @InjectView(id = R.id.submit)
    private Button submit;
    private List<String> reasonList = new ArrayList<>();
    private String reason;
    /**
     * Server path of the application's photo: the one it already has, or the one just uploaded.
     * Null when the photo was removed.
     */
    private String picAddress;
    /**
     * 售后申请
     */
    private GoodsReturnApplyParam model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawback);
        mDestination = Uri.fromFile(new File(this.getCacheDir(), "cropImage.jpeg"));
    }

    @Override
    protected void setOnClickListener() {
        addPic.setOnClickListener(this);
        deletePic.setOnClickListener(this);
        pullDown.setOnClickListener(this);
        reason_text.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void reload() {

    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.addPic:
                initPicDialog();
                break;
            case R.id.deletePic:
                delete_pic();
                break;
            case R.id.pullDown:
            case R.id.reason_text:
                ListDialogUtil.showMsgDialog("选择申请原因", reasonList, this, new ListDialogListener() {
                    @Override
                    public void click(int position) {
                        reason_text.setText(reasonList.get(position));
                        reason = reasonList.get(position);
                        ListDialogUtil.dismissDialog();
                    }
                });
                break;
            case R.id.submit:
                checkInfo();
                break;
        }
    }

    @Override
    protected void initView() {
        showTopBack();
        showTopTitle("修改申请");
        model = (GoodsReturnApplyParam) getIntent().getSerializableExtra("model");
        reason = model.getReason();
        StringUtils.setTextForView(reason_text, reason);
        content.setText(model.getApplyMemo());
        if (model.getDetailOrderMoney() != null) {
            StringUtils.setTextForView(money_text, model.getDetailOrderMoney().toString());
        }
        picAddress = model.getImage();
        if (StringUtils.isNotNull(picAddress)) {
            ImageLoader.getInstance().displayImage(BaseUrl.getImageUrl(picAddress), addPic);
            deletePic.setVisibility(View.VISIBLE);
        }
        getReason();
    }

    /**
     * 获取申请原因列表
     */
    private void getReason() {
        Map<String, String> params = new HashMap<String, String>();
        GetBuilder builder = OkHttpUtils
                .get()
                .url(BaseUrl.getUrl("api/userFreshProduceOrder/returnReason"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());

        builder.params(params).build().execute(new MyStringCallback(getActivity()) {

            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                CommonToast.commonToast(getActivity(), e.getMessage());
            }

            @Override
            public void onResponseCall(String s, int id) {
                try {
                    DictResult result = ObjectMapperFactory.getInstance().readValue(s, DictResult.class);
                    if (result.isSuccess()) {
                        for (Dict dict : result.getObj()) {
                            reasonList.add(dict.getLabel());
                        }
                        // The application keeps its own reason; the first one is taken only when
                        // it has none.
                        if (StringUtils.isNull(reason) && reasonList.size() != 0) {
                            reason = reasonList.get(0);
                            reason_text.setText(reason);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initPicDialog() {
        dialog = new Dialog(EditDrawbackActivity.this, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        View view = View.inflate(EditDrawbackActivity.this, R.layout.dialog_add_pic, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.item_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.item_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
                dialog.dismiss();
            }
        });
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    //根据路径删除图片
    private void deleteTempPhotoFile() {
        File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    private void checkInfo() {
        if (StringUtils.isNull(content.getText().toString().trim())) {
            CommonToast.commonToast(EditDrawbackActivity.this, "请输入退货说明");
            return;
        }
        // A newly chosen photo is uploaded first and its address replaces the old one; otherwise
        // the application is saved with the photo it has (or none, if it was removed).
        if (StringUtils.isNotNull(pic_path)) {
            List<String> files = new ArrayList<>();
            files.add(pic_path);
            showProgress();
            RequestDemo.upLoadFile(EditDrawbackActivity.this, files, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelProgress();
                            CommonToast.commonToast(getActivity(), "上传图片失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    final FileStrReslut fileResult = ObjectMapperFactory.getInstance().readValue(result, FileStrReslut.class);
                    // OkHttp calls back on its own thread; the screen is touched on the main one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fileResult.isSuccess()) {
                                picAddress = fileResult.getObj().get(0);
                                submitInfo();
                            } else {
                                cancelProgress();
                                CommonToast.commonToast(getActivity(), "上传图片失败");
                            }
                        }
                    });
                }
            });
        } else {
            submitInfo();
        }
    }

    /**
     * 保存修改
     */
    private void submitInfo() {
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", model.getId().toString());
        params.put("reason", reason);
        params.put("applyMemo", content.getText().toString());
        if (StringUtils.isNotNull(picAddress)) params.put("image", picAddress);

        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(BaseUrl.getUrl("api/userFreshProduceOrder/editFreshOrderReturn"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());

        builder.params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                CommonToast.commonToast(getActivity(), e.getMessage());
                cancelProgress();
            }

            @Override
            public void onResponseCall(String s, int id) {
                cancelProgress();
                try {
                    CommonResult result = ObjectMapperFactory.getInstance().readValue(s, CommonResult.class);
                    if (result.isSuccess()) {
                        CommonToast.commonToast(getActivity(), "修改成功");
                        finishWithNeedRefresh();
                    } else {
                        CommonToast.commonToast(getActivity(), result.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //照相
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(EditDrawbackActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(R.string.permission_write_storage_rationale),
                    REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        } else {
            dialog.dismiss();
            File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                takePhotoIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(EditDrawbackActivity.this,
                        getPackageName() + ".fileProvider", tempFile));
            } else {
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            startActivityForResult(takePhotoIntent, CAMERA_REQUEST_CODE);
        }
    }

    //从相册中选取
    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(EditDrawbackActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permission_read_storage_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            dialog.dismiss();
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
            openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(openAlbumIntent, GALLERY_REQUEST_CODE);
        }
    }

    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        if (shouldShowRequestPermissionRationale(permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(rationale);
            builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(new String[]{permission}, requestCode);
                }
            });
            builder.setNegativeButton(getString(R.string.label_cancel), null);
            builder.show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(intent);
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GALLERY_REQUEST_CODE:
                startCropActivity(intent.getData());
                break;
            case CAMERA_REQUEST_CODE:
                startCropActivity(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                break;
            case UCrop.REQUEST_CROP:
                handleCropResult(intent);
                break;
        }
    }

    /**
     * 删除图片
     */
    public void delete_pic() {
        pic_path = null;
        picAddress = null;
        addPic.setImageBitmap(null);
        deletePic.setVisibility(View.GONE);
    }

    /**
     * 开始裁剪
     */
    public void startCropActivity(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        UCrop.of(uri, mDestination)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withOptions(options).start(getActivity());
    }

    private void handleCropResult(Intent result) {
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            pic_path = Uri.decode(resultUri.getEncodedPath());
            addPic.setImageBitmap(bitmap);
            deletePic.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }
}
