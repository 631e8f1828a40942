/*
 * A singleton facade, used only from the main thread, through which a game calls SDK init, login,
 * payment, player-info upload, update check, exit, logout and activity lifecycle hooks. init
 * stores the app credentials in fields and shared preferences, sets up logging, tracking and user
 * storage, creates the main-looper Handler and posts the init screen, so it must run before any
 * method that calls runOnUiThread. Caller listeners live in static fields so that screens started
 * later through FragmentFactory or an activity can report results back. Network calls build a
 * parameter map, sign it with the app key, and enqueue a Retrofit call whose callback shows
 * dialogs, starts screens or updates the cached UserInfo. The floating icon is shown on resume,
 * hidden on pause, exit and logout, and destroyed with its activity.
 */
package com.obsalio.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obsalio.config.ApiManager;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.CommonDialog;
import com.obsalio.app.dialog.NegativeListener;
import com.obsalio.app.dialog.PositiveListener;
import com.obsalio.storage.UserInfoManager;
import com.obsalio.bean.AdsBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.data.OrderInfo;
import com.obsalio.data.UserInfo;
import com.obsalio.stats.LoginTracker;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.AppInitializer;
import com.obsalio.util.ChannelUtil;
import com.obsalio.util.ErrorReporter;
import com.obsalio.util.Logger;
import com.obsalio.util.SpUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.UpdateDialog;
import com.obsalio.util.Util;
import com.obsalio.widget.FloatView;
import com.obsalio.widget.FloatingDraggedView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SDK 功能列表: 登录、支付、提交数据、登出
 */
public class SDK7477 {
    public static final String VERSION_NAME = "1.8.13";
    public static final int VERSION_CODE = 203;
    public static final String TAG = "SDK7477";
    /**
     * Time of the last accepted logout call, used only by isFastDoubleClickForLogout; starting at
     * 0 makes the first call always pass.
     */
    private static long lastClickTimeForLogOut;
    final Logger mLog = Logger.getInstance();    // 日志工具
    /**
     * Stored by init before the init screen is posted, so that screen can report back through it.
     */
    public static InitListener mInitListener;
    /**
     * Replaced on every login or quickLogin call that gets past the double-click check, including
     * the already-logged-in case.
     */
    public static CallbackListener<LoginResult> mLoginResultListener;
    /**
     * Stored by payment; the activation dialog's cancel button also reports PAY_CANCEL through it.
     */
    public static CallbackListener<PayResult> mPayResultListener;  // 充值结果回调
    /**
     * Stored by exitApp just before the exit screen is posted.
     */
    public static CallbackListener<String> mExitAppListener;

    /**
     * Set through setLogoutListener; logout reports either success or a not-logged-in error to it.
     */
    private static LogoutListener mLogoutListener;  // 登出回调

    /**
     * Created lazily by getInstance; cleanInstance drops it, so the next call builds an instance
     * whose credential fields are empty.
     */
    private static SDK7477 mInstance = null;

    /**
     * mAppId, mAppKey, mTGKey and mPlatform are also written to preferences by init; their getters
     * fall back to preferences whenever a field is empty.
     */
    private String mAppId;
    private String mAppKey;
    private String mTGKey;
    private String mPlatform;
    /**
     * Set by setGameServerID; getServerId returns "1" while this is null or empty.
     */
    private String mServerId;
    /**
     * Created in init on the main looper; runOnUiThread posts to it, so init must have run first.
     */
    private Handler mHandler;
    /**
     * Built by the delayed runnable in showFloatingView and wrapped in mFloatingDraggedView;
     * destroyFloatView clears it.
     */
    FloatView mFloatView;// 悬浮图标
    /**
     * Once non-null, show and hide go through this wrapper instead of the bare FloatView.
     */
    private FloatingDraggedView mFloatingDraggedView;
    /**
     * Guards the show/hide decision so the wrapper check and its use happen together.
     */
    private final Object LOCK = new Object();
    /**
     * Read by resume and pause; defaults to showing the icon.
     */
    private boolean mShow7477IconAfterLogined = true;  // 显示悬浮图标

    private SDK7477() {
    }

    public static boolean isLoginSuccess = false;
    /**
     * Cache filled lazily by getUserInfo and cleared by cleanUserInfo.
     */
    public static UserInfo userInfo;
    /**
     * Cache filled lazily by getTourist.
     */
    private static UserInfo userInfoTourist;

