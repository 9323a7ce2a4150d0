/*
 * Shows one of two server-hosted texts in a WebView, picked by the boolean "type" extra. initView
 * reads the flag, sets the matching title and calls getData, which requests the content with the
 * stored token. The response callback parses the JSON into AboutUsResult, renders its detail HTML,
 * and replaces the title with the description when one is present. Otherwise it toasts the server
 * message.
 */
package com.miroro.fresh.business.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.usercenter.AboutUs;
import com.miroro.fresh.business.bean.usercenter.AboutUsResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AboutUsAndHelpActivity extends BaseActivity {

    @InjectView(id = R.id.title_text)
    private TextView title;

    @InjectView(id = R.id.webview)
    private WebView webView;

    private boolean about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_and_help);

    }

    @Override
    public void onSingleClick(View v) {

    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void initView() {
        // Read before the title and the request, since both branch on it; a missing extra counts
        // as false, which gives the help variant.
        this.about = getIntent().getBooleanExtra("type", false);
        showTopBack();
        if (this.about) {
            showTopTitle("关于我们");
        } else {
            showTopTitle("使用帮助");
        }
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appType", "1");
        if (this.about) {
            // typeId is the only parameter that differs between the two variants: 2 when about is
            // set, 1 otherwise.
            params.put("typeId", "2");
        } else {
            params.put("typeId", "1");
        }
        OkHttpUtils.get()
                .url(BaseUrl.getUrl("api/userPersonCenter/aboutUs"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken())
                .params(params)
                .build()
                .execute(new MyStringCallback(getActivity()) {

                    @Override
                    public void onErrorCall(Call arg0, Exception arg1, int arg2) {
                        // A failed request only dismisses the progress indicator, leaving the
                        // WebView blank and the local title in place.
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String arg0, int arg1) {
                        try {
                            AboutUsResult resp = ObjectMapperFactory.getInstance().readValue(arg0, AboutUsResult.class);
                            // Content is shown only when success is set and the payload exists;
                            // any other reply falls to the toast branch.
                            if (resp.isSuccess() && resp.getObj() != null) {
                                AboutUs aboutUs = resp.getObj();
                                if (StringUtils.isNotNull(aboutUs.getDetail())) {
                                    // A transparent background lets the layout behind show through
                                    // the page; it is set only when there is HTML to show.
                                    webView.setBackgroundColor(Color.TRANSPARENT);
                                    if (StringUtils.isNotNull(aboutUs.getDetail())) {
                                        // Stripping the prefix turns a reference such as
                                        // src="serviceFile/getImage?filePath=a.png" into
                                        // src="a.png".
                                        String htmlInfo = aboutUs.getDetail().replace("serviceFile/getImage?filePath=", "");
                                        webView.loadDataWithBaseURL(null, htmlInfo, "text/html", "UTF-8", null);
                                    }
                                }
                                // The server description overrides the local title only when it is
                                // non-empty.
                                String name = aboutUs.getDescription();
                                if (StringUtils.isNotNull(name)) {
                                    title.setText(name);
                                }
                            } else {
                                CommonToast.commonToast(AboutUsAndHelpActivity.this, resp.getMsg());
                            }
                        } catch (IOException e) {
                            // A reply that fails to parse is only logged, so the screen keeps its
                            // initial state.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void reload() {

    }
}
