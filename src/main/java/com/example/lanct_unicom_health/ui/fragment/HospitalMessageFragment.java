/*
 * Shows a hospital's approval notices as a paged list loaded from a JSON endpoint, filtered by
 * message type, read state and time range chosen in a popup. Pull to refresh, load more, a
 * read-all action and a five-minute timer all reset or advance currentIndex and call getMessage,
 * whose reply replaces or extends msgs. Tapping a row's handle button opens an approval or detail
 * screen, marks the row read locally, and pushes the new unread count to the title and the host
 * activity. A string EventBus event later marks that clicked row's notice status. initView
 * registers the EventBus subscriber and starts the timer; onDestroy cancels both along with
 * pending requests.
 */
package com.example.lanct_unicom_health.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.MainActivityForHospital;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.MessageFilterAdapter;
import com.example.lanct_unicom_health.adapter.OutFilterAdapter;
import com.example.lanct_unicom_health.ui.activity.CaiGouApprovalActivity;
import com.example.lanct_unicom_health.ui.activity.TiaoJiaApprovalActivity;
import com.example.lanct_unicom_health.ui.activity.TiaoJiaDetailActivity;
import com.example.lanct_unicom_health.ui.dialog.FilterPopWindow;
import com.example.lanct_unicom_health.ui.dialog.OperateDialog;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.NetworkForHospital;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.FilterBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.MessageFilterBean;
import com.example.lib_network.bean.OutFilterBean;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.TimeFormatUtil;
import com.example.lib_network.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment whose host must be MainActivityForHospital, since unread counts are pushed to it
 * through a cast of requireActivity.
 */
