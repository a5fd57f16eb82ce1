/*
 * Hosts the four-tab main screen and, alongside it, the controller for a floating call window. On
 * creation it restores the saved permission list and builds the bottom tabs. It then registers the
 * NIM SDK observers and the EventBus subscriber, fires an update check and a patient-info request,
 * and ends with position 2 selected. Tab clicks go through switchStatusAndFragment, which keeps
 * the tab views, the shown fragment, currentIndex and the data fragment's auto-refresh in step.
 * FloatVideoBean events drive binding to FloatVideoWindowService, a fallback ongoing-call
 * notification and the return to the call screen, and onDestroy releases the observers, the
 * subscriber and any binding.
 */
package com.example.lanct_unicom_health

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.View

import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment

import com.example.lanct_unicom_health.im.TeamAVChatActivityForSH
import com.example.lanct_unicom_health.im.server.FloatVideoWindowService
import com.example.lanct_unicom_health.ui.activity.BaseFragmentActivity
import com.example.lanct_unicom_health.ui.activity.GlobaldialogActivity
import com.example.lanct_unicom_health.ui.activity.UpdateDialogActivity
import com.example.lanct_unicom_health.ui.factory.ChannelIntentFactory
import com.example.lanct_unicom_health.ui.fragment.DataFragment
import com.example.lanct_unicom_health.ui.fragment.HomeFragment
import com.example.lanct_unicom_health.ui.fragment.IMMessageFragment
import com.example.lanct_unicom_health.ui.fragment.MyFragment
import com.example.lanct_unicom_health.util.OpenActivityUtils
import com.example.lanct_unicom_health.widget.ScaleTextView
import com.example.lib_network.base.HttpResultSubscriber
import com.example.lib_network.base.Network
import com.example.lib_network.base.Protocols
import com.example.lib_network.base.RxSchedulersUtils
import com.example.lib_network.bean.HttpResult
import com.example.lib_network.bean.ServiceLoginBean
import com.example.lib_network.bean.UpdataBean
import com.example.lib_network.util.SPUtils
import com.example.lib_network.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nim.avchatkit.FloatVideoBean
import com.netease.nim.avchatkit.TeamAVChatProfile
import com.netease.nim.avchatkit.activity.AVChatActivity
import com.netease.nim.uikit.im.ImCache
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.takwolf.android.foreback.Foreback
import com.yzq.zxinglibrary.android.CaptureScanActivity

