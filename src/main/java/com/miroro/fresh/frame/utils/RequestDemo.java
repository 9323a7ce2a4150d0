/*
 * Collects HTTP helpers built on OkHttpUtils, OkHttp, Jackson and Luban. The private methods are
 * request templates for GET, POST, PUT, DELETE and a raw-OkHttp JSON POST; each parses the
 * response into an untyped Jackson value through the shared ObjectMapperFactory mapper. The public
 * helpers do the app-facing work. checkTokenFilure sends the user back to login when a
 * token-failure code arrives. upLoadFile first compresses images with Luban, then posts each
 * compressed file as multipart data with the stored token through getRequest and getRequestBody.
 */
package com.miroro.fresh.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.miroro.fresh.business.system.LoginActivity;
import com.miroro.fresh.frame.app.AppManager;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.constants.ConstantsFlag;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class RequestDemo {

    /**
     * Form POST through OkHttpUtils. The map entries become form parameters, and a successful body
     * is parsed with the shared mapper.
     */
    private void post(){
        Map<String, String> param = new HashMap<>();
        OkHttpUtils
                .post()
                .url("url")
                .addHeader("token", "")
                .params(param)
                .build()
                .execute(new StringCallback() {
                    //获取服务器返回内容
                    @Override
                    public void onResponse(String response, int id) {
                        Object o=null;
                        try {
                            // readValue with Object.class yields a Map, List, String, number,
                            // boolean or null, depending on the JSON. A parse failure is only
                            // printed.
                            o = ObjectMapperFactory.getInstance().readValue(response, Object.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    //http请求失败
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    private void get(){
        // For a GET, OkHttpUtils puts the param map into the URL rather than a body.
        Map<String, String> param = new HashMap<>();
        OkHttpUtils
                .get()
                .url("url")
                .addHeader("token", "token")
                .params(param)
                .build()
                .execute(new StringCallback() {
                    //获取服务器返回内容
                    @Override
                    public void onResponse(String response, int id) {
                        Object o=null;
                        try {
                            o = ObjectMapperFactory.getInstance().readValue(response, Object.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    //http请求失败
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    private void put(){
        Map<String, String> param = new HashMap<>();
        String json="";
        try {
            // Serializes the parameter map as the JSON body. An empty map gives "{}". If
            // serialization throws, json stays "" and an empty body is sent.
            json = ObjectMapperFactory.getInstance().writeValueAsString(param);
        } catch (Exception e) {
        }
        // The body goes out with content type application/json.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        OkHttpUtils
                .put()
                .url("url")
                .addHeader("token", "token")
                .requestBody(requestBody)
                .build()
                .execute(new StringCallback() {
                    //获取服务器返回内容
                    @Override
                    public void onResponse(String response, int id) {
                        Object o=null;
                        try {
                            o = ObjectMapperFactory.getInstance().readValue(response, Object.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    //http请求失败
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    private void delete(){
        Map<String, String> param = new HashMap<>();
        String json="";
        try {
            // Builds the JSON the same way as put, but hands it to OkHttpUtils as a string instead
            // of a prebuilt RequestBody.
            json = ObjectMapperFactory.getInstance().writeValueAsString(param);
        } catch (Exception e) {
        }
        OkHttpUtils
                .delete()
                .url("url")
                .addHeader("token", "token")
                .requestBody(json)
                .build()
                .execute(new StringCallback() {
                    //获取服务器返回内容
                    @Override
                    public void onResponse(String response, int id) {
                        Object o=null;
                        try {
                            o = ObjectMapperFactory.getInstance().readValue(response, Object.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    //http请求失败
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Sends a JSON POST directly through the OkHttpClient held by OkHttpUtils. The builder calls
     * are not used here, so the callbacks are plain OkHttp ones.
     */
    private void postBody(){
        Object param = new Object();
        String json="";
        try {
            // Any JsonProcessingException leaves json as "", and the request is still sent with
            // that empty body.
            json = ObjectMapperFactory.getInstance().writeValueAsString(param);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        OkHttpClient mOkHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        Request request = new Request.Builder()
                .url("url")
                .post(requestBody)
                .addHeader("","")
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request asynchronously. OkHttp calls onFailure or onResponse on a
        // background thread, so UI work there would need to be posted to the main thread.
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Log.e("sss","onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // A response body can be read only once, so the string is kept and reused for both
                // parsing and logging.
                String str = response.body().string();
                Object o=null;
                try {
                    o = ObjectMapperFactory.getInstance().readValue(str, Object.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("sss",str);
            }
        });
    }

    /**
     * Only TOKEN_FAILURE and TOKEN_FAILURED trigger logout; every other code is ignored. On a
     * match it shows a toast, finishes every activity tracked by AppManager, and starts
     * LoginActivity with loginout=true. Activities are finished before the new one starts, so the
     * login screen is the only one left.
     */
    public static void checkTokenFilure(Context context,int code){
        if(code==ConstantsFlag.TOKEN_FAILURE||code==ConstantsFlag.TOKEN_FAILURED){
            CommonToast.commonToast(context,"您的账号授权失效或在异地登录");
            AppManager.getAppManager().finishAllActivity();//清空所有的activity
            Intent intent=new Intent(context, LoginActivity.class);
            intent.putExtra("loginout",true);
            // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, which this
            // intent does not set.
            context.startActivity(intent);
        }
    }

    /**
     * Compresses every path in list into ComLuban.getPath(), and Luban skips files under 100 KB.
     * Each compressed file is then uploaded on its own, so callback fires once per successful
     * file, not once for the whole list.
     */
    public static void upLoadFile(final Context context,List<String> list, final Callback callback){
        Luban.with(context).load(list).ignoreBy(100)
                .setTargetDir(ComLuban.getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，上传压缩后的图片文件
                        OkHttpClient mOkHttpClient=new OkHttpClient();
                        // The list holds just this one file, so each upload request carries a
                        // single "file" part.
                        List<String> paths=new ArrayList<>();
                        paths.add(file.getPath());
                        // A new OkHttpClient is created for every file, so no connection pool or
                        // settings are shared with the OkHttpUtils client.
                        Call call = mOkHttpClient.newCall(getRequest(paths));
                        call.enqueue(callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        CommonToast.commonToast(context,e.getMessage());
                    }
                }).launch();
    }

    private static Request getRequest(List<String> paths){
        Request.Builder builder = new Request.Builder();
        RequestBody requestBody = getRequestBody(paths);
        // Posts to the IMAGE_UPLOAD endpoint and reads the token from WorkApplication at build
        // time, so a token changed after login is picked up.
        builder.url(BaseUrl.getUrl(BaseUrl.IMAGE_UPLOAD))
                .post(requestBody)
                .addHeader("token", WorkApplication.getmSpUtil().getToken());
        return builder.build();
    }

    private static RequestBody getRequestBody(List<String> paths){
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            String extention= FileTypeUtil.getExtraName(file.getName());
            // Every file is added under the same part name "file". The string from
            // FileTypeUtil.getExtraName is passed to MediaType.parse as that part's content type.
            builder.setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(extention), file));
        }
        return builder.build();
    }

}