public class HospitalMessageFragment extends BaseFragment
        implements OnLoadmoreListener, OnRefreshListener {
    private RecyclerView recycle_view;
    private SmartRefreshLayout rel_refresh;
    /**
     * Rows per request; currentIndex is the 1-based page sent as "current".
     */
    private int pageSize = 20;
    private int currentIndex = 1;
    private MessageFilterAdapter messageFilterAdapter;
    private MessageFilterBean messageFilterBean;
    /**
     * Backing list handed to the adapter with setNewData after each change, so the adapter shows
     * exactly these rows.
     */
    private List<MessageFilterBean.Msg> msgs = new ArrayList<>();
    private View emptyView;
    private TextView tv_hint, tvTitle;
    /**
     * Row whose handle button was last tapped, or -1 when none is tracked.
     */
    private int currentClickPosition = -1;
    private FilterPopWindow filterPopWindow;
    private View divider;
    /**
     * Three filter groups in fixed order (type, read state, time range); showPop relies on index
     * 0, 1 and 2 to map each group to its field.
     */
    private List<OutFilterBean> outFilterBeanList = new ArrayList<>();
    private OutFilterAdapter outFilterAdapter;
    /**
     * The list and read-all requests, dropped when the fragment is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The unsuffixed codes are the applied filters, with "0" meaning no filter; the "2" versions
     * hold popup picks until confirmed. processCode, isRead and startTime are request values
     * derived on confirm, sent only when their code is not "0".
     */
    private String messageType = "0", readStatus = "0", timeRange = "0", messageType2, readStatus2, timeRange2, startTime, processCode, isRead;

    @Override
    public int getLayout() {
        return R.layout.fragment_hospital_message;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Needed before any "refresh_approval_list" event can reach Event(String).
        EventBus.getDefault().register(this);
        initList();
        messageFilterAdapter = new MessageFilterAdapter();
        tvTitle = view.findViewById(R.id.tvTitle);
        divider = view.findViewById(R.id.divider);
        rel_refresh = view.findViewById(R.id.rel_refresh);
        recycle_view = view.findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycle_view.setAdapter(messageFilterAdapter);
        // Inflated once with no parent and reused as the adapter's empty view on every reply.
        emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.data_empty, null);
        tv_hint = emptyView.findViewById(R.id.tv_hint);

        view.findViewById(R.id.llFilter).setOnClickListener(v -> {
            showPop();
        });
        view.findViewById(R.id.llTitle).setOnClickListener(v -> {
            OperateDialog.build(requireActivity(), "温馨提示", "是否要设置所有消息已读", "确定",
                    new OperateDialog.OnCallBackListener() {
                        @Override
                        public void onConfirm() {
                            readAll();
                        }
                    });
        });
        rel_refresh.setOnLoadmoreListener(this);
        rel_refresh.setOnRefreshListener(this);
        messageFilterAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            currentClickPosition = position;
            // Read before setReadStatus(1) below overwrites it, so the unread count drops only on
            // a row's first tap.
            boolean firstRead = msgs.get(position).getReadStatus() == 0;
            if (view1.getId() == R.id.tvHandle) {
                MessageFilterBean.Msg msg = msgs.get(position);
                // PURCHASE_PLAN rows open the purchase approval screen; other rows open the
                // price-adjust approval screen when noticeStatus is 0 and its detail screen
                // otherwise.
                if (TextUtils.equals(msg.getProcessCode(), "PURCHASE_PLAN")) {
                    CaiGouApprovalActivity.goIntent(requireActivity(), msg.getHospitalCode(), msg.getOutTradeCode(), msg.getProcessCode(), String.valueOf(msg.getId()),
                            msg.getReadStatus() == 0, msg.getNoticeStatus() == 0);
                } else {
                    if (msg.getNoticeStatus() == 0)
                        TiaoJiaApprovalActivity.goIntent(requireActivity(), msg.getReadStatus() == 0, msg.getHospitalCode(), String.valueOf(msg.getId()), msg.getBizCode(), msg.getOutTradeCode());
                    else {
                        TiaoJiaDetailActivity.goIntent(requireActivity(), msg.getReadStatus() == 0, msg.getHospitalCode(), String.valueOf(msg.getId()), msg.getBizCode(), msg.getOutTradeCode());
                    }
                }
                if (firstRead) {
                    messageFilterBean.setUnReadCount(messageFilterBean.getUnReadCount() - 1);
                }
                msgs.get(position).setReadStatus(1);
                // Read filter "2" lists unread messages only, so a row just read leaves the list.
                // Total drops with it so that msgs.size() == total still means everything is
                // loaded: with total 21 and 20 loaded, removing one leaves 19 of 20. No row is
                // left for the approval screen's refresh event to mark.
                if (TextUtils.equals(readStatus, "2")) {
                    msgs.remove(position);
                    currentClickPosition = -1;
                    messageFilterAdapter.setNewData(msgs);
                    if (messageFilterBean != null) {
                        messageFilterBean.setTotal(messageFilterBean.getTotal() - 1);
                    }
                } else
                    messageFilterAdapter.notifyItemChanged(position);
                ((MainActivityForHospital) requireActivity()).requestMessageUnreadCount(messageFilterBean.getUnReadCount());
                if (messageFilterBean.getUnReadCount() == 0)
                    tvTitle.setText("消息");
                else
                    tvTitle.setText("消息(" + messageFilterBean.getUnReadCount() + ")");
            }
        });
        // startTask's first run has zero delay, so this dialog covers the first page load.
        showProgressDialog("");
        startTask();
    }

    /**
     * Each group's first entry has code "0" and starts selected, matching the initial "0" filter
     * fields.
     */
    private void initList() {
        List<FilterBean> list1 = new ArrayList<>();
        list1.add(new FilterBean("全部", "0", true));
        list1.add(new FilterBean("采购申请", "1", false));
        list1.add(new FilterBean("调价申请", "2", false));
        outFilterBeanList.add(new OutFilterBean("消息类型", list1));
        List<FilterBean> list2 = new ArrayList<>();
        list2.add(new FilterBean("全部", "0", true));
        list2.add(new FilterBean("已读消息", "1", false));
        list2.add(new FilterBean("未读消息", "2", false));
        outFilterBeanList.add(new OutFilterBean("阅读状态", list2));
        List<FilterBean> list3 = new ArrayList<>();
        list3.add(new FilterBean("全部", "0", true));
        list3.add(new FilterBean("最近一周", "1", false));
        list3.add(new FilterBean("最近一月", "2", false));
        list3.add(new FilterBean("最近三月", "3", false));
        list3.add(new FilterBean("最近半年", "4", false));
        list3.add(new FilterBean("最近一年", "5", false));
        outFilterBeanList.add(new OutFilterBean("时间范围", list3));
    }

    /**
     * Rebuilds selection marks from the applied codes, so the popup reopens showing the current
     * filter and a dismissed popup changes nothing.
     */
    private void showPop() {
        // Pending picks start at "0"; a group left with no selection on confirm keeps "0".
        messageType2 = "0";
        readStatus2 = "0";
        timeRange2 = "0";
        for (OutFilterBean outFilterBean : outFilterBeanList) {
            for (FilterBean filterBean : outFilterBean.getFilterBean()) {
                filterBean.setSelect(false);
            }
        }
        for (int i = 0; i < outFilterBeanList.size(); i++) {
            for (FilterBean filterBean : outFilterBeanList.get(i).getFilterBean()) {
                if (i == 0) {
                    if (TextUtils.equals(messageType, filterBean.getOrder()))
                        filterBean.setSelect(true);
                } else if (i == 1) {
                    if (TextUtils.equals(readStatus, filterBean.getOrder()))
                        filterBean.setSelect(true);
                } else if (i == 2) {
                    if (TextUtils.equals(timeRange, filterBean.getOrder()))
                        filterBean.setSelect(true);
                }
            }
        }
        // A new popup is built on every open, with fresh adapter and listeners over the shared
        // filter list.
        filterPopWindow = new FilterPopWindow(requireContext());
        filterPopWindow.setBackground(0);
        filterPopWindow.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR);
        filterPopWindow.setKeyboardAdaptive(true);
        View view = filterPopWindow.getContentView();
        RecyclerView rvData = view.findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(requireContext()));
        outFilterAdapter = new OutFilterAdapter();
        rvData.setAdapter(outFilterAdapter);
        outFilterAdapter.setNewData(outFilterBeanList);
        view.findViewById(R.id.tvReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset selects each group's "0" entry only inside the popup; nothing is applied
                // until the confirm button.
                if (outFilterAdapter != null) {
                    for (OutFilterBean outFilterBean : outFilterBeanList) {
                        for (FilterBean filterBean : outFilterBean.getFilterBean()) {
                            filterBean.setSelect(false);
                        }
                    }
                    for (OutFilterBean outFilterBean : outFilterBeanList) {
                        outFilterBean.getFilterBean().get(0).setSelect(true);
                    }
                    outFilterAdapter.setNewData(outFilterBeanList);
                    messageType2 = "0";
                    readStatus2 = "0";
                    timeRange2 = "0";
                }
            }
        });
        view.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopWindow.dismiss();
                // Copies the selected code of each group into its pending field by group index.
                for (int i = 0; i < outFilterBeanList.size(); i++) {
                    for (FilterBean filterBean : outFilterBeanList.get(i).getFilterBean()) {
                        if (filterBean.isSelect()) {
                            if (i == 0)
                                messageType2 = filterBean.getOrder();
                            else if (i == 1)
                                readStatus2 = filterBean.getOrder();
                            else if (i == 2)
                                timeRange2 = filterBean.getOrder();
                        }
                    }
                }
                // Applies the picks and restarts paging at page 1 so the reply replaces the list.
                messageType = messageType2;
                readStatus = readStatus2;
                timeRange = timeRange2;
                currentIndex = 1;
                // Derives request values; each one is only set for a non-zero code, so a stale
                // value left from an earlier filter is never sent because getMessage checks the
                // code first.
                for (int i = 0; i < outFilterBeanList.size(); i++) {
                    for (FilterBean filterBean : outFilterBeanList.get(i).getFilterBean()) {
                        if (i == 0) {
                            if (TextUtils.equals(messageType, filterBean.getOrder())) {
                                if (TextUtils.equals(messageType, "1"))
                                    processCode = "PURCHASE_PLAN";
                                else if (TextUtils.equals(messageType, "2")) {
                                    processCode = "DRUG_PLUS_ADJUST";
                                }
                            }
                        } else if (i == 1) {
                            if (TextUtils.equals(readStatus, filterBean.getOrder())) {
                                // Read-state code "1" sends readStatus "1", code "2" sends "0";
                                // the server value is the opposite of the popup order for unread.
                                if (TextUtils.equals(readStatus, "1"))
                                    isRead = "1";
                                else if (TextUtils.equals(readStatus, "2"))
                                    isRead = "0";
                            }
                        } else if (i == 2) {
                            if (TextUtils.equals(timeRange, filterBean.getOrder())) {
                                // Start is now minus the range; the L suffix keeps the product in
                                // long, since 365 days is 31,536,000,000 ms, past int's
                                // 2,147,483,647.
                                long nowTimeInMillis = System.currentTimeMillis();
                                switch (timeRange) {
                                    case "1":
                                        startTime = TimeFormatUtil.getNormalTime(nowTimeInMillis - 7L * 24 * 60 * 60 * 1000);
                                        break;
                                    case "2":
                                        startTime = TimeFormatUtil.getNormalTime(nowTimeInMillis - 30L * 24 * 60 * 60 * 1000);
                                        break;
                                    case "3":
                                        startTime = TimeFormatUtil.getNormalTime(nowTimeInMillis - 90L * 24 * 60 * 60 * 1000);
                                        break;
                                    case "4":
                                        startTime = TimeFormatUtil.getNormalTime(nowTimeInMillis - 180L * 24 * 60 * 60 * 1000);
                                        break;
                                    case "5":
                                        startTime = TimeFormatUtil.getNormalTime(nowTimeInMillis - 365L * 24 * 60 * 60 * 1000);
                                        break;
                                }
                            }
                        }
                    }
                }

                showProgressDialog("");
                getMessage();
            }
        });
        // The popup opens below the divider view, anchored to it.
        filterPopWindow.setPopupGravity(Gravity.BOTTOM);
        filterPopWindow.showPopupWindow(divider);
    }

    /**
     * Sends an empty JSON object; on success the list is cleared and page 1 is reloaded so every
     * row shows its new read state.
     */
    public void readAll() {
        Map<String, Object> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        subscriptions.add(NetworkForHospital.getInstance().readAll("http://pharmacy.example/operation/process/notice/readAll", requestBody)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber() {
                    @Override
                    public void success(HttpResult httpResult) {
                        currentIndex = 1;
                        messageFilterAdapter.getData().clear();
                        getMessage();
                        ToastUtil.showToast("操作成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Delegates to the base subscriber; only the coded error path shows the
                        // server message.
                        super.onError(e);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtil.showCenterToast(message);
                    }
                }));
    }

    /**
     * Builds the list body: page size, page index, the hospital code from shared preferences, each
     * active filter, and an orders array sorting by createTime ascending.
     */
    public void getMessage() {
        // The page this request asks for; the reply is applied to it even if paging moved on.
        final int page = currentIndex;
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("current", currentIndex);
        map.put("hospitalCode", SPUtils.getString("SP_HOSPITAL_CODE"));
        if (!TextUtils.equals(messageType, "0"))
            map.put("processCode", processCode);
        if (!TextUtils.equals(readStatus, "0"))
            map.put("readStatus", isRead);
        if (!TextUtils.equals(timeRange, "0")) {
            map.put("startTime", startTime);
            // End time is one hour ahead (3,600,000 ms) of now.
            map.put("endTime", TimeFormatUtil.getNormalTime(System.currentTimeMillis() + 60L * 60 * 1000));
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("asc", true);
            jsonObject.put("column", "createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        map.put("orders", jsonArray);
        JSONObject jsonObject1 = new JSONObject(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject1.toString());
        subscriptions.add(NetworkForHospital.getInstance().getMessage("http://pharmacy.example/operation/process/notice/list", requestBody)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<MessageFilterBean>() {
                    @Override
                    public void success(HttpResult<MessageFilterBean> httpResult) {
                        // Replies with null data only hide the dialog; spinners and list stay as
                        // they were.
                        hideProgressDialog();
                        if (httpResult.getData() != null) {
                            rel_refresh.finishRefresh();
                            rel_refresh.finishLoadmore();
                            messageFilterBean = httpResult.getData();
                            // Page 1 replaces the rows; later pages append to them.
                            if (page == 1) {
                                msgs.clear();
                                messageFilterAdapter.setNewData(msgs);
                            }
                            if (httpResult.getData().getList() != null) {
                                msgs.addAll(httpResult.getData().getList());
                            }
                            // When every row the server counts is loaded, the adapter is told
                            // load-more is done; onLoadmore uses the same equality.
                            if (msgs.size() == httpResult.getData().getTotal())
                                messageFilterAdapter.loadMoreComplete();
                            messageFilterAdapter.setNewData(msgs);
                            // After a fresh first page the list jumps back to its top row.
                            if (page == 1 && msgs.size() > 0) {
                                recycle_view.scrollToPosition(0);
                            }
                            tv_hint.setText("暂无数据");
                            messageFilterAdapter.setEmptyView(emptyView);
                            // Title shows the server's unread count in brackets, or the bare title
                            // at zero.
                            if (messageFilterBean.getUnReadCount() == 0)
                                tvTitle.setText("消息");
                            else
                                tvTitle.setText("消息(" + messageFilterBean.getUnReadCount() + ")");
                            ((MainActivityForHospital) requireActivity()).requestMessageUnreadCount(messageFilterBean.getUnReadCount());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        tv_hint.setText("暂无数据");
                        messageFilterAdapter.setEmptyView(emptyView);
                        ToastUtil.showCenterToast(message);
                        hideProgressDialog();
                        // The spinners stop, and a failed later page is asked for again on the
                        // next load more.
                        rel_refresh.finishRefresh();
                        rel_refresh.finishLoadmore();
                        // Undoes the page step from onLoadmore so the same page is retried; page 1
                        // stays at 1.
                        if (currentIndex > 1) {
                            currentIndex--;
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic reload and drops pending replies once the fragment is destroyed.
        cancelTask();
        // Cancels every request still held in the composite so no reply touches the views
        // afterwards.
        subscriptions.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Before the first reply the total is unknown, so the next page is always requested;
        // afterwards a full list only stops the spinners.
        if (messageFilterBean != null) {
            if (msgs.size() == messageFilterBean.getTotal()) {
                messageFilterAdapter.loadMoreComplete();
                rel_refresh.finishRefresh();
                rel_refresh.finishLoadmore();
            } else {
                currentIndex++;
                getMessage();
            }
        } else {
            currentIndex++;
            getMessage();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarts at page 1 so the reply replaces the list instead of appending.
        currentIndex = 1;
        getMessage();
    }

    private Timer timer;
    private TimerTask task;
    /**
     * Five minutes, 300,000 ms, between automatic reloads.
     */
    private final static long delay = 5 * 60 * 1000;

    // Reloads the first page right away and then every five minutes
    private void startTask() {
        // The null check keeps a second call from starting another timer.
        if (timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    restartAutoRefreshDelay();
                }
            };
            // First run after 0 ms, then every 300,000 ms on the Timer's own thread.
            timer.schedule(task, 0, delay);
        }
    }

    private void cancelTask() {
        if (timer != null) {
            timer.cancel(); // 将原任务从队列中移除
            // Clearing both fields lets startTask create a new timer if called again.
            task = null;
            timer = null;
        }
    }

    public void restartAutoRefreshDelay() {
        // Each timer tick reloads from page 1, discarding any later pages loaded by scrolling.
        currentIndex = 1;
        getMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String message) {
        if (TextUtils.equals(message, "refresh_approval_list")) {
            // Skipped when no row is tracked, including after the unread filter removed the tapped
            // row; otherwise that row's noticeStatus becomes 1, so its next tap opens the detail
            // screen.
            if (currentClickPosition != -1) {
                msgs.get(currentClickPosition).setNoticeStatus(1);
                messageFilterAdapter.setNewData(msgs);
            }
        }
    }
}