    /**
     * Loads the current account from UserInfoManager on the first call or after cleanUserInfo;
     * because the cache is only skipped while null, a null result from the store is fetched again
     * on the next call.
     */
    public static UserInfo getUserInfo() {
        if (null == userInfo) {
            userInfo = UserInfoManager.getInstance().getCurrent();
        }
        return userInfo;
    }

    /**
     * Scans every stored account and caches the first one whose user type is 2 (tourist); the
     * labeled break leaves both the switch and the loop at that first match. With no match the
     * cache stays null and the scan repeats on the next call.
     */
    public static UserInfo getTourist() {
       if (null == userInfoTourist) {
           List<UserInfo> list = UserInfoManager.getInstance().getAll();
           findTourist: for (UserInfo info : list) {
               switch (info.getUserType()) {
                   case 2: // 游客
                        userInfoTourist = info;
                        break findTourist;
               }
           }
       }
       return userInfoTourist;
   }

    /**
     * Clears both caches so the next getUserInfo and getTourist reload from storage.
     */
    public static void cleanUserInfo() {
        userInfo = null;
        userInfoTourist = null;
    }

    /**
     * 获取 SDK 单例对象
     *
     * @return SDK instance.
     */
    public static SDK7477 getInstance() {

        // Throws IllegalStateException off the main thread, so the singleton is created and
        // fetched only there; the synchronized double check below adds a class lock around
        // creation.
        throwIfNotOnMainThread("SDK7477 getInstance()");

        if (mInstance == null) {

            synchronized (SDK7477.class) {
                if (mInstance == null) {
                    mInstance = new SDK7477();
                }
            }
        }
        return mInstance;
    }

    public static void cleanInstance() {
        // Does not clear the static listeners or the cached users; only the instance fields start
        // over.
        mInstance = null;
    }

    /**
     * 获取debug标识，测试环境或正式环境
     */
    public static boolean getDebug() {
        // init reads this same flag to choose verbose logging or INFO logging with error
        // reporting.
        return ApiManager.debug;
    }

    /**
     * SDK 初始化
     *
     * @param context  上下文
     * @param appId    平台id
     * @param key      平台key
     * @param tgKey    平台key
     * @param platform  平台类型
     * @param listener Init回调
     */
    public void init(Context context, String appId, String key, String tgKey, String platform, InitListener listener) {
        // 全局缓存
        R.init(context.getApplicationContext());
        // The preferences name is assigned before any SpUtil write in init.
        SpUtil.prefsName = "SDK7477_PREFS";
        // ApiManager is initialized before the branch below reads ApiManager.debug and its server
        // key.
        ApiManager.getInstance().init(context, context.getPackageName());

        // 日志类
        if (ApiManager.debug) {
            // Debug builds log everything and skip ErrorReporter.
            Logger.setLevel(Log.VERBOSE);
        } else {
            // Release builds log at INFO and above and start ErrorReporter with the server key.
            Logger.setLevel(Log.INFO);
            ErrorReporter.getInstance().init(context, ApiManager.getInstance().getServerKey());
        }

        // 输出SDK版本号
        mLog.info("SDK7477 begin-->log level:" + Logger.getLevel());
        mLog.info("versionName:" + VERSION_NAME);

        // 友盟统计
        LoginTracker.debug = getDebug();
        // The analytics key comes from the manifest metadata and the channel from getChannel;
        // LoginTracker.debug is set first so it is in place before LoginTracker.init runs.
        String metadata = Util.getMetadata(context, "UMENG_APPKEY");
        String channel = getChannel(context);
        LoginTracker.getInstance().init(context, metadata, channel);
        AppInitializer.init(context);
        UserInfoManager.init(context);

        // 启动SDK
        mHandler = new Handler(Looper.getMainLooper());
        mAppId = appId;
        mAppKey = key;
        mTGKey = tgKey;
        mPlatform = platform;
        // Persisting the credentials lets getAppId, getAppKey, getPlatform and getTGKey recover
        // them when the fields are empty, for example after cleanInstance.
        SpUtil.put(context, "7477_appid", appId);
        SpUtil.put(context, "7477_appkey", mAppKey);
        SpUtil.put(context, "7477_platform", mPlatform);
        SpUtil.put(context, "7477_tgkey", mTGKey);
        // init resets the safety-tip timestamp to now; checkSafety writes the same key after
        // showing its dialog.
        SpUtil.put(context, "7477_tsSafetyTips", System.currentTimeMillis());
        mInitListener = listener;
        // The init screen is opened by a posted runnable, so init returns before the screen
        // appears.
        openInitFragment(context);
    }

