/*
 * Receives callbacks from the push SDK and turns pass-through payloads into system notifications.
 * In onReceiveMessageData, the stored receive switch is checked first. The message is then
 * acknowledged to the SDK, and the payload bytes are decoded to a string and handed to
 * showNotification. That method parses the string as JSON into a PushModel, vibrates, picks a
 * target activity from the model's type and posts the notification. Command results are logged,
 * and tag-setting results go through setTagResult, which maps the code to a text for the log. The
 * remaining callbacks only log or do nothing.
 */
package com.miroro.fresh.frame.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.miroro.fresh.R;
import com.miroro.fresh.business.center.afterSale.AfterSaleDetailActivity;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.diningroom.ApplicationResultActivity;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.business.diningroom.vote.VoteActivity;
import com.miroro.fresh.business.usercenter.AllBillActivity;
import com.miroro.fresh.business.usercenter.MessageActivity;
import com.miroro.fresh.frame.app.WorkApplication;
import com.miroro.fresh.frame.utils.ObjectMapperFactory;
import com.miroro.fresh.frame.utils.StringUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.io.IOException;

public class DemoIntentService extends GTIntentService {

    private static final String TAG = "DemoIntentService";
    /**
     * The two constants form the vibration pattern used below: wait 300 ms, then vibrate for 500
     * ms.
     */
    private static final long WARIT = 300;
    private static final long VIBRATION = 500;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        //是否接收消息
        if (!WorkApplication.getmSpUtil().getReceiveMessageSwitch())
            return;
        msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        msg.getPkgName();
        msg.getClientId();
        // 第三方回执调用接口
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // With no payload, nothing is shown and only an error is logged, but the feedback above
        // has already been sent.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // The String constructor decodes the bytes with the platform default charset.
            String data = new String(payload);
            try {
                // An IOException is printed, not rethrown, so the SDK callback always returns
                // normally.
                showNotification(context, data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Only action 10009 is handled, and the cast below relies on that action always coming as
        // a SetTagCmdMessage.
        int action = cmdMessage.getAction();

        // 设置标签的结果
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    /**
     * 处理标签设置的结果
     *
     * @param codeMessage 设置返回码的消息
     */
    private void setTagResult(SetTagCmdMessage codeMessage) {
        String sn = codeMessage.getSn();
        // The code arrives as a string and is parsed by Integer.valueOf below, so a non-numeric
        // code throws NumberFormatException out of this method.
        String code = codeMessage.getCode();

        // Codes without a case keep this text; for example, 20007 falls to default and logs
        // "unknown error".
        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        // The result text is only written to the log and is never shown to the user.
        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * 在通知栏显示一条通知
     *
     * @param str 推送消息内容
     */
    public void showNotification(Context context, String str) throws IOException {




        // The model starts empty so that if parsing throws, the code below reads the empty model's
        // values instead of a null reference.
        PushModel model = new PushModel();

            try {
                model = ObjectMapperFactory.getInstance().readValue(str, PushModel.class);
                // Name and content are joined with a newline, so name "A" with content "B" gives
                // "A\nB", and an empty name gives "\nB".
                StringBuilder result = new StringBuilder();

                if (!StringUtils.isEmpty(model.getName())) {
                    result.append(model.getName());
                }
                if (!StringUtils.isEmpty(model.getContent()))
                    result.append("\n" + model.getContent());

            } catch (Exception e) {
                e.printStackTrace();
            }
        // The manager is fetched once here and used both to create the channel and to post the
        // notification.
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //开启震动
        try {
            Vibrator vib = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of -1 plays the pattern once, with no looping.
            vib.vibrate(new long[]{WARIT, VIBRATION}, -1);
            Uri soundUri = RingtoneManager.getActualDefaultRingtoneUri(
                    context.getApplicationContext(),
                    RingtoneManager.TYPE_NOTIFICATION
            );
            // MediaPlayer.create returns null when it cannot build a player, and the catch below
            // then absorbs the resulting exception.
            MediaPlayer mp = MediaPlayer.create(
                    context.getApplicationContext(),
                    soundUri
            );
            mp.setLooping(false);
            // The notification's DEFAULT_ALL plays the sound; the player is let go here.
            mp.release();
        } catch (Exception e) {
            // Vibration and sound failures are printed only; posting sits in its own try, so it
            // still runs.
            e.printStackTrace();
        }
        try {
            // The name and content are used as the title and text as they are, so if the payload
            // lacked them, they are null.
            String name = model.getName();
            String content=model.getContent();
            Intent intent = null;
            // The type selects the screen to open, and each case puts the typeId under the extra
            // key that screen is given here (foodsOrderId, id, voteId, typeId or detailId).
            switch (model.getType()) {

                //消息
                case 1:
                    intent = new Intent(context, MessageActivity.class);
                    break;
                //全部账单
                case 13:
                    intent = new Intent(context, AllBillActivity.class);
                    break;
                //订单
                case 2:
                    intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("foodsOrderId",model.getTypeId());
                    break;
                    //新鲜订单
                case 3:
                    intent = new Intent(context, FreshOrderDetailActivity.class);
                    intent.putExtra("id",model.getTypeId());
                    break;
                //投票
                case 4:
                    intent = new Intent(context, VoteActivity.class);
                    intent.putExtra("voteId", model.getTypeId());
                    break;
                //申请
                case 5:
                    // Applications also get the stored latitude and longitude plus flag=true,
                    // along with the typeId.
                    intent = new Intent(context, ApplicationResultActivity.class);
                    intent.putExtra("latitude", WorkApplication.getmSpUtil().getLatitude()); //纬度
                    intent.putExtra("longitude", WorkApplication.getmSpUtil().getLongitude()); //经度
                    intent.putExtra("typeId", model.getTypeId()); //申请id
                    intent.putExtra("flag", true);
                    break;
                //售后
                case 6:
                    intent = new Intent(context, AfterSaleDetailActivity.class);
                    intent.putExtra("detailId", model.getTypeId());
                    break;
            }



            // Request code 0 with FLAG_UPDATE_CURRENT means that intents for the same activity
            // share one PendingIntent, and its extras are replaced by the newest push.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0
                    , intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // 目标 SDK 26 起通知必须属于一个渠道，否则系统不显示
                manager.createNotificationChannel(new android.app.NotificationChannel("push", "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
                // The channel id must match the "push" channel created just above.
                builder.setChannelId("push");
            }
            // DEFAULT_ALL adds the default sound, vibration and lights, and auto-cancel removes
            // the notification once it is tapped.
            Notification notification = builder
                    .setAutoCancel(true)
                    .setContentTitle(name)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                   .setSmallIcon(R.mipmap.logo)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setOngoing(false)
                    .getNotification()
                    ;
            // The fixed id 0 makes each new push replace the previous notification instead of
            // stacking.
            manager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