import kotlinx.android.synthetic.main.activity_main.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity : BaseFragmentActivity() {
    /**
     * Wall-clock time of the last back press that did not exit; starting at 0 means the first
     * press always shows the toast.
     */
    private var mLastBackTime = 0L
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; event codes 4 and 5 do
     * nothing while it is null.
     */
    private var binder: FloatVideoWindowService.MyBinder? = null
    /**
     * Assigned only in event code 9, so the cancel in code 3 is skipped until a call notification
     * has been posted.
     */
    private var manager: NotificationManager? = null
    /**
     * Stays -1 until the first tab switch; afterwards it holds the last position passed to
     * switchStatusAndFragment.
     */
    private var currentIndex = -1
    /**
     * Filled in tab-position order (one, four, two, thr), so index i holds the view for position
     * i.
     */
    private val viewList = ArrayList<ScaleTextView>()
    var permission: List<ServiceLoginBean.Permission> = ArrayList()
    private val homeFragment = HomeFragment()
    private val dataFragment = DataFragment()
    /**
     * Bean from the last code 1 event; read by the service connection when initialising the
     * surface and by goBackAVChatUIActivity to pick the call screen.
     */
    var currentFloatVideoBean: FloatVideoBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        // The menu permissions are stored as a JSON array string and parsed with a TypeToken so
        // Gson keeps the element type.
        val readPermission = SPUtils.getString("SP_MENU")
        val gson = Gson()
        val type = object : TypeToken<List<ServiceLoginBean.Permission>>() {

        }.type
        // With nothing stored the list stays empty, which makes initBottomView hide the fourth
        // tab.
        if (readPermission != null) {
            permission = gson.fromJson<List<ServiceLoginBean.Permission>>(readPermission, type)
        }
        NIMClient.toggleNotification(true)
        initBottomView()
        // Gives the tab views and fragments an initial selection; the later call with 2 replaces
        // it, so position 2 is what the user sees.
        switchStatusAndFragment(0)
        // The flag key is built per user by prefixing the stored id.
        SPUtils.put(SPUtils.getString("id") + "SP_SYSTEM_MSG-isShow", "1")
        inClick()
        startNetWork()
        // Lets other screens close the main screen by sending "closed_main" through rxManager.
        rxManager.on("closed_main") { this.finish() }
        NIMClient.toggleNotification(true)
        // Both keys receive the same stored pay id, parsed as an Int.
        SPUtils.put("family_id", SPUtils.getString(SPUtils.SP_PAY_ID).toInt())
        SPUtils.put("SP_main_ID", SPUtils.getString(SPUtils.SP_PAY_ID).toInt())
        updatePatientInfo()
        switchStatusAndFragment(2)
        // currentIndex is already 2 here, so this resolves to finishAutoRefresh, the same call
        // switchStatusAndFragment just made.
        if (currentIndex == 1) {
            dataFragment.restartAutoRefreshDelay()
        } else {
            dataFragment.finishAutoRefresh()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The order matters: positions 0–3 line up with these entries, and the data fragment at index
     * 1 is the one whose auto-refresh follows position 1.
     */
    override fun getFragments(): Array<Fragment> {
        return arrayOf(IMMessageFragment(), dataFragment, homeFragment, MyFragment())
    }

    /**
     * Posts a JSON body with the platform and a fixed version string to the update endpoint and
     * opens the update dialog when the server asks for it.
     */
    private fun startNetWork() {

        val mapBody = HashMap<String, String>()
        mapBody["sys_type"] = "android"
        mapBody["version"] = "1.1.4"

        val mapJson = JSONObject(mapBody)
        val body = RequestBody.create(MediaType.parse("application/json"), mapJson.toString())

        Network.getInstance()
                .latestVersion("https://accompany-medical.example/api/appVersion/latestVersion", body)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(object : HttpResultSubscriber<UpdataBean>() {
                    override fun success(t: HttpResult<UpdataBean>) {
                        if (t.data != null) {
                            // An is_update value of 0 means no update; any other value opens the
                            // dialog with the whole response data serialised as JSON under
                            // "up_dialog_data".
                            if (t.data?.is_update() == 0) {
                            } else {
                                val name = ComponentName("com.example.lanct_unicom_health.service", "com.example.lanct_unicom_health.ui.activity.UpdateDialogActivity")
                                val intent = Intent(activity, UpdateDialogActivity::class.java)
                                intent.putExtra("up_dialog_data", Gson().toJson(t.data))
                                // Setting the component replaces the class given in the Intent
                                // constructor, so the explicit package and class pair decides the
                                // target.
                                intent.component = name
                                startActivity(intent)
                            }
                        }
                    }
                })
    }

    fun updatePatientInfo() {
        Network.getInstance().updatePatientInfo("https://service.example/api/takeWith/updatePatientInfo")
                .compose(RxSchedulersUtils.io_main())
                .subscribe(object : HttpResultSubscriber<Any>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun success(t: HttpResult<Any>) {

                    }
                })

    }

    /**
     * Shows the fourth tab only if any saved permission code is one of the three store codes, then
     * wires the tab icons and registers the SDK observers.
     */
    private fun initBottomView() {
        var isRankAccess = false
        for (permission: ServiceLoginBean.Permission in permission) {
            if (TextUtils.equals(permission.code, "STORE-OPERATIONS")
                    || TextUtils.equals(permission.code, "STORE-OPERATIONS-OUR")
                    || TextUtils.equals(permission.code, "STORE-RANKINGS")
            ) {
                isRankAccess = true
                break
            }
        }
        // A hidden tab is still added to viewList, so setReset keeps resetting it.
        if (!isRankAccess) {
            scale_four.visibility = View.GONE
        }
        scale_one.initScaleTextView(R.mipmap.icon_heal_unselsect, R.mipmap.icon_heal_lian_selsect)
        scale_two.initScaleTextView(R.mipmap.icon_rep_unselect, R.mipmap.icon_rep_yi_select)
        scale_four.initScaleTextView(R.mipmap.icondate_nor, R.mipmap.icon_date_pre)
        scale_thr.initScaleTextView(R.mipmap.icon_yu_unselect, R.mipmap.icon_yu_yi_select)
        viewList.add(scale_one)
        viewList.add(scale_four)
        viewList.add(scale_two)
        viewList.add(scale_thr)
        // Registered with true here; onDestroy passes false for each of the same three observers,
        // and a new observer must be added to both places.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(messageObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(commandObserver, true)
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, true)
    }

    private val onlineStatusObserver = object : Observer<StatusCode> {
        override fun onEvent(code: StatusCode) {
            // When the SDK reports it will not log back in by itself, the user is sent to the
            // login screen and this activity finishes. The extra empty-string argument is passed
            // only when the remember-password flag is set.
            if (code.wontAutoLogin()) {
                ToastUtil.showCenterToast("您的账号已在其它设备登录")
                if (SPUtils.getBoolean("SP_REMEMBER_PWD")) {
                    OpenActivityUtils.startLoginAc(this@MainActivity, "")
                } else {
                    OpenActivityUtils.startLoginAc(this@MainActivity)
                }
                finish()
            }
        }
    }

    /**
     * The click mapping is not in view order: scale_two opens position 2 and scale_four opens
     * position 1.
     */
    private fun inClick() {
        scale_one.setOnClickListener { switchStatusAndFragment(0) }
        scale_two.setOnClickListener { switchStatusAndFragment(2) }
        scale_thr.setOnClickListener { switchStatusAndFragment(3) }
        scale_four.setOnClickListener { switchStatusAndFragment(1) }
    }

    /**
     * Keeps the tab views, the fragment, currentIndex and the data auto-refresh in step; the data
     * fragment refreshes only while position 1 is shown.
     */
    private fun switchStatusAndFragment(position: Int) {
        switchTab(position)
        switchFragment(position, null)
        currentIndex = position
        if (position == 1) {
            dataFragment.restartAutoRefreshDelay()
        } else {
            dataFragment.finishAutoRefresh()
        }
    }

    /**
     * setReset runs first, so exactly one tab ends up selected and focusable; a position outside
     * 0–3 leaves none selected.
     */
    private fun switchTab(position: Int) {
        setReset()
        when (position) {
            0 -> {
                scale_one.showSelected(true)
                scale_one.isFocusable = true
            }
            1 -> {
                scale_four.showSelected(true)
                scale_four.isFocusable = true
            }
            2 -> {
                scale_two.showSelected(true)
                scale_two.isFocusable = true
            }
            3 -> {
                scale_thr.showSelected(true)
                scale_thr.isFocusable = true
            }
        }
    }

    private fun setReset() {
        for (view in viewList) {
            view.isFocusable = false
            view.showSelected(false)
        }
    }

    /**
     * Exits only if two presses come within 1000 ms. Example: a press at 5000 stores the time, a
     * press at 5600 (600 ms later) exits, and a press at 6200 (1200 ms later) only shows the toast
     * again and becomes the new reference time.
     */
    override fun onBackPressed() {
        val time = System.currentTimeMillis()
        if (time - mLastBackTime < 1000) {
            super.onBackPressed()
        } else {
            ToastUtil.showToast("再按一次退出应用")
            mLastBackTime = time
        }
    }

    /**
     * True from bindService until unbindService; it guards both unbind sites, because unbinding a
     * connection that is not bound throws IllegalArgumentException.
     */
    private var isFloatVideoWindow = false

    /**
     * On API 23+ without the overlay permission, the user is routed to GlobaldialogActivity
     * instead of opening the window.
     */
    private fun openFloatVideoWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) { //没有开通全局显示的权限
                startActivity(Intent(this, GlobaldialogActivity::class.java))
            } else { //已经有权限了
                doFloatVideoWindow()
            }
        } else {
            doFloatVideoWindow()
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; the surface itself is set up later in
     * mVideoServiceConnection.
     */
    private fun doFloatVideoWindow() {
        isFloatVideoWindow = true
        bindService(
            Intent(this@MainActivity, FloatVideoWindowService::class.java),
            mVideoServiceConnection, Context.BIND_AUTO_CREATE
        )
    }

    private fun goBackAVChatUIActivity() {
        // Only a P2P session goes to AVChatActivity; any other type, including a null bean, opens
        // the team call screen.
        if (currentFloatVideoBean?.getmSessionTypeEnum() === SessionTypeEnum.P2P) {
            val intent = Intent()
            intent.setClass(this@MainActivity, AVChatActivity::class.java)
            intent.addFlags(0)
            startActivity(intent)
        } else {
            val intent = Intent()
            intent.setClass(this@MainActivity, TeamAVChatActivityForSH::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
        }
    }

    /**
     * Base time on the elapsedRealtime clock, handed to the service's initSurface.
     */
    private var startTime: Long? = 0

    /**
     * Delivered on the main thread, and FloatVideoBean.code selects the action; unknown codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(messageEvent: FloatVideoBean) {
        when (messageEvent.code) {
            1 -> { //开启全局
                currentFloatVideoBean = messageEvent
                startTime = messageEvent.getStartTime()
                // A start time of 0 means none was supplied, so the current elapsedRealtime is
                // used, e.g. 0 becomes the uptime at the moment of the event.
                if (startTime != null && startTime!! == 0L) startTime =
                    SystemClock.elapsedRealtime()
                openFloatVideoWindow()
            }
            2 -> {
                //直接进入页面
                if (Foreback.isApplicationInTheBackground()) { //如果在后台，跳转mainactivity
                    // In the background this activity is relaunched with the "go_back_av" extra;
                    // one manufacturer gets CLEAR_TOP with SINGLE_TOP, and all others get NEW_TASK
                    // with CLEAR_TOP.
                    if ("vivo" == Build.MANUFACTURER) {
                        val intent = Intent(this@MainActivity, MainActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        intent.putExtra("go_back_av", "go_back_av")
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@MainActivity, MainActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.putExtra("go_back_av", "go_back_av")
                        startActivity(intent)
                    }
                } else {
                    // In the foreground the call screen is reopened after a 500 ms delay.
                    Handler().postDelayed({ goBackAVChatUIActivity() }, 500)
                }
            }
            3 -> {
                if (manager != null) {
                    // Notification id 999 is the one posted in code 9, so ending the call also
                    // removes that notification.
                    manager!!.cancel(999)
                }
                if (isFloatVideoWindow) {
                    isFloatVideoWindow = false
                    unbindService(mVideoServiceConnection)
                }
            }
            4 -> //显示小窗口封面图
            {
                if (binder != null) {
                    binder!!.service?.setsmallSizePreviewCoverImgViewVISIBLE(true)
                }
            }
            5 -> //隐藏小窗口封面图
            {
                if (binder != null) {
                    binder!!.service?.setsmallSizePreviewCoverImgViewVISIBLE(false)
                }
            }
            8 -> //直接启动view
            {
                // Unlike code 1, this binds without checking the overlay permission.
                doFloatVideoWindow()
            }
            9 -> {
                ToastUtil.showCenterToast("没有开通相应的权限，暂不支持窗口最小化")
                manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val intent = Intent()
                intent.setClass(this@MainActivity, AVChatActivity::class.java)
                // The target becomes the team call screen when a team call is in progress, and
                // otherwise stays AVChatActivity.
                if (TeamAVChatProfile.sharedInstance().isTeamAVChatting) {
                    intent.setClass(this@MainActivity, TeamAVChatActivityForSH::class.java)
                }
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                // With FLAG_UPDATE_CURRENT, a repeated post under request code 111 reuses the
                // pending intent and replaces its extras.
                val pendingIntent = PendingIntent.getActivity(
                    this@MainActivity,
                    111,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                // Notification channels are required from API 26; re-creating the same channel id
                // does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        "okdownload",
                        "康宁医生消息",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    manager?.createNotificationChannel(channel)
                }
                val builder: NotificationCompat.Builder =
                    NotificationCompat.Builder(this@MainActivity, "okdownload")
                builder.setContentIntent(pendingIntent)

                builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setOngoing(false)
                    .setAutoCancel(true).priority = NotificationCompat.PRIORITY_HIGH
                builder.setContentTitle(ImCache.getContext().getString(R.string.avchat_call))
                    .setContentText("正在音视频通话中,点击继续").setSmallIcon(R.mipmap.notification_phone_call)
                // Reusing id 999 replaces any earlier call notification instead of stacking a new
                // one.
                manager?.notify(999, builder.build())
            }
            else -> {

            }
        }
    }


    val mVideoServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            binder = service as FloatVideoWindowService.MyBinder
            // The service gets the current bean and start time 1000 ms after connecting rather
            // than immediately.
            Handler().postDelayed({
                binder?.service?.initSurface(currentFloatVideoBean, startTime!!)
            }, 1000)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            binder = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks that no IM chat screen is in front while the main screen is resumed.
        SPUtils.put("IM_IS_ACTIVITY", "-1")
        requestMessageUnreadCount()
    }

    override fun onStop() {
        super.onStop()
        // Stopping always ends the data auto-refresh, whatever tab is selected.
        dataFragment.finishAutoRefresh()
    }

    /**
     * Any custom notification triggers the unread update.
     */
    private val commandObserver =
        Observer<CustomNotification?> { //收到自定义通知时刷新未读消息
            requestMessageUnreadCount()
        }
    /**
     * Runs the unread update once per unfiltered message, so a batch of three messages gives three
     * calls; a null list does nothing.
     */
    private val messageObserver =
        Observer<List<IMMessage>> { messages ->
            if (messages != null) {
                for (message in messages) {
                    if (!shouldFilter(message)) {
                        requestMessageUnreadCount()
                    }
                }
            }
        }

    private fun shouldFilter(message: IMMessage): Boolean {
        //不需要过滤
        return false
    }

    /**
     * Hides the main_msg badge on every call instead of showing a count.
     */
    private fun requestMessageUnreadCount() {
        findViewById<View>(R.id.main_msg).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears the shared family info string when the main screen is destroyed.
        Protocols.FAMILY_INFO = ""
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(messageObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(commandObserver, false)
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(onlineStatusObserver, false)
        if (isFloatVideoWindow) {
            isFloatVideoWindow = false
            unbindService(mVideoServiceConnection)
        }
    }


    fun startScanAc() {
        // The scanner result comes back to onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(Intent(this, CaptureScanActivity::class.java), REQUEST_CODE_SCAN)
    }

    private val REQUEST_CODE_SCAN = 100

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val content = data.getStringExtra("codedContent")
                if (!TextUtils.isEmpty(content)) {
                    // The scanned text is handed to ChannelIntentFactory with the "START_WEB"
                    // channel.
                    ChannelIntentFactory.createIntent(this, "START_WEB", content, "")
                }
            } else {
                ToastUtil.showCenterToast("结果有误，请重新扫码")
            }
        }
    }

    override fun getFragmentViewId(): Int {
        // Container into which the base activity places the fragments from getFragments.
        return R.id.main_fl_content
    }

}