    /**
     * 打开初始化
     *
     * @param context 上下文
     */

    @SuppressLint("InlinedApi")
    private void openInitFragment(final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An Activity context uses the Activity overload; any other context uses the
                // Context overload.
                if (context instanceof Activity) {
                    FragmentFactory.newFloatingInitFragment((Activity) context);
                } else {
                    FragmentFactory.newFloatingInitFragment(context);
                }
            }
        });
    }

    public String getAppId(Context context) {
        // Example: after cleanInstance mAppId is null, so the value saved under "7477_appid" is
        // returned instead.
        if (TextUtils.isEmpty(mAppId)) {
            return SpUtil.getString(context, "7477_appid");
        }
        return mAppId;
    }

    public String getAppKey(Context context) {
        if (TextUtils.isEmpty(mAppKey)) {
            return SpUtil.getString(context, "7477_appkey");
        }
        return mAppKey;
    }

    public String getPlatform(Context context) {
        if (TextUtils.isEmpty(mPlatform)) {
            return SpUtil.getString(context, "7477_platform");
        }
        return mPlatform;
    }

    public String getTGKey(Context context) {
        if (TextUtils.isEmpty(mTGKey)) {
            return SpUtil.getString(context, "7477_tgkey");
        }
        return mTGKey;
    }

    /**
     * 获取当前登录的区服Id
     *
     * @return 区服id
     */
    public String getServerId() {
        // Payment orders and player-info tracking take their server id from here, so before
        // setGameServerID they use "1".
        if (TextUtils.isEmpty(mServerId)) {
            return "1";
        }
        return mServerId;
    }

    /**
     * 渠道实现
     */
    public String getChannel(Context context) {
        // The channel is read with the channel key from ApiManager and logged at debug level.
        String channel = ChannelUtil.getChannel(context, ApiManager.getInstance().getChannelKey());
        mLog.debug("channel:" + channel);
        return channel;
    }


    public void setGameServerID(String serverId) {
        // Used by later payment and playerInfo calls.
        mServerId = serverId;
    }

    /**
     * 游戏直接登录
     *
     * @param callbackListener 回调接口
     */
    @SuppressLint("InlinedApi")
    public void login(final Context context, CallbackListener<LoginResult> callbackListener) {
        // A repeated tap returns silently: no listener is stored and no callback fires.
        if (Util.isFastDoubleClick()){
            return;
        }
        if (context == null) {
            // A null context throws before the previous listener is replaced.
            throw new IllegalArgumentException("context is null in openLoginDialog Method");
        }
        mLoginResultListener = callbackListener;

        // When already logged in, the listener gets code 2001 and the not_login_twice message
        // synchronously, and no login screen opens.
        if (Util.isLogined()) {
            if (null != callbackListener) {
                callbackListener.callback(2001,
                        new LoginResult(context.getString(R.string.sdk7477_not_login_twice)));
            }
        } else {
            // The login screen is posted to the main handler.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity) {
                        FragmentFactory.newLoginFragment((Activity) context);
                    } else {
                        FragmentFactory.newLoginFragment(context);
                    }
                }
            });
        }
    }

    /**
     * 游戏直接登录
     *
     * @param callbackListener 回调接口
     */
    @SuppressLint("InlinedApi")
    private void quickLogin(final Context context, CallbackListener<LoginResult> callbackListener) {
        // Opens LoginActivity directly at the QUICK_LOGIN position and marks it not cancelable.
        if (Util.isFastDoubleClick()){
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context is null in quickLogin Method");
        }
        mLoginResultListener = callbackListener;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_POSITION", FragmentFactory.QUICK_LOGIN);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
            // non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showBulletin(final Context context) {
        // Two independent requests start here, the bulletin fetch and a user-info refresh, and
        // neither waits for the other.
        Map<String, String> param = new HashMap<>();
        param.put("appid", getInstance().getAppId(context));
        param.put("webid", ApiManager.getInstance().webId);
        param.put("type", ApiManager.getInstance().adsType);
        param.put("ts", String.valueOf(System.currentTimeMillis()));
        // The signature is computed over appid, webid, type and ts with the app key, then added
        // last so it is not part of its own input.
        String sign = Util.getSign(param, getInstance().getAppKey(context));
        param.put("sign", sign);
        RetrofitUtils.getInstance().getHttpServer().getAdsInfo(param).enqueue(new Callback<ObjectBean<AdsBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<AdsBean>> call, Response<ObjectBean<AdsBean>> response) {
                if (response.isSuccessful()) {
                    ObjectBean<AdsBean> msg = response.body();
                    if (msg != null) {
                        if (msg.getRet() == 0) {
                            // Display starts from the stored again-show flag, is forced on when
                            // Util.updateAdsTime returns true, and is forced off when the add/end
                            // window fails Util.timeValid. Example: flag false and updateAdsTime
                            // true inside the window shows the dialog; outside the window nothing
                            // shows whatever the flag says.
                            boolean showDialog = SpUtil.getBoolean(context, "7477_bulletin_againshow");
                            if (Util.updateAdsTime(context, msg.data.getAddTime())) {
                                showDialog = true;
                            }
                            if (!Util.timeValid(msg.data.getAddTime(), msg.data.getEndTime())) {
                                showDialog = false;
                            }

                            if (showDialog) {
                                CommonDialog showBulletinDialog = new CommonDialog(context);
                                showBulletinDialog.hideTitle();
                                showBulletinDialog.setTitle(msg.data.getTitle());
                                showBulletinDialog.setMessage(msg.data.getDescription());
                                showBulletinDialog.setPositiveListener(new PositiveListener() {
                                    @Override
                                    public void onPositiveListener(DialogInterface dialog, boolean checked) {
                                        // Confirming stores false, so later calls skip the dialog
                                        // unless Util.updateAdsTime returns true again.
                                        SpUtil.put(context, "7477_bulletin_againshow", false);
                                    }
                                });
                                showBulletinDialog.show();
                            }
                        } else {
                            // A non-zero result code is only logged.
                            mLog.warn(msg.getRet() + "," + msg.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<AdsBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });
        // Copies phone, phone status and ID card into the cached user and saves it. If
        // Util.isOpenLoginFCM is set, checkActive runs in scene 0, which shows no dialog, and only
        // an activated account goes on to checkVerified with a refresh request.
        requestUserInfo(context, new Callback<ObjectBean<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
                if (response.isSuccessful()) {
                    UserInfo current = getUserInfo();
                    ObjectBean<UserInfoBean> bean = response.body();
                    if (bean.getRet() == 0) {
                        current.setPhone(bean.data.getPhone());
                        current.setPhoneStatus(bean.data.getPhoneStatus());
                        current.setIdCard(bean.data.getIdCard());
                        UserInfoManager.getInstance().saveUserInfo(current);
                        if (Util.isOpenLoginFCM(context)) {
                            if (checkActive(context, 0)) {
                                checkVerified(context, true);
                            }
                        }
                    } else {
                        mLog.warn(bean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });
    }


    /**
     * 请求当前用户的信息
     */
    private void requestUserInfo(Context context, Callback<ObjectBean<UserInfoBean>> callback) {
        // Needs a current user, because the username is read directly; the signature covers appid,
        // username and ts.
        UserInfo current = getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("appid", getInstance().getAppId(context));
        params.put("username", current.getUsername());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        String sign = Util.getSign(params, getInstance().getAppKey(context));
        params.put("sign", sign);
        RetrofitUtils.getInstance().getHttpServer().getUserInfo(params).enqueue(callback);
    }

    /**
     * 充值
     *
     * @param context     上下文
     * @param amount      金额
     * @param cporderid   cp订单号
     * @param productName 商品名称
     * @param cpuid       cp 用户id
     * @param cpext       扩展参数
     * @param listener    支付结果回调
     */
    public void payment(final Context context, double amount, String cporderid, String productName, int cpuid,
                        String productId, String cpext, CallbackListener<PayResult> listener) {
        // A repeated tap returns silently without calling the listener.
        if (Util.isFastDoubleClick()){
            return;
        }
        // When not logged in, the listener gets 2001 with the not_login message and is not stored.
        if (!Util.isLogined(context)) {
            if (listener != null) {
                listener.callback(2001, new PayResult(context.getString(R.string.sdk7477_not_login)));
            }
        } else {
            // Stored before any validation, so the pay screens and the activation dialog's cancel
            // path report to this listener.
            mPayResultListener = listener;
            String serverId = getServerId();
            // The amount is checked in its String.valueOf form: the integer part has no leading
            // zero unless it is exactly 0, and at most two fraction digits follow. Example: 6.0,
            // 6.99 and 0.5 pass, while 6.999 fails, shows a toast and returns without calling the
            // listener.
            String str = String.valueOf(amount);
            Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
            Matcher matcher = pattern.matcher(str);
            if (!matcher.matches()) {
                ToastUtil.show(context, context.getString(R.string.sdk7477_decimal_error));
                return;
            }
            // With the pay flag on, both checks must pass. Short-circuiting means checkVerified
            // runs only when the account is active; checkActive in scene 1 shows its own dialog
            // when the account is not activated.
            if (Util.isOpenPayFCM(context)) {
                if (!(checkActive(context, 1) && checkVerified(context, false))) {
                    return;
                }
            }
            // The order carries the caller's arguments plus the current server id and is passed to
            // SDKActivity as a parcelable.
            final OrderInfo info = new OrderInfo();
            info.setAmount(amount);
            info.setServerId(serverId);
            info.setCpOrderId(cporderid);
            info.setProductName(productName);
            info.setProductId(productId);
            info.setCpExt(cpext);
            info.setCpUid(cpuid);

            // The pay-status query sends only appid and "plateform"=android, with no signature.
            Map<String, String> params = new HashMap<>();
            params.put("appid", getInstance().getAppId(context));
            params.put("plateform", "android");
            RetrofitUtils.getInstance().getHttpServer().getPaystatus(params).enqueue(new Callback<ObjectBean<CfgBean>>() {
                @Override
                public void onResponse(Call<ObjectBean<CfgBean>> call, Response<ObjectBean<CfgBean>> response) {
                    if (response.isSuccessful()) {
                        final ObjectBean<CfgBean> bean = response.body();
                        if (bean.getRet() == 0) {
                            // The status is saved to preferences before the screen is chosen: 1
                            // opens PAY, and 2 opens PAY_FULL_SCREEN with the full-screen theme in
                            // portrait. For any other status no KEY_POSITION extra is set.
                            SpUtil.put(context, "7477_payStatus", bean.data.getStatus());
                            // The activity start is posted to the main handler.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("KEY_FMT_EXTRAS", info);
                                    Intent intent = new Intent(context, SDKActivity.class);
                                    intent.putExtras(bundle);
                                    intent.putExtra("KEY_CANCELABLE", false);
                                    // 按服务端返回的支付状态选择支付页面
                                    if (bean.data.getStatus() == 1) {
                                        intent.putExtra("KEY_POSITION", FragmentFactory.PAY);
                                    } else if (bean.data.getStatus() == 2) {
                                        intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
                                        intent.putExtra("KEY_ORIENTATION", Configuration.ORIENTATION_PORTRAIT);
                                        intent.putExtra("KEY_POSITION", FragmentFactory.PAY_FULL_SCREEN);
                                    }
                                    if (!(context instanceof Activity)) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            // A non-zero result is only logged; the pay listener is not called.
                            mLog.warn(bean.getRet() + "," + bean.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable t) {
                    mLog.error(t.getMessage());
                }
            });
        }
    }

    /**
     * 检查用户是否激活
     *
     * @param scene 判断的场景，1 为支付，0 为登录
     * @return true or false
     */
    final boolean checkActive(final Context context, int scene) {
        // Returns false whenever the account is not activated, and only scene 1 (payment) shows
        // the prompt. Confirming opens the activation screen, and cancelling reports PAY_CANCEL to
        // the stored pay listener; scene 0 returns false silently.
        UserInfo current = getUserInfo();
        if (current.isNotActivated()) {
            if (scene == 1) {
                CommonDialog checkActiveDialog = new CommonDialog(context);
                checkActiveDialog.setTitle(context.getString(R.string.sdk7477_tips));
                checkActiveDialog.setMessage(context.getString(R.string.sdk7477_tips_active_account_payment));
                checkActiveDialog.setPositiveListener(new PositiveListener() {
                    @Override
                    public void onPositiveListener(DialogInterface dialog, boolean checked) {
                        if (context instanceof Activity) {
                            FragmentFactory.newActiveFragment((Activity) context);
                        } else {
                            FragmentFactory.newActiveFragment(context);
                        }
                    }
                });
                checkActiveDialog.setNegativeListener(new NegativeListener() {
                    @Override
                    public void onNegativeListener(DialogInterface dialog) {
                        if (mPayResultListener != null) {
                            mPayResultListener.callback(PayResult.PAY_CANCEL, new PayResult(PayResult.PAY_CANCEL_STR));
                        }
                    }
                });
                checkActiveDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * 检查用户是否验证
     *
     * @param updateUserInfo 是否需要请求接口更新userInfo
     */
    final boolean checkVerified(Context context, boolean updateUserInfo) {
        // A verified account passes at once. Otherwise the VERIFY screen starts with
        // updateUserInfo as its boolean extra, and false is returned right away, before the user
        // finishes verifying.
        UserInfo current = getUserInfo();
        if (current.isVerified()) {
            return true;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_FMT_EXTRAS", updateUserInfo);
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", FragmentFactory.VERIFY);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return false;
        }
    }

    /**
     * 上传用户数据
     *
     * @param playerName 游戏角色ID
     * @param roleLevel  游戏等级
     */
    public void playerInfo(final Context context, String playerName, int roleLevel) {

        // When not logged in, a toast is shown and nothing is tracked or requested.
        if (!Util.isLogined(context)) {
            ToastUtil.show(context, context.getString(R.string.sdk7477_not_login));
            return;
        }
        UserInfo current = getUserInfo();
        String serverId = getServerId();
        // Player info is tracked with uid, username, server id, name and level before the
        // user-info refresh below, which follows the same flag and check steps as showBulletin.
        LoginTracker.getInstance().trackPlayerInfo(current.getUid(), current.getUsername(), serverId, playerName, roleLevel);
        requestUserInfo(context, new Callback<ObjectBean<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
                if (response.isSuccessful()) {
                    UserInfo current = getUserInfo();
                    ObjectBean<UserInfoBean> bean = response.body();
                    if (bean.getRet() == 0) {
                        current.setPhone(bean.data.getPhone());
                        current.setPhoneStatus(bean.data.getPhoneStatus());
                        current.setIdCard(bean.data.getIdCard());
                        UserInfoManager.getInstance().saveUserInfo(current);
                        if (Util.isOpenLoginFCM(context)) {
                            if (checkActive(context, 0)) {
                                checkVerified(context, true);
                            }
                        }
                    } else {
                        mLog.warn(bean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });
    }

    /**
     * 检查用户是否完成绑定手机
     */
    public final void checkSafety(final Context context, UserInfo current) {
        // Activation takes priority: an unactivated account gets the activation tip, an activated
        // account with no bound phone gets the bind-phone tip, and any other account returns with
        // no dialog.
        String tips = null;
        if (current.isNotActivated()) {
            tips = context.getString(R.string.sdk7477_tips_active_account);
        } else if (!current.isPhoneBound()) {
            tips = context.getString(R.string.sdk7477_tips_bind_phone);
        } else {
            return;
        }
        // The dialog appears only when Util.safetyTipValid returns false, and the timestamp is
        // rewritten right after it is shown.
        boolean valid = Util.safetyTipValid(context);
        if (!valid) {
            CommonDialog checkSafetyDialog = new CommonDialog(context);
            checkSafetyDialog.setTitle(context.getString(R.string.sdk7477_tips));
            checkSafetyDialog.setMessage(tips);
            checkSafetyDialog.setPositiveListener(new PositiveListener() {
                @Override
                public void onPositiveListener(DialogInterface dialog, boolean checked) {
                    if (context instanceof Activity) {
                        FragmentFactory.newSafetyFragment((Activity) context);
                    } else {
                        FragmentFactory.newSafetyFragment(context);
                    }
                }
            });
            // Cancelling does nothing further.
            checkSafetyDialog.setNegativeListener(new NegativeListener() {
                @Override
                public void onNegativeListener(DialogInterface dialog) {
                }
            });
            checkSafetyDialog.show();
            SpUtil.put(context, "7477_tsSafetyTips", System.currentTimeMillis());
        }
    }

    public void checkUpdate(final Activity activity) {
        // The double-click check runs before the null check, so a repeated tap with a null
        // activity returns instead of throwing.
        if (Util.isFastDoubleClick()){
            return;
        }
        if (activity == null) {
            throw new IllegalArgumentException("activity is null in checkUpdate Method");
        }
        Map<String, String> param = new HashMap<>();
        param.put("appid", getAppId(activity));
        param.put("ts", String.valueOf(System.currentTimeMillis()));
        // versionCode and type are sent, but only appid and ts are passed as keys for the
        // signature.
        param.put("versionCode", String.valueOf(Util.getVersionCode(activity)));
        param.put("type", "1");
        String[] keys = {"appid", "ts"};
        String sign = Util.getSign(param, getAppKey(activity), keys);
        param.put("sign", sign);
        RetrofitUtils.getInstance().getHttpServer().getUpgradeInfo(param).enqueue(new Callback<ObjectBean<UpdateBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<UpdateBean>> call, Response<ObjectBean<UpdateBean>> response) {
                // A null body returns quietly; the response status code is not checked.
                ObjectBean<UpdateBean> bean = response.body();
                if (bean == null) {
                    return;
                }
                // Result code 0 opens UpdateDialog with the download path, and any exception while
                // building or showing it is printed; 26 means the version is already the newest,
                // and any other code is only logged.
                if (bean.getRet() == 0) {
                    try {
                        String downloadPath = ApiManager.getInstance().getDownloadPath();
                        UpdateDialog dialog = new UpdateDialog(activity, downloadPath, bean.data);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (bean.getRet() == 26) {
                    // 已是最新版本
                    CommonDialog smallDialog = new CommonDialog(activity);
                    smallDialog.setTitle(activity.getString(R.string.sdk7477_title_update));
                    smallDialog.setMessage(activity.getString(R.string.sdk7477_update_newest));
                    smallDialog.setPositiveListener(new PositiveListener() {
                        @Override
                        public void onPositiveListener(DialogInterface dialog, boolean checked) {
                        }
                    });
                    smallDialog.show();
                } else {
                    mLog.warn(bean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UpdateBean>> call, Throwable t) {
                mLog.error(t.getMessage());
                // A network failure is also shown to the user as a toast.
                ToastUtil.show(activity, t.getMessage());
            }
        });
    }

    /**
     * 打开退出对话框
     *
     * @param context  上下文
     * @param callback 回调接口
     */
    public void exitApp(Context context, CallbackListener<String> callback) {
        if (Util.isFastDoubleClick()){
            return;
        }
        // Both context and callback are required, and either null throws NullPointerException.
        if (context == null) {
            throw new NullPointerException("context is null in openExitDialog Method");
        }

        if (callback == null) {
            throw new NullPointerException("callbackListener is null in openExitDialog Method");
        }

        mExitAppListener = callback;
        // The floating icon is hidden synchronously before the exit screen is posted.
        hideFloatingView(context);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentFactory.newExitFragment(context);
            }
        });
    }

    /**
     * 登出的回调接口
     */
    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    /**
     * 登出
     *
     * @param context 上下文
     */
    public void logout(Context context) {
        // Logout uses its own 500 ms debounce, separate from Util.isFastDoubleClick.
        if (isFastDoubleClickForLogout()){
            return;
        }
        if (context == null) {
            throw new NullPointerException("context is null in logout Method");
        }

        // When not logged in, onLogoutError is reported. Otherwise the logout is tracked while the
        // current user is still readable, then the icon is hidden, Util.logout runs, and finally
        // success is reported.
        if (!Util.isLogined(context)) {
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutError(context.getString(R.string.sdk7477_not_login));
            }
        } else {
            UserInfo current = getUserInfo();
            LoginTracker.getInstance().trackLogout(current.getUid(), current.getUsername());
            hideFloatingView(context);
            Util.logout(context);
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutSuccess();
            }
        }
    }

    /**
     * 设置登录成功后是否显示悬浮图标
     *
     * @param isShow 是否显示悬浮图标
     */
    public void setShow7477IconAfterLogined(boolean isShow) {
        // Takes effect on the next resume or pause.
        mShow7477IconAfterLogined = isShow;
    }

    /**
     * True when the previous accepted call was less than 500 ms ago; the timestamp moves only on
     * accepted calls. Example: accepted at t=1000, a call at 1300 is rejected with the stamp left
     * at 1000, and a call at 1600 (600 ms later) is accepted. A zero or negative gap also counts
     * as accepted.
     */
    private static boolean isFastDoubleClickForLogout() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTimeForLogOut;
        boolean isFastDoubleClick = (0 < timeD) && (timeD < 500);
        if (!isFastDoubleClick) {
            lastClickTimeForLogOut = time;
        }
        return isFastDoubleClick;
    }

    public void runOnUiThread(Runnable runnable) {
        // Always posts, even on the main thread, so the runnable runs later rather than inline.
        mHandler.post(runnable);
    }

    private static void throwIfNotOnMainThread(String callerName) {
        // Compares the calling thread's looper with the main looper; a thread without a looper
        // also fails.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(callerName + " must be invoked from the main thread.");
        }
    }

    private void showFloatingView(final Activity activity) {
        mLog.debug(this);
        synchronized (LOCK) {
            // With no wrapper yet, creation is scheduled 1200 ms later through a Handler on the
            // calling thread's looper. The runnable builds the FloatView, wraps it through
            // getContentView (which sets mFloatingDraggedView) and adds it full-size to the
            // activity content. Once the wrapper exists, later calls just show it.
            if (mFloatingDraggedView == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFloatView = new FloatView(activity);
                        activity.addContentView(getContentView(activity, mFloatView), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                }, 1200);
            } else {
                mFloatingDraggedView.showFloatingView();
            }
        }
    }

    private void hideFloatingView(Context context) {
        mLog.debug(this);
        synchronized (LOCK) {
            // Without a wrapper, the bare FloatView is hidden only if it exists and is attached to
            // a parent; otherwise the wrapper hides itself.
            if (mFloatingDraggedView == null) {
                if (mFloatView != null && mFloatView.getParent() != null) {
                    mFloatView.hide();
                }
            } else {
                mFloatingDraggedView.hideFloatingView();
            }
        }
    }

    private void destroyFloatView(Context activity) {
        mLog.debug(this);
        // Tears down only when the view belongs to the activity being destroyed, so destroying
        // another activity leaves the icon alone; both references are cleared so the next show
        // rebuilds them.
        if (mFloatView != null && activity == mFloatView.getContext()) {
            mFloatView.destroy();
            mFloatView = null;
            mFloatingDraggedView = null;
        }
    }

    public boolean isFloatingDraggedView() {
        // Returns true when no wrapper exists.
        return mFloatingDraggedView == null;
    }

    /**
     * Each getContentView overload creates a new FloatingDraggedView, replaces the field with it
     * and adds the view, full-size or with the given params. This one inflates the layout with no
     * parent first.
     */
    private View getContentView(Context activity, @LayoutRes int resourceId) {
        View view = LayoutInflater.from(activity).inflate(resourceId, null);
        mFloatingDraggedView = new FloatingDraggedView(activity);
        mFloatingDraggedView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mFloatingDraggedView;
    }

    private View getContentView(Context activity, View view) {
        mFloatingDraggedView = new FloatingDraggedView(activity);
        mFloatingDraggedView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mFloatingDraggedView;
    }

    private View getContentView(Context activity, View view, FrameLayout.LayoutParams params) {
        mFloatingDraggedView = new FloatingDraggedView(activity);
        mFloatingDraggedView.addView(view, params);
        return mFloatingDraggedView;
    }

    /**
     * activity::onResume
     */
    public void resume(Activity context) {
        mLog.debug(context);
        if (context == null) {
            throw new IllegalArgumentException("context is null in resume Method");
        }
        throwIfNotOnMainThread("SDK7477.resume()");
        // The icon is shown only when logged in and the show flag is set, while
        // LoginTracker.onResume runs on every call.
        if (Util.isLogined() && mShow7477IconAfterLogined) {
            showFloatingView(context);
        }
        LoginTracker.getInstance().onResume(context);
    }

    /**
     * activity::onPause
     */
    public void pause(Activity context) {
        mLog.debug(context);
        if (context == null) {
            throw new IllegalArgumentException("context is null in pause Method");
        }
        throwIfNotOnMainThread("SDK7477 pause()");
        // The icon is hidden under the same login and flag conditions, and LoginTracker.onPause
        // always runs.
        if (Util.isLogined(context) && mShow7477IconAfterLogined) {
            hideFloatingView(context);
        }
        LoginTracker.getInstance().onPause(context);
    }

    public void destroy(Activity context) {
        mLog.debug(context);
        if (context == null) {
            throw new IllegalArgumentException("activity is null in destroy Method");
        }
        // The floating view is destroyed first; a destroy event is then tracked only when this
        // activity is the task root and a user record exists.
        destroyFloatView(context);
        UserInfo current = getUserInfo();
        if (context.isTaskRoot() && null != current) {
            LoginTracker.getInstance().trackDestroy(context, current.getUid(), current.getUsername());
        }
    }
}
