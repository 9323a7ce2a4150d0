/*
 * Runs a refund-request screen for one order line: it loads the refund reasons from the server,
 * lets the user pick a reason, type an explanation and attach one square photo taken with the
 * camera or chosen from the gallery, then posts the request. The photo path runs from the camera
 * or gallery intent through onActivityResult into a uCrop session, whose output file becomes
 * pic_path and the preview. On submit, checkInfo first uploads that file when one is set, stores
 * the returned address in picAddress and then calls submitInfo on the main thread. Without a photo
 * it calls submitInfo directly. A successful post sets a result code and closes the screen.
 */
package com.miroro.fresh.business.center.order;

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
import com.miroro.fresh.business.bean.usercenter.Dict;
import com.miroro.fresh.business.bean.usercenter.DictResult;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.callback.ListDialogListener;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.StringUtils;
import com.miroro.fresh.frame.widget.ListDialogUtil;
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
 * Order id, detail id and amount arrive as intent extras. The result code set on success tells the
 * caller that the after-sale request was accepted.
 */
public class DrawbackMoneyActivity extends BaseActivity {
    /**
     * Name of the camera's output file in the external storage root. The camera writes it, the
     * crop step reads it, and each crop result or error deletes it.
     */
    private static final String IMAGE_FILE_NAME = "tempImage.jpg";
    /**
     * Request codes that tell the results apart in onActivityResult, so they must stay distinct
     * from each other.
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int DELETE_PIC_REQUEST_CODE = 3;
    /**
     * Request codes passed with the storage permission requests made by requestPermission.
     */
    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    @InjectView(id = R.id.addPic)
    protected ImageView addPic;
    private Dialog dialog;
    @InjectView(id = R.id.content)
    protected EditText content;
    @InjectView(id = R.id.deletePic)
    protected ImageView deletePic;
    /**
     * Local file path of the cropped picture, and null when no picture is attached.
     * handleCropResult sets it, delete_pic clears it, and checkInfo uses it to decide whether to
     * upload.
     */
    private String pic_path;
    /**
     * Fixed crop output in the cache dir. Every crop overwrites the same file, so only one picture
     * can be attached at a time.
     */
    private Uri mDestination;
    @InjectView(id = R.id.pullDown)
    private ImageView pullDown;
    @InjectView(id = R.id.reason_text)
    protected TextView reason_text;
    @InjectView(id = R.id.money_text)
    protected TextView money_text;
    @InjectView(id = R.id.submit)
    private Button submit;
    /**
     * Reason labels in server order. Positions in the pick dialog index straight into this list.
     */
    private List<String> reasonList = new ArrayList<>();
    /**
     * Sent as the "reason" parameter. It starts as the first loaded label and is replaced when the
     * user picks another.
     */
    protected String reason;
    /**
     * Both ids come from getLongExtra and are 0 when the extra is absent. Being boxed Longs, they
     * are never null, so submitInfo's toString calls succeed.
     */
    private Long orderId;
    private Long detailId;
    private String money;
    /**
     * Server-side address of the uploaded picture, taken from the upload response and sent as
     * "image".
     */
    protected String picAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawback);
        // The crop destination must exist before any crop starts, so it is built here, once per
        // activity instance.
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
                // The dialog reads reasonList as it is at tap time. Before getReason's response
                // arrives, the list is still empty.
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
        showTopTitle("申请退款");
        getReason();

        Intent intent = getIntent();
        // Missing extras become 0, and the money string is shown as given and later sent unchanged
        // as "price".
        this.orderId = intent.getLongExtra("orderId", 0L);
        this.detailId = intent.getLongExtra("detailId", 0L);
        this.money = intent.getStringExtra("money");
        StringUtils.setTextForView(money_text, this.money);
    }

    /**
     * Fetches the reason labels with a GET that sends the stored token as a header and no query
     * parameters. It appends them to reasonList and preselects the first one.
     */
    protected void getReason() {
        Map<String, String> params = new HashMap<String, String>();
        GetBuilder builder = OkHttpUtils
                .get()
                .url(BaseUrl.getUrl("api/userFreshProduceOrder/returnReason"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());

        builder.params(params).build().execute(new MyStringCallback(getActivity()) {

            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                CommonToast.commonToast(DrawbackMoneyActivity.this.getActivity(), e.getMessage());
                DrawbackMoneyActivity.this.cancelProgress();
            }

            @Override
            public void onResponseCall(String s, int id) {
                try {
                    DictResult result = ObjectMapperFactory.getInstance().readValue(s, DictResult.class);
                    // Labels are added only for a successful result. If obj is empty,
                    // firstReason's get(0) throws, the catch below swallows it, and reason stays
                    // null.
                    if (result.isSuccess()) {
                        for (Dict dict : result.getObj()) {
                            reasonList.add(dict.getLabel());
                        }
                        firstReason();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both success and a parse failure, so the progress indicator is
                // cleared either way.
                DrawbackMoneyActivity.this.cancelProgress();
            }
        });
    }

    protected void firstReason() {
        reason = reasonList.get(0);
        reason_text.setText(reason);
    }

    /**
     * Builds a new full-width bottom dialog on each tap and stores it in the field, because
     * takePhoto and pickFromGallery dismiss that same instance. item_1 starts the camera, item_0
     * the gallery, and cancel closes the dialog.
     */
    private void initPicDialog() {
        dialog = new Dialog(DrawbackMoneyActivity.this, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_animation);
        View view = View.inflate(DrawbackMoneyActivity.this, R.layout.dialog_add_pic, null);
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
        // Deletes the temp camera file if it is present. For a gallery pick the file usually does
        // not exist, and the call does nothing.
        File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * Rejects an explanation that is blank after trimming. With a picture it uploads the file
     * first and submits from the upload callback; without one it submits at once.
     */
    private void checkInfo() {
        if (StringUtils.isNull(content.getText().toString().trim())) {
            CommonToast.commonToast(DrawbackMoneyActivity.this, "请输入退货说明");
            return;
        }
        if (StringUtils.isNotNull(pic_path)) {
            List<String> files = new ArrayList<>();
            files.add(pic_path);
            showProgress();
            RequestDemo.upLoadFile(DrawbackMoneyActivity.this, files, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    cancelProgress();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read and parsed on OkHttp's callback thread.
                    String result = response.body().string();
                    FileStrReslut fileResult = ObjectMapperFactory.getInstance().readValue(result, FileStrReslut.class);
                    if (fileResult.isSuccess()) {
                        List<String> pic = fileResult.getObj();
                        // Only the first returned address is kept, matching the single file sent
                        // in the list above.
                        picAddress = pic.get(0);
                        // OkHttp answers on its own thread; the form is sent from the main one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                submitInfo();
                            }
                        });
                    } else {
                        // A failed upload shows a message and stops here, and the form is not
                        // submitted.
                        cancelProgress();
                        CommonToast.commonToast(getActivity(), "上传图片失败");
                    }

                }
            });

        } else {
            submitInfo();

        }


    }

    /**
     * Posts the refund form with type fixed to "1". applyMemo is the untrimmed text, even though
     * checkInfo tested the trimmed one. "image" is added only when an upload produced an address.
     */
    protected void submitInfo() {
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("id", orderId.toString());
        params.put("detailId", detailId.toString());
        params.put("price", money);
        params.put("reason", reason);
        params.put("applyMemo", content.getText().toString());
        if (StringUtils.isNotNull(picAddress)) params.put("image", picAddress);

        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(BaseUrl.getUrl("api/userFreshProduceOrder/freshOrderReturn"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken());

        builder.params(params).build().execute(new MyStringCallback(getActivity()) {
            @Override
            public void onErrorCall(Call call, Exception e, int id) {
                CommonToast.commonToast(DrawbackMoneyActivity.this.getActivity(), e.getMessage());
                DrawbackMoneyActivity.this.cancelProgress();
            }

            @Override
            public void onResponseCall(String s, int id) {
                try {
                    CommonResult result = ObjectMapperFactory.getInstance().readValue(s, CommonResult.class);
                    // Only a success result toasts, sets the result code and finishes. A parsed
                    // failure leaves the screen open with no message, and the progress indicator
                    // is then cleared below.
                    if (result.isSuccess()) {
                        CommonToast.commonToast(DrawbackMoneyActivity.this.getActivity(), "提交成功");
                        DrawbackMoneyActivity.this.setResult(ConstantsFlag.FRESH_CODE_SHOUHOUTRUE);
                        DrawbackMoneyActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DrawbackMoneyActivity.this.cancelProgress();
            }
        });
    }

    //照相
    private void takePhoto() {
        // Without write permission it only asks for it and returns. The user must tap the camera
        // option again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(DrawbackMoneyActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(com.miroro.fresh.R.string.permission_write_storage_rationale),
                    REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        } else {
            dialog.dismiss();
            File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePhotoIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(DrawbackMoneyActivity.this,
                        getPackageName() + ".fileProvider", tempFile));
            } else {
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            startActivityForResult(takePhotoIntent, CAMERA_REQUEST_CODE);
        }


    }

    //从相册中选取
    private void pickFromGallery() {
        // Like takePhoto, a missing read permission triggers only the request, and the picker
        // opens on a later tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(DrawbackMoneyActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(com.miroro.fresh.R.string.permission_read_storage_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            dialog.dismiss();
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
            openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(openAlbumIntent, GALLERY_REQUEST_CODE);
        }
    }

    /**
     * This method shows dialog with given title & message.
     * Also there is an option to pass onClickListener for positive & negative button.
     *
     * @param title                         - dialog title
     * @param message                       - dialog message
     * @param onPositiveButtonClickListener - listener for positive button
     * @param positiveText                  - positive button text
     * @param onNegativeButtonClickListener - listener for negative button
     * @param negativeText                  - negative button text
     */
    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   String positiveText,
                                   DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   String negativeText) {
        // A null listener still shows the button, and tapping it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        builder.show();
    }

    /**
     * This method is used for requesting permissions.
     * If a rationale should be shown, a dialog explaining it is displayed before the request.
     *
     * @param permission  - which needs to be requested
     * @param rationale   - to display why this permission is needed
     * @param requestCode - request code for requesting this permission
     */
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // The rationale is shown only when the system reports it should be, typically after an
        // earlier denial. OK then issues the request, and Cancel leaves the permission
        // unrequested.
        if (shouldShowRequestPermissionRationale(permission)) {
            showAlertDialog(getString(com.miroro.fresh.R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    }, getString(com.miroro.fresh.R.string.label_ok), null, getString(com.miroro.fresh.R.string.label_cancel));
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A crop error has to be caught before the RESULT_OK check below, because RESULT_ERROR is
        // not RESULT_OK and would otherwise be silently dropped.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(intent);
            return;
        }
        // Cancelled results from every source are dropped here, before the request code is
        // checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GALLERY_REQUEST_CODE:
                // The gallery result carries the picked image's Uri in its data.
                startCropActivity(intent.getData());
                break;

            case CAMERA_REQUEST_CODE:
                // With EXTRA_OUTPUT set, the camera result need not carry data, so the Uri is
                // rebuilt from the known temp file path.
                startCropActivity(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                break;
            case DELETE_PIC_REQUEST_CODE:
                delete_pic();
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
        // Clearing pic_path makes checkInfo skip the upload. The preview is emptied and the delete
        // button hidden until a new crop succeeds.
        pic_path = null;
        addPic.setImageBitmap(null);
        deletePic.setVisibility(View.GONE);
    }

    /**
     * 开始裁剪
     */
    public void startCropActivity(Uri uri) {
        // Crops the given image to a 1:1 square no larger than 512 by 512, saved as JPEG at
        // quality 100 into mDestination. The outcome returns to onActivityResult under
        // UCrop.REQUEST_CROP.
        UCrop.Options options = new UCrop.Options();
        // 裁剪后图像的绘制的顶部的颜色
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        // 状态栏颜色
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
// 设置编辑图片是否可见
        options.setHideBottomControls(true);
// 设置图片压缩格式
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
// 设置裁剪图片的质量
        options.setCompressionQuality(100);
        UCrop.of(uri, mDestination)
                .withAspectRatio(1, 1)
                .withMaxResultSize(512, 512)
                .withOptions(options).start(getActivity());
    }


    private void handleCropResult(Intent result) {
        // The temp camera photo is no longer needed once cropping has finished, whichever source
        // was used.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            Bitmap bitmap = null;
            try {
                // If reading fails, bitmap stays null. pic_path is still set below and the preview
                // shows no image.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Decodes the file Uri's encoded path back to a plain filesystem path, for example the
            // cache dir followed by /cropImage.jpeg. That path is what checkInfo uploads.
            pic_path = Uri.decode(resultUri.getEncodedPath());
            addPic.setImageBitmap(bitmap);
            deletePic.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the temp camera photo and shows uCrop's error message, or a generic message when no
     * error object is attached.
     */
    protected void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }
}
