/*
 * Shows the avatar image and lets the user replace it through the picture selection of the parent
 * class. Tapping the image starts selection. The chosen bitmap is displayed at once, and the
 * photo's decoded file path is uploaded. A successful upload posts a message to the handler for a
 * toast, sets a refresh result on the host activity and finishes it, while a failed one shows a
 * toast on the UI thread. onViewCreated must bind mPictureIv before initEvents registers the
 * listeners.
 */
package com.miroro.fresh.frame.imagecrop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.miroro.fresh.R;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.RequestJson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AvatarSelectorFragment extends PictureSelectorFragment {

    /**
     * This field is assigned in onViewCreated and is null before that.
     */
    ImageView mPictureIv;

    public static AvatarSelectorFragment newInstance() {
        return new AvatarSelectorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_avatar_selector, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPictureIv = (ImageView) view.findViewById(R.id.main_frag_picture_iv);
        initEvents();
    }

    /**
     * A default Handler binds to the Looper of the thread that creates the fragment, which lets
     * the off-thread upload callback show its toast there; what == 1 is the only message handled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(getContext(), "头像修改成功", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * This runs from onViewCreated after mPictureIv is set, because both listeners touch that
     * view.
     */
    public void initEvents() {
        mPictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture();
            }
        });

        setOnPictureSelectedListener(new OnPictureSelectedListener() {
            @Override
            public void onPictureSelected(Uri fullPhotoUri, Bitmap bitmap) {
                mPictureIv.setImageBitmap(bitmap);
                // 在这里进行图片上传操作
                String path = Uri.decode(fullPhotoUri.getEncodedPath());
                if (path != null) {
                    upFile(path);
                }

            }


        });

    }

    /**
     * 上传图片
     */
    private void upFile(String path) {
        if (path != null) {
            // The upload API takes a list, so the single path is wrapped in a one-element list.
            List<String> list = new ArrayList<>();
            list.add(path);
            RequestDemo.upLoadFile(getContext(), list, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 回调不在主线程，提示需切回主线程
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Toast duration 1 is the value of Toast.LENGTH_LONG.
                            Toast.makeText(getContext(), "上传图片失败:", 1).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response)
                        throws IOException {
                    // The response body can be read only once, so it is read fully into a string
                    // before parsing.
                    String jsonValue = response.body().string();
                    RequestJson mRequestJson = new RequestJson();
                    // The reply is parsed into a RequestJson, and isSuccess alone decides which
                    // branch runs.
                    mRequestJson = ObjectMapperFactory.getInstance().readValue(jsonValue, RequestJson.class);
                    if (mRequestJson.isSuccess()) {
                        Message msg = new Message();
                        msg.what = 1;
                        // On success, the toast goes through the handler instead of runOnUiThread,
                        // and both paths reach the main thread.
                        handler.sendMessage(msg);
                        mRequestJson.getObj().toString();
                        // The result code tells the launching activity to refresh before this
                        // activity closes.
                        getActivity().setResult(ConstantsFlag.RESULT_CODE_NEES_REFRESH);
                        getActivity().finish();
                    } else {
                        // 回调不在主线程，提示需切回主线程
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "上传图片失败:", 1).show();
                            }
                        });
                    }
                }
            });
        }
    }
}
