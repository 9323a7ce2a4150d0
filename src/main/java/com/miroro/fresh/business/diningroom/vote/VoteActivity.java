/*
 * Shows a week of dish votes for one restaurant and submits the user's choices. initView reads
 * shopId and voteId from the intent and calls getInfo, which fetches one entry per voting day. On
 * success the first entry's rows go into mDatas, and initDatas fills the header, reveals a tab for
 * each weekday returned and sets hasVoted if any day is already voted. A tab click puts that
 * weekday's rows into mDatas and rebuilds the list adapter; each adapter built gets the same list
 * field and the current hasVoted. On submit, the deadline check runs, checkInfo turns the chosen
 * beans in list into FoodsVoteResult entries, and submitInfo posts them as JSON and closes the
 * screen on success.
 */
package com.miroro.fresh.business.diningroom.vote;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.miroro.fresh.R;
import com.miroro.fresh.business.bean.vote.FileBean;
import com.miroro.fresh.business.bean.vote.FoodsVoteResult;
import com.miroro.fresh.business.bean.vote.FoodsVoteTypeVO;
import com.miroro.fresh.business.bean.vote.FoodsVoteTypeVOResult;
import com.miroro.fresh.business.diningroom.vote.adapter.TreeListViewAdapter;
import com.miroro.fresh.business.result.CommonResult;
import com.miroro.fresh.frame.annotation.InjectView;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.base.BaseActivity;
import com.miroro.fresh.frame.base.BaseUrl;
import com.miroro.fresh.frame.utils.CommonToast;
import com.miroro.fresh.frame.utils.DateUtils;
import com.miroro.fresh.frame.utils.MyStringCallback;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.RequestDemo;
import com.miroro.fresh.frame.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Each InjectView field names the layout id it stands for. The day tabs come in sets of four views
 * per day (button, name text, date text, icon), ordered one to seven, which the switch cases map
 * to the weekday strings Monday through Sunday.
 */
public class VoteActivity extends BaseActivity {
    @InjectView(id = R.id.noDataLayout)
    private LinearLayout noDataLayout;
    @InjectView(id = R.id.one_btn)
    private LinearLayout one_btn;
    @InjectView(id = R.id.two_btn)
    private LinearLayout two_btn;
    @InjectView(id = R.id.three_btn)
    private LinearLayout three_btn;
    @InjectView(id = R.id.four_btn)
    private LinearLayout four_btn;
    @InjectView(id = R.id.five_btn)
    private LinearLayout five_btn;
    @InjectView(id = R.id.six_btn)
    private LinearLayout six_btn;
    @InjectView(id = R.id.seven_btn)
    private LinearLayout seven_btn;
    @InjectView(id = R.id.one_text)
    private TextView one_text;
    @InjectView(id = R.id.two_text)
    private TextView two_text;
    @InjectView(id = R.id.three_text)
    private TextView three_text;
    @InjectView(id = R.id.four_text)
    private TextView four_text;
    @InjectView(id = R.id.five_text)
    private TextView five_text;
    @InjectView(id = R.id.six_text)
    private TextView six_text;
    @InjectView(id = R.id.seven_text)
    private TextView seven_text;
    @InjectView(id = R.id.one_text1)
    private TextView one_text1;
    @InjectView(id = R.id.two_text1)
    private TextView two_text1;
    @InjectView(id = R.id.three_text1)
    private TextView three_text1;
    @InjectView(id = R.id.four_text1)
    private TextView four_text1;
    @InjectView(id = R.id.five_text1)
    private TextView five_text1;
    @InjectView(id = R.id.six_text1)
    private TextView six_text1;
    @InjectView(id = R.id.seven_text1)
    private TextView seven_text1;
    @InjectView(id = R.id.one_icon)
    private TextView one_icon;
    @InjectView(id = R.id.two_icon)
    private TextView two_icon;
    @InjectView(id = R.id.three_icon)
    private TextView three_icon;
    @InjectView(id = R.id.four_icon)
    private TextView four_icon;
    @InjectView(id = R.id.five_icon)
    private TextView five_icon;
    @InjectView(id = R.id.six_icon)
    private TextView six_icon;
    @InjectView(id = R.id.seven_icon)
    private TextView seven_icon;
    @InjectView(id = R.id.name)
    private TextView name;
    @InjectView(id = R.id.deadline)
    private TextView deadline;
    @InjectView(id = R.id.shopName)
    private TextView shopName;
    @InjectView(id = R.id.shopAddress)
    private TextView shopAddress;
    @InjectView(id = R.id.submit)
    private Button submit;
    @InjectView(id = R.id.mTreeListView)
    private ListView mTreeListView;

