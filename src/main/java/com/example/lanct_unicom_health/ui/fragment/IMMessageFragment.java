/*
 * Shows system push messages from the IM SDK and keeps the list current. Each resume or return to
 * visibility runs requestMessages, which loads the stored P2P history with the
 * yunxin_release_system account and sorts it newest first. Each VipServiceAttachment data field
 * becomes an IMMessageBean with a relative time text, and the result replaces the adapter data. A
 * failed query while logged in calls reLogin, which signs in and repeats the load once.
 * incomingMessageObserver is registered in initView and removed in onDestroy. It feeds new batches
 * to onMessageIncoming, which inserts matching pushes at the top of the shared list and has the
 * application post notifications.
 */
package com.example.lanct_unicom_health.ui.fragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.lanct_unicom_health.adapter.IMMessageAdapter;
import com.example.lanct_unicom_health.bean.IMMessageBean;
import com.example.lanct_unicom_health.service.R;
import com.example.lanct_unicom_health.ui.LancetApplication;
import com.example.lanct_unicom_health.util.OpenActivityUtils;
import com.example.lanct_unicom_health.widget.EmptyView;
import com.example.lib_network.util.SPUtils;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.bean.LancetRecentContactBean;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.im.ImCache;
import com.netease.nim.uikit.im.extension.VipServiceAttachment;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IMMessageFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private IMMessageAdapter imMessageAdapter;
    /**
     * Shared by the history load, which clears and refills it, and by incoming messages, which
     * insert at its head. The adapter is given this same list each time.
     */
    private List<IMMessageBean> items = new ArrayList<>();
    /**
     * Thresholds in milliseconds for getTimeFormatText. A month counts as 31 days, so year is 12 ×
     * 31 = 372 days, or 32,140,800,000 ms.
     */
    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年
    private Map<String, LancetRecentContactBean> cached;
    EmptyView ev_empty;

    @Override
    public int getLayout() {
        return com.example.lanct_unicom_health.R.layout.message_fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        ev_empty = view.findViewById(R.id.ev_empty);
        recyclerView = view.findViewById(R.id.recycle_view);
        initMessageList();
        NIMClient.toggleNotification(true);
        // Registering with true is paired with the false call in onDestroy, so the SDK stops
        // delivering batches to this fragment once it is destroyed.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        NIMClient.getService(MsgService.class).getTotalUnreadCount();
        // With no saved token the user is sent to the login screen, after the IM observer above
        // has already been registered.
        if (TextUtils.isEmpty(SPUtils.getString("token"))) {
            OpenActivityUtils.INSTANCE.startLoginAc(getContext());
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so that no incoming batch reaches
        // onMessageIncoming after destruction.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the whole history on every resume, so pushes that arrived while paused appear.
        requestMessages(true);
    }


    private void initMessageList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        imMessageAdapter = new IMMessageAdapter();
        recyclerView.setAdapter(imMessageAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching fragments by hide and show does not call onResume, so becoming visible
        // triggers the same reload.
        if (!hidden) {
            requestMessages(true);
        }
    }

    /**
     * Runs the history query on the fragment's handler, after 250 ms when delay is true (both
     * callers pass true) and otherwise at once. The SDK answers asynchronously through the
     * callback, which rebuilds items from scratch.
     */
    private void requestMessages(boolean delay) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The anchor is an empty message in the P2P session with the yunxin_release_system
                // account and time 0. The query walks from it toward older messages and asks for
                // at most 10000.
                IMMessage anchor = MessageBuilder.createEmptyMessage("yunxin_release_system", SessionTypeEnum.P2P, 0);
                InvocationFuture<List<IMMessage>> future = NIMClient.getService(MsgService.class)
                        .queryMessageListEx(
                                anchor, QueryDirectionEnum.QUERY_OLD,
                                10000, true);
                future.setCallback(new RequestCallbackWrapper<List<IMMessage>>() {

                    /**
                     * 历史消息查询结果回调，成功时刷新消息列表
                     */
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS && exception == null) {
                            // Clearing first makes the result replace the list, including any
                            // incoming pushes inserted earlier, rather than append to it.
                            items.clear();
                            sortMessages(result);

                            for (IMMessage message : result) {
                                // History loading keeps every VipServiceAttachment message that
                                // carries data, without the type check used for incoming messages.
                                if (message.getAttachment() instanceof VipServiceAttachment) {
                                    // Only the attachment's data field is read and parsed by Gson
                                    // into IMMessageBean. A null result, as Gson gives for a null
                                    // string when data is absent, skips the message.
                                    JSONObject jsonObject = JSON.parseObject(message.getAttachStr());
                                    String data = jsonObject.getString("data");
                                    IMMessageBean pushMessageBean = new Gson().fromJson(data, IMMessageBean.class);
                                    if (pushMessageBean == null) {
                                        continue;
                                    }
                                    // The time text is computed at load time and stays fixed until
                                    // the next reload.
                                    String timeFormatText = getTimeFormatText(longToDate(message.getTime()));
                                    pushMessageBean.setMessageTime(timeFormatText);
                                    items.add(pushMessageBean);
                                }
                            }
                            imMessageAdapter.setNewData(items);
                        } else {
                            // reLogin runs only when the code is not success and the SDK still
                            // reports LOGINED. An exception with a success code, or any failure
                            // while not logged in, leaves the list unchanged.
                            if (code != ResponseCode.RES_SUCCESS && NIMClient.getStatus() == StatusCode.LOGINED) {
                                reLogin();
                            }
                        }
                    }
                });
            }
        }, delay ? 250L : 0);

    }

    /**
     * Signs in again with the saved accid and token. On success it records the account in ImCache
     * and repeats the history load with no delay. The repeated load has no failure branch, so a
     * second failure does not call reLogin again. onFailed and onException do nothing.
     */
    private void reLogin() {
        // The account is the accid and the token is the one saved at sign-in.
        NimUIKit.login(new LoginInfo(SPUtils.getString("accid"), SPUtils.getString("token")), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                ImCache.setAccount(SPUtils.getString("accid"));
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IMMessage anchor = MessageBuilder.createEmptyMessage("yunxin_release_system", SessionTypeEnum.P2P, 0);
                        InvocationFuture<List<IMMessage>> future = NIMClient.getService(MsgService.class)
                                .queryMessageListEx(
                                        anchor, QueryDirectionEnum.QUERY_OLD,
                                        10000, true);
                        future.setCallback(new RequestCallbackWrapper<List<IMMessage>>() {

                            /**
                             * 历史消息查询结果回调，成功时刷新消息列表
                             */
                            @Override
                            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                                // Rebuilds the list the same way as requestMessages: clear it,
                                // sort newest first, keep VipServiceAttachment messages whose data
                                // parses, then hand items to the adapter.
                                if (code == ResponseCode.RES_SUCCESS && exception == null) {
                                    items.clear();
                                    sortMessages(result);

                                    for (IMMessage message : result) {
                                        if (message.getAttachment() instanceof VipServiceAttachment) {
                                            JSONObject jsonObject = JSON.parseObject(message.getAttachStr());
                                            String data = jsonObject.getString("data");
                                            IMMessageBean pushMessageBean = new Gson().fromJson(data, IMMessageBean.class);
                                            if (pushMessageBean == null) {
                                                continue;
                                            }
                                            String timeFormatText = getTimeFormatText(longToDate(message.getTime()));
                                            pushMessageBean.setMessageTime(timeFormatText);
                                            items.add(pushMessageBean);
                                        }
                                    }
                                    imMessageAdapter.setNewData(items);
                                }
                            }
                        });
                    }
                }, 0);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {

            }
        });

    }


    /**
     * Called by the observer with each new batch. Unlike the history load, it keeps only messages
     * that pass isServiceMessage and whose attachment JSON has a data key. Each kept message also
     * raises a notification.
     */
    private void onMessageIncoming(List<IMMessage> messages) {
        // Sorting puts the newest first, and the kept pushes are then inserted in that order at the
        // head of the list so they appear above the loaded history.
        sortMessages(messages);
        if (CommonUtil.isEmpty(messages)) {
            return;
        }
        // position advances for each kept push. With pushes at times 200 and 100, sorted in that
        // order, the first goes to index 0 and the second to index 1, so newest-first order holds
        // above the older entries.
        int position = 0;
        for (IMMessage message : messages) {
            if (!isServiceMessage(message)) {
                continue;
            }
            JSONObject jsonObject = JSON.parseObject(message.getAttachStr());
            if (jsonObject.containsKey("data")) {
                String data = jsonObject.getString("data");
                IMMessageBean pushMessageBean = new Gson().fromJson(data, IMMessageBean.class);
                String timeFormatText = getTimeFormatText(longToDate(message.getTime()));
                pushMessageBean.setMessageTime(timeFormatText);
                items.add(position++, pushMessageBean);
                // The notification is posted 500 ms later, on a Handler bound to the calling
                // thread's looper, through the application, which outlives this fragment.
                LancetApplication application = (LancetApplication) getActivity().getApplication();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        application.showNotification(pushMessageBean);
                    }
                }, 500);
            }
        }
        // The adapter is refreshed once after the whole batch, even when no message was kept.
        imMessageAdapter.setNewData(items);
    }

    /**
     * 接收消息事件的观察者
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {

        /**
         * 有新消息到来时由IM SDK回调
         */
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            onMessageIncoming(imMessages);
        }
    };


    /**
     * Orders messages newest first. A later left message compares as -1 and sorts before an
     * earlier one. Equal times compare as 0 and keep their input order, because Collections.sort
     * is stable.
     */
    private Comparator<IMMessage> comp = (left, right) -> {
        long time = left.getTime() - right.getTime();
        return time == 0 ? 0 : (time > 0 ? -1 : 1);
    };

    /**
     * Sorts the given list in place with comp, and callers then iterate that same reordered list.
     * An empty list returns at once.
     */
    private void sortMessages(List<IMMessage> messages) {
        if (messages.size() == 0) {
            return;
        }
        Collections.sort(messages, comp);
    }

    /**
     * A message counts only if it is a custom message, its attachment is a VipServiceAttachment,
     * and its attachment JSON has a type key whose string value is exactly "301".
     */
    private boolean isServiceMessage(IMMessage imMessage) {
        if (imMessage.getMsgType().equals(MsgTypeEnum.custom) && imMessage.getAttachment() instanceof VipServiceAttachment) {
            JSONObject jsonObject = JSON.parseObject(imMessage.getAttachStr());
            return jsonObject.containsKey("type") && jsonObject.getString("type").equals("301");
        }
        return false;
    }


    /**
     * Formats the time as yyyy-MM-dd HH:mm:ss in the default time zone and parses it back, which
     * drops the milliseconds: for example, 1500 becomes 1000. On a parse failure the stack trace
     * is printed and null is returned.
     */
    public Date longToDate(long currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            String dateString = formatter.format(new Date(currentTime));
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 将时间转换成相对当前时间的显示文本
     *
     * @param date 时间
     * @return 显示文本，date为空时返回null
     */
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        // diff is the current time minus date in milliseconds. A future date gives a negative diff
        // and falls through to 刚刚.
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        // Anything older than 372 days shows the full date including the year.
        if (diff > year) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        }
        // Older than a day shows month, day and time.
        if (diff > day && diff < year) {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        }
        // Counts whole hours by integer division. A diff of 90 minutes, 5,400,000 ms, gives
        // 5,400,000 / 3,600,000 = 1 and shows 1小时前.
        if (diff > hour && diff < day) {
            r = (diff / hour);
            return r + "小时前";
        }
        // Counts minutes the same way. 5 minutes 30 seconds gives 330,000 / 60,000 = 5, which
        // shows 5分钟前, and a diff of one minute or less shows 刚刚.
        if (diff > minute && diff < hour) {
            r = (diff / minute);
            return r + "分钟前";
        }
        return "刚刚";
    }


    /**
     * Posts a notification whose tap fires intent through a PendingIntent with request code 1 and
     * FLAG_UPDATE_CURRENT, so a later call updates that PendingIntent's extras. The fragment must
     * be attached, because the app name and package are read through getActivity().
     */
    public void showNotification(Context context, String contentTitle, String contentText, Intent intent) {
        String name = getActivity().getResources().getString(com.example.lanct_unicom_health.R.string.app_name);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteView = new RemoteViews(getActivity().getPackageName(), com.example.lanct_unicom_health.R.layout.notification_layout);
        remoteView.setTextViewText(com.example.lanct_unicom_health.R.id.tvMsg, contentText);
        Notification notification;
        //适配 8.0及以上 必须设置  channelId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app name serves as both channel id and channel name. Creating a channel whose id
            // already exists does not add a second channel.
            NotificationChannel mChannel = new NotificationChannel(name, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);//闪光
            mChannel.setLightColor(Color.RED);//灯光
            mChannel.enableVibration(true);//震动
            mChannel.setShowBadge(false);//右上角角标
            //创建
            manager.createNotificationChannel(mChannel);
            notification = new NotificationCompat.Builder(context, name)
                    // 必要点 如果不设置channelId 将会报错
                    .setContentTitle(contentTitle)
                    .setContent(remoteView)
                    .setSmallIcon(com.example.lanct_unicom_health.R.mipmap.icon_logo)
                    .setContentText(contentText)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent) //必须设置
                    .setAutoCancel(true)
                    .build();
        } else {

            // Below Android 8 no channel is needed, and the custom RemoteViews layout is not
            // applied.
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(com.example.lanct_unicom_health.R.mipmap.icon_logo)
                    .setContentIntent(pendingIntent) //必须设置
                    .setAutoCancel(true)
                    .build();
        }
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        manager.notify(1, notification);
    }

}