    /**
     * Taken from the intent extra of the same name; when it is not null, getInfo sends it as a
     * query parameter.
     */
    private Long voteId;
    /**
     * When it is not null, getInfo sends it together with next week's start and end days, so the
     * server is asked for that week's votes.
     */
    private Long shopId;

    /**
     * Rows of the day now shown. getInfo sets it to the first entry's child list, dataAllocation
     * replaces it on a tab click, and refreshListView hands it to the new adapter.
     */
    private List<FileBean> mDatas = new ArrayList<>();
    /**
     * Replaced on every refreshListView; no older adapter is kept.
     */
    private TreeListViewAdapter mAdapter;
    /**
     * One entry per voting day as returned by the server. Index 0 supplies the deadline, vote
     * name, shop name and address for the whole screen.
     */
    List<FoodsVoteTypeVO> foodsVoteTypeVOS = new ArrayList<>();

    /**
     * Passed to every adapter and checked before submitting; once true, the submit button shows
     * the voted state.
     */
    private boolean hasVoted = false;
    /**
     * This activity never adds to it itself; it gives it to each adapter it builds, and checkInfo
     * reads isChose from the beans it holds when submitting.
     */
    private List<FileBean> list = new ArrayList<>();
    /**
     * Rebuilt from scratch by each checkInfo call, then serialized by submitInfo as the request
     * body.
     */
    private List<FoodsVoteResult> realList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here, before any of the injected views above are used by
        // setOnClickListener or initView.
        setContentView(R.layout.activity_vote);
    }

    @Override
    protected void setOnClickListener() {
        // Every listener is this activity, so all these clicks end up in onSingleClick and are
        // told apart there by view id.
        one_btn.setOnClickListener(this);
        two_btn.setOnClickListener(this);
        three_btn.setOnClickListener(this);
        four_btn.setOnClickListener(this);
        five_btn.setOnClickListener(this);
        six_btn.setOnClickListener(this);
        seven_btn.setOnClickListener(this);
        submit.setOnClickListener(this);
        // The empty-state layout is clickable so the user can retry the load after a failure or an
        // empty result.
        noDataLayout.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // hasVoted is decided when the data loads, so a vote already recorded on the
                // server blocks a second submission without a request.
                if (hasVoted == true) {
                    CommonToast.commonToast(this, "您已经投过票了");
                } else {
                    // Voting stays open through the whole deadline day. A time past the deadline
                    // is rejected only when its formatday differs from the deadline's. The first
                    // entry's deadline governs every day. With no entry there is no deadline, and
                    // checkInfo finds nothing chosen.
                    if (!foodsVoteTypeVOS.isEmpty() && new Date().compareTo(foodsVoteTypeVOS.get(0).getDeadline()) > 0) {
                        // Example: with a deadline at noon, a tap that evening passes this test
                        // and goes on to checkInfo, while a tap the next morning gets the ended
                        // toast.
                        if (!DateUtils.formatday(new Date()).equals(DateUtils.formatday(foodsVoteTypeVOS.get(0).getDeadline()))) {
                            CommonToast.commonToast(this, "投票已结束");
                        } else {
                            checkInfo();
                        }
                    } else {
                        checkInfo();
                    }
                }
                break;
            // Retries the whole load; getInfo shows the progress and, on success, hides this
            // layout again.
            case R.id.noDataLayout:
                getInfo();
                break;
            // Each day case follows the same order: dataAllocation first, so that mDatas holds the
            // new day's rows, then highlight this tab and reset the six others to black with the
            // icon hidden, and finally refreshListView, which reads mDatas when the adapter is
            // built.
            case R.id.one_btn:
                // If no entry's voteDay maps to this weekday, mDatas keeps the previous day's rows
                // and only the highlight changes.
                dataAllocation("星期一");
                one_text.setTextColor(getResources().getColor(R.color.vote_icon));
                one_icon.setVisibility(View.VISIBLE);
                two_text.setTextColor(getResources().getColor(R.color.black));
                two_icon.setVisibility(View.GONE);
                three_text.setTextColor(getResources().getColor(R.color.black));
                three_icon.setVisibility(View.GONE);
                four_text.setTextColor(getResources().getColor(R.color.black));
                four_icon.setVisibility(View.GONE);
                five_text.setTextColor(getResources().getColor(R.color.black));
                five_icon.setVisibility(View.GONE);
                six_text.setTextColor(getResources().getColor(R.color.black));
                six_icon.setVisibility(View.GONE);
                seven_text.setTextColor(getResources().getColor(R.color.black));
                seven_icon.setVisibility(View.GONE);
                refreshListView();
                break;
            case R.id.two_btn:
                dataAllocation("星期二");
                two_text.setTextColor(getResources().getColor(R.color.vote_icon));
                two_icon.setVisibility(View.VISIBLE);
                three_text.setTextColor(getResources().getColor(R.color.black));
                three_icon.setVisibility(View.GONE);
                four_text.setTextColor(getResources().getColor(R.color.black));
                four_icon.setVisibility(View.GONE);
                five_text.setTextColor(getResources().getColor(R.color.black));
                five_icon.setVisibility(View.GONE);
                six_text.setTextColor(getResources().getColor(R.color.black));
                six_icon.setVisibility(View.GONE);
                seven_text.setTextColor(getResources().getColor(R.color.black));
                seven_icon.setVisibility(View.GONE);
                one_text.setTextColor(getResources().getColor(R.color.black));
                one_icon.setVisibility(View.GONE);
                refreshListView();
                break;
            case R.id.three_btn:
                dataAllocation("星期三");
                three_text.setTextColor(getResources().getColor(R.color.vote_icon));
                three_icon.setVisibility(View.VISIBLE);
                four_text.setTextColor(getResources().getColor(R.color.black));
                four_icon.setVisibility(View.GONE);
                five_text.setTextColor(getResources().getColor(R.color.black));
                five_icon.setVisibility(View.GONE);
                six_text.setTextColor(getResources().getColor(R.color.black));
                six_icon.setVisibility(View.GONE);
                seven_text.setTextColor(getResources().getColor(R.color.black));
                seven_icon.setVisibility(View.GONE);
                one_text.setTextColor(getResources().getColor(R.color.black));
                one_icon.setVisibility(View.GONE);
                two_text.setTextColor(getResources().getColor(R.color.black));
                two_icon.setVisibility(View.GONE);
                refreshListView();
                break;
            case R.id.four_btn:
                dataAllocation("星期四");
                four_text.setTextColor(getResources().getColor(R.color.vote_icon));
                four_icon.setVisibility(View.VISIBLE);
                five_text.setTextColor(getResources().getColor(R.color.black));
                five_icon.setVisibility(View.GONE);
                six_text.setTextColor(getResources().getColor(R.color.black));
                six_icon.setVisibility(View.GONE);
                seven_text.setTextColor(getResources().getColor(R.color.black));
                seven_icon.setVisibility(View.GONE);
                one_text.setTextColor(getResources().getColor(R.color.black));
                one_icon.setVisibility(View.GONE);
                two_text.setTextColor(getResources().getColor(R.color.black));
                two_icon.setVisibility(View.GONE);
                three_text.setTextColor(getResources().getColor(R.color.black));
                three_icon.setVisibility(View.GONE);
                refreshListView();
                break;
            case R.id.five_btn:
                dataAllocation("星期五");
                five_text.setTextColor(getResources().getColor(R.color.vote_icon));
                five_icon.setVisibility(View.VISIBLE);
                six_text.setTextColor(getResources().getColor(R.color.black));
                six_icon.setVisibility(View.GONE);
                seven_text.setTextColor(getResources().getColor(R.color.black));
                seven_icon.setVisibility(View.GONE);
                one_text.setTextColor(getResources().getColor(R.color.black));
                one_icon.setVisibility(View.GONE);
                two_text.setTextColor(getResources().getColor(R.color.black));
                two_icon.setVisibility(View.GONE);
                three_text.setTextColor(getResources().getColor(R.color.black));
                three_icon.setVisibility(View.GONE);
                four_text.setTextColor(getResources().getColor(R.color.black));
                four_icon.setVisibility(View.GONE);
                refreshListView();
                break;
            case R.id.six_btn:
                dataAllocation("星期六");
                six_text.setTextColor(getResources().getColor(R.color.vote_icon));
                six_icon.setVisibility(View.VISIBLE);
                seven_text.setTextColor(getResources().getColor(R.color.black));
                seven_icon.setVisibility(View.GONE);
                one_text.setTextColor(getResources().getColor(R.color.black));
                one_icon.setVisibility(View.GONE);
                two_text.setTextColor(getResources().getColor(R.color.black));
                two_icon.setVisibility(View.GONE);
                three_text.setTextColor(getResources().getColor(R.color.black));
                three_icon.setVisibility(View.GONE);
                four_text.setTextColor(getResources().getColor(R.color.black));
                four_icon.setVisibility(View.GONE);
                five_text.setTextColor(getResources().getColor(R.color.black));
                five_icon.setVisibility(View.GONE);
                refreshListView();
                break;
            case R.id.seven_btn:
                dataAllocation("星期日");
                seven_text.setTextColor(getResources().getColor(R.color.vote_icon));
                seven_icon.setVisibility(View.VISIBLE);
                one_text.setTextColor(getResources().getColor(R.color.black));
                one_icon.setVisibility(View.GONE);
                two_text.setTextColor(getResources().getColor(R.color.black));
                two_icon.setVisibility(View.GONE);
                three_text.setTextColor(getResources().getColor(R.color.black));
                three_icon.setVisibility(View.GONE);
                four_text.setTextColor(getResources().getColor(R.color.black));
                four_icon.setVisibility(View.GONE);
                five_text.setTextColor(getResources().getColor(R.color.black));
                five_icon.setVisibility(View.GONE);
                six_text.setTextColor(getResources().getColor(R.color.black));
                six_icon.setVisibility(View.GONE);
                refreshListView();
                break;
        }
    }

    /**
     * Collects every bean in list marked as chosen. Example: if two of five beans are chosen,
     * realList gets two entries and submitInfo runs; with none chosen, only the toast is shown.
     */
    private void checkInfo() {
        realList.clear();
        for (Iterator<FileBean> it = list.iterator(); it.hasNext(); ) {
            FileBean bean = it.next();
            if (bean.isChose()) {
                FoodsVoteResult r = new FoodsVoteResult();
                // The bean's voteId becomes the result's voteId and the bean's own id becomes
                // voteDetailId, so each entry names both the vote and the chosen option.
                r.setVoteId(bean.getVoteId());
                r.setVoteDetailId(bean.getId());
                realList.add(r);
            }
        }
        // Nothing is sent when no option is chosen, including when list is still empty.
        if (realList.size() == 0) {
            CommonToast.commonToast(this, "还没有选择投票的选项");
        } else {
            submitInfo();
        }
    }

    /**
     * Serializes realList with the shared ObjectMapper and posts it with the stored token, on
     * OkHttp's asynchronous queue.
     */
    private void submitInfo() {
        showProgress();
        String json = "";
        try {
            // If serialization throws, the stack trace is printed and json keeps its initial
            // value, which is then posted as the body.
            json = ObjectMapperFactory.getInstance().writeValueAsString(realList);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // enqueue returns at once; the result comes back later through the Callback below, not on
        // this call's stack.
        OkHttpUtils.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(BaseUrl.getUrl("api/userRestaurant/submitVote")).post(body)
                        .addHeader("token", WorkApplication.getmSpUtil().getToken()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Any network error ends here with a toast; the activity stays open so the
                        // user can submit again.
                        CommonToast.commonToast(getActivity(), "提交失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        CommonResult result = new CommonResult();
                        try {
                            // The body is read as a string and parsed into CommonResult; only a
                            // success flag closes the screen through finish.
                            String responseInfo = response.body().string();
                            result = ObjectMapperFactory.getInstance().readValue(responseInfo, CommonResult.class);
                            if (result.isSuccess()) {
                                CommonToast.commonToast(getActivity(), "投票成功");
                                finish();
                            } else {
                                CommonToast.commonToast(getActivity(), "提交失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Runs right after the call is queued, so the progress is hidden before the server
        // answers.
        cancelProgress();
    }

    /**
     * Builds a new adapter from the current mDatas, hasVoted and list, passing the fixed value 3
     * as the third argument. Any exception from the adapter's constructor is printed, leaving the
     * list showing its previous adapter.
     */
    private void refreshListView() {
        try {
            mAdapter = new TreeListViewAdapter(VoteActivity.this, mDatas, 3, hasVoted, list);
            mTreeListView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every entry and compares the weekday name of its voteDay with the given string. The
     * last match wins: if two entries fall on the same weekday, mDatas ends up with the later
     * one's rows.
     */
    private void dataAllocation(String week) {
        for (FoodsVoteTypeVO dayVote : foodsVoteTypeVOS) {
            if (DateUtils.getWeekStr(dayVote.getVoteDay()).equals(week)) {
                mDatas = dayVote.getChildList();
            }
        }
    }

    @Override
    protected void initView() {
        // The title is fixed; the ids below are read before getInfo, which depends on them to
        // build its query.
        showTopBack();
        showTopTitle("下周菜品投票");
        // Both extras are cast from Serializable to Long; an extra that is absent gives null, and
        // getInfo then leaves its parameters out.
        shopId = (Long) getIntent().getSerializableExtra("shopId");
        voteId = (Long) getIntent().getSerializableExtra("voteId");
        getInfo();
    }

    /**
     * Requires foodsVoteTypeVOS to be non-empty, which getInfo checks before calling it; index 0
     * supplies the header.
     */
    private void initDatas() {
        StringUtils.setTextForView(deadline,
                "截止时间：" + DateUtils.format(foodsVoteTypeVOS.get(0).getDeadline(), "yyyy-MM-dd"));
        StringUtils.setTextForView(name, foodsVoteTypeVOS.get(0).getName());
        StringUtils.setTextForView(shopName, foodsVoteTypeVOS.get(0).getShopName());
        StringUtils.setTextForView(shopAddress, foodsVoteTypeVOS.get(0).getAddress());
        // Reveals the tab of each weekday that has an entry and puts that day's date under it;
        // tabs of days without an entry keep whatever visibility the layout gives them.
        for (FoodsVoteTypeVO dayVote : foodsVoteTypeVOS) {
            switch (DateUtils.getWeekStr(dayVote.getVoteDay())) {
                case "星期一":
                    one_btn.setVisibility(View.VISIBLE);
                    StringUtils.setTextForView(one_text1, DateUtils.format(dayVote.getVoteDay(), "yyyy-MM-dd"));
                    break;
                case "星期二":
                    two_btn.setVisibility(View.VISIBLE);
                    StringUtils.setTextForView(two_text1, DateUtils.format(dayVote.getVoteDay(), "yyyy-MM-dd"));
                    break;
                case "星期三":
                    three_btn.setVisibility(View.VISIBLE);
                    StringUtils.setTextForView(three_text1, DateUtils.format(dayVote.getVoteDay(), "yyyy-MM-dd"));
                    break;
                case "星期四":
                    four_btn.setVisibility(View.VISIBLE);
                    StringUtils.setTextForView(four_text1, DateUtils.format(dayVote.getVoteDay(), "yyyy-MM-dd"));
                    break;
                case "星期五":
                    five_btn.setVisibility(View.VISIBLE);
                    StringUtils.setTextForView(five_text1, DateUtils.format(dayVote.getVoteDay(), "yyyy-MM-dd"));
                    break;
                case "星期六":
                    six_btn.setVisibility(View.VISIBLE);
                    StringUtils.setTextForView(six_text1, DateUtils.format(dayVote.getVoteDay(), "yyyy-MM-dd"));
                    break;
                case "星期日":
                    seven_btn.setVisibility(View.VISIBLE);
                    StringUtils.setTextForView(seven_text1, DateUtils.format(dayVote.getVoteDay(), "yyyy-MM-dd"));
                    break;
            }
            // Any one day already voted marks the whole vote as done. hasVoted is never set back to
            // false within this activity.
            if (dayVote.isOrNot() == true) {
                hasVoted = true;
                submit.setBackground(getResources().getDrawable(R.drawable.btn_grey_radius_6));
                StringUtils.setTextForView(submit, "已投票");
                submit.setTextColor(getResources().getColor(R.color.black));
            }
        }
        // Runs after the loop so the adapter receives the final hasVoted; it shows the first
        // entry's rows that getInfo put in mDatas, with no tab highlighted.
        refreshListView();
    }

    /**
     * 获取菜品投票信息
     */
    private void getInfo() {
        // Loads the vote data for this screen; used on start and again when the empty-state layout
        // is tapped.
        showProgress();
        Map<String, String> parms = new HashMap<String, String>();
        // With a shopId the query also carries next week's first and last day; voteId is added on
        // its own. With both null the request carries only the token.
        if (shopId != null) {
            parms.put("shopId", String.valueOf(shopId));
            parms.put("startTime", DateUtils.getNextWeekFirstDay());
            parms.put("endTime", DateUtils.getNextWeekLastDay());
        }
        if (voteId != null) {
            parms.put("voteId", String.valueOf(voteId));
        }
        // A GET to the voteInfo endpoint with the token header; the MyStringCallback subclass
        // below receives the raw string.
        OkHttpUtils.get().url(BaseUrl.getUrl("api/userRestaurant/voteInfo"))
                .addHeader("token", WorkApplication.getmSpUtil().getToken()).params(parms).build()
                .execute(new MyStringCallback(getActivity()) {
                    @Override
                    public void onErrorCall(Call call, Exception e, int id) {
                        // Shows the exception's message and hides the progress; the views are left
                        // as they were.
                        CommonToast.commonToast(getActivity(), e.getMessage());
                        cancelProgress();
                    }

                    @Override
                    public void onResponseCall(String response, int id) {
                        FoodsVoteTypeVOResult result = new FoodsVoteTypeVOResult();
                        try {
                            result = ObjectMapperFactory.getInstance().readValue(response, FoodsVoteTypeVOResult.class);
                            // The result code is passed on before the success flag is checked, so
                            // a token failure is handled whichever branch follows.
                            RequestDemo.checkTokenFilure(getActivity(), result.getResultCode());
                            if (result.isSuccess()) {
                                // The server list replaces the earlier one, so a retry discards
                                // the days that were loaded before.
                                foodsVoteTypeVOS = result.getObj();
                                if (foodsVoteTypeVOS == null || foodsVoteTypeVOS.size() == 0) { // 后台没数据
                                    mTreeListView.setVisibility(View.GONE);
                                    CommonToast.commonToast(getActivity(), "未获取到投票信息");
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    // The first entry's rows are shown by default, before any tab
                                    // is chosen.
                                    mDatas = foodsVoteTypeVOS.get(0).getChildList();
                                    noDataLayout.setVisibility(View.GONE);
                                    mTreeListView.setVisibility(View.VISIBLE);
                                    initDatas();
                                }
                            } else { // 后台报错 无法正确返回信息
                                // The server's own message is shown first, then the generic
                                // no-data toast, with the empty-state layout made visible for a
                                // retry.
                                CommonToast.commonToast(getActivity(), result.getMsg());
                                noDataLayout.setVisibility(View.VISIBLE);
                                mTreeListView.setVisibility(View.GONE);
                                CommonToast.commonToast(getActivity(), "未获取到投票信息");
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed; the views keep their previous
                            // state, and the progress is still hidden on the next line.
                            e.printStackTrace();
                        }
                        cancelProgress();
                    }
                });
    }

    /**
     * Left empty, so this screen does nothing when reload is called; retries go through the
     * empty-state layout instead.
     */
    @Override
    protected void reload() {

    }
}
