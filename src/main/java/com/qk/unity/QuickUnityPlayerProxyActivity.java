/*
 * Bridges a Unity game to the QuickGameManager SDK and to several analytics and sharing libraries,
 * and sends their results back to Unity as string messages. Unity calls the public request methods
 * directly. Calls that open SDK screens post a Message to mHandler, and handleMessage then runs
 * them on the activity's main thread. Results travel through callUnityFunc to the GameObject named
 * by gameObjectName, and are dropped while that name is unset, except the init result, which is
 * held until setUnityGameObjectName runs. Lifecycle callbacks forward to the SDK, so onCreate must
 * run before doInit and the other calls that use sdk.
 */
package com.qk.unity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnAdidReadListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.qk.plugin.customservice.utils.ParamUtils;
import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.SDKConfig;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserBindInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.bean.StoreSku;
import com.quickgame.android.sdk.firebase.HWFirebaseManager;
import com.quickgame.android.sdk.listener.CallBackListener;
import com.quickgame.android.sdk.listener.GooglePreRegisterListener;
import com.quickgame.android.sdk.listener.LoginEventTraceListener;
import com.quickgame.android.sdk.listener.QueryStoreSkuListener;
import com.quickgame.android.sdk.model.QGUserHolder;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickUnityPlayerProxyActivity extends UnityPlayerActivity implements Handler.Callback {

    private static final String TAG = "QGUnityProxyImp";

    /**
     * Message codes used as msg.what and dispatched by the switch in handleMessage; each code in
     * this set must stay distinct, or two requests would run the same branch.
     */
    private static final int MSG_LOGIN = 1;
    private static final int MSG_LOGOUT = 2;
    private static final int MSG_PAY = 3;
    private static final int MSG_ROLEINFO = 4;
    private static final int MSG_SHARE = 5;
    private static final int MSG_USERCENTER = 6;
    private static final int MSG_USER_REMOVE = 7;
    private static final int MSG_USER_REMOVE_NOUI = 8;
    // 201.share  202.image  203.show float  204.hide float
    private static final int MSG_SHARE_URL = 201;
    private static final int MSG_SHARE_IMG = 202;
    private static final int MSG_SHOW_FLOAT = 203;
    private static final int MSG_CLOSE_FLOAT = 204;

    /**
     * 205 carries one file path, 206 a comma-separated list of paths, 207 a video path and 208 a
     * path for Instagram, all as msg.obj strings.
     */
    private static final int MSG_SHARE_TIKTOK = 205;
    private static final int MSG_SHARE_TIKTOK2 = 206;
    private static final int MSG_SHARE_TIKTOK3 = 207;
    private static final int MSG_SHARE_INS = 208;

    /**
     * Carries the user name as msg.obj to sdk.bindUser; the outcome comes back through
     * BindUnbindUserCallback.
     */
    private static final int MSG_BIND_USER = 209;

    /**
     * Login variants; in handleMessage the 104 branch only logs and makes no SDK call.
     */
    private static final int MSG_FREE_LOGIN = 101;
    private static final int MSG_GOOGLE_LOGIN = 102;
    private static final int MSG_FACEBOOK_LOGIN = 103;
    private static final int MSG_APPLE_LOGIN = 104;

    // 301, 转到chat activity(qk custom service)
    // 302, open google review
    private static final int MSG_GO_CHAT = 301;
    private static final int MSG_GOOGLE_REVIEW = 302;

    /**
     * Set in onCreate; when false, requestCustomInit and requestGoChatActivity return at once
     * without touching the custom service classes.
     */
    private boolean haveCustomServiceSDK;

    /**
     * Values for initState, which holds an init result that arrived before Unity supplied its
     * GameObject name.
     */
    private static final int INIT_DEFAULT = 0;
    private static final int INIT_FAILED = -1;
    private static final int INIT_SUCCESS = 1;

    /**
     * Target of every UnitySendMessage; while it is null or empty, callUnityFunc discards every
     * message.
     */
    private String gameObjectName;
    /**
     * Static so Unity can set them before any instance exists; doInit reads them once, so they
     * must be set before doInit, and nothing here resets them to false.
     */
    private static boolean showLoginServicesAndPrivacyPolicy;
    private static boolean showServicesAndPrivacyPolicy;

    /**
     * Written only inside blocks locked on this activity, by onInitFinished and
     * setUnityGameObjectName, and reset to INIT_DEFAULT once replayed.
     */
    private int initState = INIT_DEFAULT; // 0 default, -1 failed, 1 success
    /**
     * Failure text kept with INIT_FAILED and sent in the replayed onInitFailed payload.
     */
    private String mInitMsg = "";

    /**
     * The same instance is registered in onCreate and passed again to each sdk.pay call in
     * handleMessage.
     */
    private SamplePaymentCallback paymentCallback;
    private QGUserData mUserData = null;

    private QuickGameManager sdk;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity, the
     * main thread; posting to it moves SDK calls from whatever thread Unity called on onto that
     * thread.
     */
    Handler mHandler = new Handler(this);

    /**
     * Holds the client from the latest requestInstallReferrer call; each call replaces it.
     */
    InstallReferrerClient referrerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // The lifecycle forwards below use sdk without a null check, so it must be assigned here
        // before any of them can run.
        sdk = QuickGameManager.getInstance();
        sdk.onCreate(this);
        // Registers the login trace listener before doInit starts the SDK, so login flow events
        // are reported from the start.
        sdkConfig();

        try {
            // Set to true before the call, so it stays true unless setCustomerServiceCallback
            // throws an Exception.
            haveCustomServiceSDK = true;
            sdk.setCustomerServiceCallback(new QuickGameManager.CustomerServiceCallback() {
                @Override
                public void onCustomerServiceClicked() {
                    // The user center is closed before Unity is told, so the game's own service
                    // screen is not left behind the SDK screen.
                    sdk.closeUserCenter();
                    callUnityFunc("CustomerServiceClicked", "");
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "haveCustomService" + " " + haveCustomServiceSDK);
            haveCustomServiceSDK = false;
        }

        // set pay callback
        paymentCallback = new SamplePaymentCallback();
        sdk.setPaymentCallback(paymentCallback);
        // On registration success, uid and userName are sent to Unity's onRegisterCallbackImpl as
        // a JSON object.
        sdk.setRegisterCallback(new QuickGameManager.RegisterCallback() {
            @Override
            public void succeed(String uid, String userName) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", uid);
                    jsonObject.put("userName", userName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callUnityFunc("onRegisterCallbackImpl", jsonObject.toString());
            }
        });
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        sdk.onStart(this);
        // call UnityPlayerActivity.onStart()
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // Like onStart, each lifecycle forward here calls the SDK before the Unity superclass.
        sdk.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
        // The SDK sees the permission result first; super still receives it unchanged.
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Every result goes to the SDK and then to super, with no filtering by requestCode here.
        sdk.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 可根据自己的实际需要进行设置
     */
    private void sdkConfig() {
        /*
        LoginEvent登录流程消息回调，用于监听用户登录流程中的事件，便于优化用户登录体验。
        */
        sdk.setLoginEventTraceListener(new LoginEventTraceListener() {
            // A null msg becomes the text "null" through the "" + concatenation; if a put fails,
            // the exception is ignored and the partial object is still sent.
            @Override
            public void onEvent(LoginEvent event, String msg) {
                Log.d(TAG, "LoginEventTrace=" + event.name());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", "" + event.name());
                    jsonObject.put("msg", "" + msg);
                } catch (Exception exception) {
                }
                callUnityFunc("callLoginTraceEventToGame", jsonObject.toString());
            }
        });
    }

    /**
     * Unity calls this to start the SDK; the order is pre-register listener, SDKConfig, product
     * code, init, then bind callback, and the init outcome arrives later in
     * SampleSDKCallback.onInitFinished.
     */
    public void doInit() {
        Log.d(TAG, "doInit");
        // Fetches the singleton if doInit runs while sdk is still unset.
        if (sdk == null) {
            sdk = QuickGameManager.getInstance();
        }

        sdk.setGooglePreRegisterListener(new GooglePreRegisterListener() {
            @Override
            public void onCheckSuccess() {
                callUnityFunc("onCheckPreRegisterSuccess", "");
            }
        });

        SDKConfig.Builder builder = new SDKConfig.Builder();
        // The metadata is read once for the test and again for the value; when it is absent or
        // empty the builder keeps its default purchase event setting.
        if (!TextUtils.isEmpty(SDKUtils.getMetaData(this, "AF_Purchase_MORE"))) {
            // 自定义的AppsFlyer purchase信息,用于多支付渠道上报
            builder.setMoreAppsFlyerPurchaseEvent(SDKUtils.getMetaData(this, "AF_Purchase_MORE"));
        }
        // Reads the static flags set through showServicesAndPrivacyPolicy and
        // showLoginServicesAndPrivacyPolicy; calls made after this point do not change the built
        // config.
        if (showServicesAndPrivacyPolicy) {
            // 显示Services&PrivacyPolicy
            builder.showServicesAndPrivacyPolicy();
        }
        if (showLoginServicesAndPrivacyPolicy) {
            // 显示LoginServicesAndPrivacyPolicy
            builder.showLoginServicesAndPrivacyPolicy();
        }
        sdk.setSdkConfig(builder.build());

        SampleSDKCallback sdkCallback = new SampleSDKCallback();
        // The product code is the QKproductCode metadata with its first two characters dropped:
        // "ab1234" yields "1234". A missing key makes getMeta return null and a missing metadata
        // bundle makes it return "1"; substring then throws, the exception is caught and
        // productCode stays "".
        String productCode = "";
        try {
            String prefixValue = getMeta(this, "QKproductCode");
            Log.d(TAG, "QKproductCode=" + prefixValue);
            productCode = prefixValue.substring(2);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "get ProductCode exception: " + e.getMessage());
        }
        Log.d(TAG, "productCode=" + productCode);

        if (TextUtils.isEmpty(SDKUtils.getMetaData(this, "DEV_KEY"))) {
            sdk.init(this, productCode, sdkCallback);
        } else {
            sdk.init(this, productCode, sdkCallback);
        }
        // The bind callback is registered after init is requested; bind results reach Unity
        // through onBindSuccess or onBindFailed.
        sdk.setUserBindCallback(new BindUnbindUserCallback());
    }

    /**
     * Only posts MSG_LOGIN; the login itself starts on the main thread and its result reaches
     * Unity through SampleSDKCallback.onLoginFinished.
     */
    public void requestLogin() {
        Log.d(TAG, "requestLogin");
        mHandler.sendEmptyMessage(MSG_LOGIN);
    }


    public void requestFreeLogin() {
        Log.d(TAG, "requestFreeLogin");
        mHandler.sendEmptyMessage(MSG_FREE_LOGIN);
    }

    public void requestGoogleLogin() {
        Log.d(TAG, "requestGoogleLogin");
        mHandler.sendEmptyMessage(MSG_GOOGLE_LOGIN);
    }

    public void requestFacebookLogin() {
        Log.d(TAG, "requestFacebookLogin");
        mHandler.sendEmptyMessage(MSG_FACEBOOK_LOGIN);
    }

    public void requestAppleLogin() {
        Log.d(TAG, "requestAppleLogin");
        mHandler.sendEmptyMessage(MSG_APPLE_LOGIN);
    }

    public void requestLogout() {
        Log.d(TAG, "requestLogout");
        mHandler.sendEmptyMessage(MSG_LOGOUT);
    }

    /**
     * requestUserTrash and requestUserTrashNoUI post different codes that call sdk.UserTrash and
     * sdk.UserTrashNoUI respectively.
     */
    public void requestUserTrash() {
        Log.d(TAG, "requestUserTrash");
        mHandler.sendEmptyMessage(MSG_USER_REMOVE);
    }

    public void requestUserTrashNoUI() {
        Log.d(TAG, "requestUserTrashNoUI");
        mHandler.sendEmptyMessage(MSG_USER_REMOVE_NOUI);
    }

    /**
     * Both ids travel in a HashMap whose keys must match the ones read by the MSG_SHARE branch of
     * handleMessage.
     */
    public void requestShare(String serverId, String roleId) {
        Log.d(TAG, "requestShare 1");
        Message msg = mHandler.obtainMessage(MSG_SHARE);
        HashMap<String, String> params = new HashMap<>();
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        msg.obj = params;
        msg.sendToTarget();
    }

    /**
     * Only urlStr travels in the message; the share outcome comes back through
     * FacebookShareCallback as onShareSuccess, onShareCancel or onShareFailed.
     */
    public void requestShareUrl(String urlStr, String text) {
        Log.d(TAG, "requestShareUrl");
        Message msg = mHandler.obtainMessage(MSG_SHARE_URL);
        msg.obj = urlStr;
        msg.sendToTarget();
    }

    /**
     * Decodes the image on the calling thread and posts only the Bitmap. The path is first read as
     * a Uri through ImageDecoder on API 28 and above, otherwise through MediaStore. If that route
     * throws IOException, the same string is tried as a filesystem path.
     */
    public void requestShareImg(String filePath, String text) {
        Log.d(TAG, "requestShareImg " + filePath);
        Uri uri = Uri.parse(filePath);
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uri);
                bitmap = ImageDecoder.decodeBitmap(source);
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            }
        } catch (IOException e) {
            File file = new File(filePath);
            // When the Uri route failed and no file exists at the path, the request ends here with
            // a log line and no Unity callback.
            if (!file.exists()) {
                Log.w(TAG, "requestShareImg IOException " + e.getMessage());
                return;
            } else {
                bitmap = BitmapFactory.decodeFile(filePath);
            }
        }
        // decodeFile returns null for a file it cannot decode, so this check also ends the request
        // quietly, with nothing posted to the handler.
        if (bitmap == null) {
            Log.w(TAG, "requestShareImg error: file not exist");
            return;
        }
        Message msg = mHandler.obtainMessage(MSG_SHARE_IMG);
        msg.obj = bitmap;
        msg.sendToTarget();
    }

    public void requestUserCenter() {
        Log.d(TAG, "requestUserCenter");
        mHandler.sendEmptyMessage(MSG_USERCENTER);
    }

    public void requestShowFloat() {
        Log.d(TAG, "requestShowFloat");
        // Returns without posting while sdk is unset; after onCreate it is always set.
        if (sdk == null) {
            return;
        }
        mHandler.sendEmptyMessage(MSG_SHOW_FLOAT);
    }

    public void requestCloseFloat() {
        Log.d(TAG, "requestCloseFloat");
        if (sdk == null) {
            return;
        }
        mHandler.sendEmptyMessage(MSG_CLOSE_FLOAT);
    }

    /**
     * Returns "" when no user is logged in, otherwise the uid of the current user.
     */
    public String getUserId_2() {
        Log.d(TAG, "getUserId");
        if (QuickGameManager.getInstance().getUser() == null) {
            return "";
        }
        return QuickGameManager.getInstance().getUser().getUid();
    }

    public String getChannelId() {
        Log.d(TAG, "getChannelId");
        return QuickGameManager.getInstance().getChannelId();
    }

    /**
     * Returns false when no user is logged in.
     */
    public boolean isUserGuest() {
        Log.d(TAG, "getUserId");
        if (QuickGameManager.getInstance().getUser() == null) {
            return false;
        }
        return QuickGameManager.getInstance().getUser().isGuest();
    }

    public String requestGetDeviceId() {
        Log.d(TAG, "requestGetDeviceId");
        return QuickGameManager.getInstance().getDeviceId(this);
    }

    public boolean requestCheckLoginValid() {
        Log.d(TAG, "requestCheckLoginValid");
        return QuickGameManager.getInstance().checkLoginValid();
    }

    /**
     * Builds the order and role on the calling thread and posts both to handleMessage.
     * Double.parseDouble throws for a null or non-numeric amount ("0.99" gives 0.99), so nothing
     * is posted and no pay callback fires. Empty extrasParams or notifyUrl are left unset, and an
     * empty skuType becomes "inapp".
     */
    public void requestPay(String orderSubject, String productOrderId, String extrasParams, String amount, String goodsId, String skuType, String currency, String notifyUrl, String roleId, String roleLevel, String roleName, String serverName, String vipLevel) {
        Log.d(TAG, "requestPay");
        QGOrderInfo orderInfo = new QGOrderInfo();
        orderInfo.setOrderSubject(orderSubject);
        orderInfo.setProductOrderId(productOrderId);
        orderInfo.setAmount(Double.parseDouble(amount));
        orderInfo.setSuggestCurrency(currency);
        orderInfo.setGoodsId(goodsId);
        if (!TextUtils.isEmpty(extrasParams)) {
            orderInfo.setExtrasParams(extrasParams);
        }
        if (!TextUtils.isEmpty(notifyUrl)) {
            orderInfo.setCallbackURL(notifyUrl);
        }
        if (TextUtils.isEmpty(skuType)) {
            orderInfo.setSkuType("inapp");
        } else {
            orderInfo.setSkuType(skuType);
        }

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setRoleName(roleName);
        roleInfo.setServerName(serverName);
        roleInfo.setVipLevel(vipLevel);

        // The map keys "orderInfo" and "roleInfo" must match the lookups and casts in the MSG_PAY
        // branch.
        Message msg = mHandler.obtainMessage(MSG_PAY);
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderInfo", orderInfo);
        params.put("roleInfo", roleInfo);
        msg.obj = params;
        msg.sendToTarget();
    }

    /**
     * Role details, including serverId, are submitted through sdk.submitRoleInfo on the main
     * thread.
     */
    public void requestUpdateRole(String serverName, String serverId, String name, String roleId, String vipLevel, String level) {
        Log.d(TAG, "requestUpdateRole");
        QGRoleInfo info = new QGRoleInfo();
        info.setRoleId(roleId);
        info.setRoleLevel(level);
        info.setRoleName(name);
        info.setServerName(serverName);
        info.setVipLevel(vipLevel);
        info.setServerId(serverId);
        Message msg = mHandler.obtainMessage(MSG_ROLEINFO);
        msg.arg1 = 0;
        msg.obj = info;
        msg.sendToTarget();
    }

    /**
     * Unlike the posted requests, the event methods from here on call the SDK on the calling
     * thread; params is a JSON string that SDKUtils turns into a Bundle.
     */
    public void requestFacebookEvent(String name, double valueToSum, String params) {
        Log.d(TAG, "facebook report:" + name + "," + valueToSum + "," + params);
        sdk.logEvent(name, valueToSum, SDKUtils.jsonStr2Bundle(params));
    }

    public void requestFacebookInitiatedCheckout(String amount, String currency, String contentData, int contentId, boolean hasProductId, String contentType, double valueToSum) {
        Log.d(TAG, "facebook requestFacebookInitiatedCheckout report  :" + currency + "," + contentType + "," + valueToSum);
        sdk.logInitiateCheckoutEvent(amount, currency, contentData, contentId, hasProductId, contentType, valueToSum);
    }

    public void requestFacebookPurchase(double valueToSum, String currency, String params) {
        Log.d(TAG, "facebook purchase report:" + valueToSum + "," + currency + "," + params);
        sdk.logFbPurchase(valueToSum, currency, SDKUtils.jsonStr2Bundle(params));
    }

    /**
     * The JSON params string is turned into a Map for the AppsFlyer event.
     */
    public void requestAppsFlyerEvent(String name, String params) {
        Log.d(TAG, "af report:" + name + "," + params);
        sdk.appsFlyerEvent(name, SDKUtils.jsonStr2Map(params));
    }

    public void requestAdjustEvent(String eventToken) {
        Log.d(TAG, "adj report:" + eventToken);
        sdk.trackAdjustEvent(eventToken);
    }

    /**
     * The overloads differ by argument count: token only, token with params, and the pay forms
     * that add transactionId, revenue and currency.
     */
    public void requestAdjustEvent(String eventToken, String params) {
        Log.d(TAG, "adj report:" + eventToken);
        sdk.trackAdjustEvent(eventToken, SDKUtils.jsonStr2StringMap(params));
    }

    public void requestShareToTikTok(String localPath) {
        Log.d(TAG, "requestShareToTikTok:" + localPath);
        Message msg = mHandler.obtainMessage(MSG_SHARE_TIKTOK);
        msg.obj = localPath;
        msg.sendToTarget();
    }

    public void requestShareToTikTok2(String localPaths) {
        Log.d(TAG, "requestShareToTikTok2:" + localPaths);
        Message msg = mHandler.obtainMessage(MSG_SHARE_TIKTOK2);
        msg.obj = localPaths;
        msg.sendToTarget();
    }

    public void requestShareToTikTokVideo(String videoPath) {
        Log.d(TAG, "requestShareToTikTokVideo:" + videoPath);
        Message msg = mHandler.obtainMessage(MSG_SHARE_TIKTOK3);
        msg.obj = videoPath;
        msg.sendToTarget();
    }

    public void requestShareToIns(String localPath) {
        Log.d(TAG, "requestShareToIns:" + localPath);
        Message msg = mHandler.obtainMessage(MSG_SHARE_INS);
        msg.obj = localPath;
        msg.sendToTarget();
    }

    public void requestBindUser(String userName) {

        Log.d(TAG, "requestBindUser:" + userName);
        Message msg = mHandler.obtainMessage(MSG_BIND_USER);
        msg.obj = userName;
        msg.sendToTarget();
    }


    public void requestAdjustEvent(String eventToken, String transactionId, String revenue, String currency) {
        Log.d(TAG, "adj report pay event:" + eventToken);
        // revenue must parse as a double; a non-numeric string throws before the SDK is called.
        sdk.trackAdjustEvent(eventToken, transactionId, Double.parseDouble(revenue), currency);
    }

    public void requestAdjustEvent(String eventToken, String transactionId, String revenue, String currency, String params) {
        Log.d(TAG, "adj report pay event:" + eventToken);
        sdk.trackAdjustEvent(eventToken, transactionId, Double.parseDouble(revenue), currency, SDKUtils.jsonStr2StringMap(params));
    }

    public void requestAdjustAdRevenue(String source, String revenue, String ccy, int impressions, String id, String unit, String placement, String params) {
        Log.d(TAG, "adj report AdRevenue:" + source);
        Log.d(TAG, "adj report impressionsCount:" + impressions);
        Log.d(TAG, "adj report adRevenuePlacement:" + placement);
        Log.d(TAG, "adj report callbackParams:" + params);
        // revenue is parsed as a double and params becomes a string map; a bad revenue string
        // throws NumberFormatException to the caller.
        sdk.trackAdjustAdRevenue(source
                , Double.parseDouble(revenue)
                , ccy
                , impressions
                , id
                , unit
                , placement
                , SDKUtils.jsonStr2StringMap(params));
    }

    public void requestFirebaseEvent(String name, String params) {
        Log.d(TAG, "firebase report:" + name + "," + params);
        // Goes straight to HWFirebaseManager rather than through sdk.
        HWFirebaseManager.getInstance().logCustomEvent(name, SDKUtils.jsonStr2Bundle(params));
    }


    /**
     * Reports through onQueryGoogleSkuResultImpl: "" for empty input or an empty or null result,
     * otherwise a JSON array holding each sku.getJson() value.
     */
    public void requestQueryGoogleSku(String productIds) {
        Log.d(TAG, "requestQueryGoogleSkuDetail " + productIds);
        if (TextUtils.isEmpty(productIds)) {
            callUnityFunc("onQueryGoogleSkuResultImpl", "");
            return;
        }
        // split does not trim, so "a, b" gives "a" and " b"; the caller must send ids without
        // spaces around the commas.
        List<String> skuList = Arrays.asList(productIds.split(","));
        sdk.queryStoreSku(this, skuList, new QueryStoreSkuListener() {
            @Override
            public void onResult(List<StoreSku> skuList) {
                if (skuList != null && !skuList.isEmpty()) {
                    JSONArray jsonArray = new JSONArray();
                    for (StoreSku sku : skuList) {
                        jsonArray.put(sku.getJson());
                    }
                    callUnityFunc("onQueryGoogleSkuResultImpl", jsonArray.toString());
                } else {
                    callUnityFunc("onQueryGoogleSkuResultImpl", "");
                }
            }
        });
    }

    public String requestAppsFlyerId() {
        return sdk.getAppsFlyerId(this);
    }

    public String requestCountryInfo() {
        // The country info map is serialized into a JSON object string.
        return new JSONObject(sdk.getCountryInfo()).toString();
    }

    /**
     * An empty property string sends an empty JSON object. If parsing throws, for example on
     * "{bad", or the tracking call itself throws, the event is sent again with null properties.
     */
    public void requestTapDBTrackEvent(String eventName, String eventProperties) {
        Log.d(TAG, "requestTapDBTrackEvent " + eventName + " / " + eventProperties);
        try {
            JSONObject properties = new JSONObject();
            if (!TextUtils.isEmpty(eventProperties)) {
                properties = new JSONObject(eventProperties);
            }
            sdk.tapDBTrackEvent(eventName, properties);
        } catch (Exception exception) {
            sdk.tapDBTrackEvent(eventName, null);
        }
    }

    /**
     * Any exception, including a parse failure of properties, is logged and the SDK call is
     * skipped.
     */
    public void requestTapDBRegisterStaticProperties(String properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            sdk.tapDBRegisterStaticProperties(jsonObject);
        } catch (Exception exception) {
            Log.w(TAG, "requestTapDBRegisterStaticProperties " + exception.getMessage());
        }
    }

    public void requestTapDBUnregisterStaticProperty(String propertyId) {
        sdk.tapDBUnregisterStaticProperty(propertyId);
    }

    public void requestTapDBClearStaticProperties() {
        sdk.tapDBClearStaticProperties();
    }

    /**
     * The same parse-then-call pattern holds for each TapDB device and user method: a string that
     * does not parse means the SDK is not called.
     */
    public void requestTapDBDeviceUpdate(String properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            sdk.tapDBDeviceUpdate(jsonObject);
        } catch (Exception exception) {
            Log.w(TAG, "tapDBDeviceUpdate " + exception.getMessage());
        }
    }

    public void requestTapDBDeviceInitialize(String properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            sdk.tapDBDeviceInitialize(jsonObject);
        } catch (Exception exception) {
            Log.w(TAG, "tapDBDeviceInitialize " + exception.getMessage());
        }
    }

    public void requestTapDBDeviceAdd(String properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            sdk.tapDBDeviceAdd(jsonObject);
        } catch (Exception exception) {
            Log.w(TAG, "tapDBDeviceAdd " + exception.getMessage());
        }
    }

    public void requestTapDBUserUpdate(String properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            sdk.tapDBUserUpdate(jsonObject);
        } catch (Exception exception) {
            Log.w(TAG, "tapDBUserUpdate " + exception.getMessage());
        }
    }

    /**
     * Runs on the UI thread through runOnUiThread rather than mHandler; sdkOrderId is final so the
     * Runnable can capture it.
     */
    public void requestSingleGameOrderFinish(final String sdkOrderId) {
        Log.d(TAG, "singleGameOrderFinish:" + sdkOrderId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.singleGameOrderFinish(sdkOrderId);
            }
        });
    }

    public void requestTapDBUserInitialize(String properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            sdk.tapDBUserInitialize(jsonObject);
        } catch (Exception exception) {
            Log.w(TAG, "tapDBUserInitialize " + exception.getMessage());
        }
    }

    /**
     * Stores the custom service profile for later chat sessions. The session id comes from
     * ParamUtils, the main color is fixed to black and the platform to "android". Returns early
     * when onCreate found no custom service support.
     */
    public void requestCustomInit(String appId, String uid, String username, String nickNameId, String nickName, String nickNameNote, String vipLevel, String channelCode, String deviceName, String title) {
        if (!haveCustomServiceSDK) {
            Log.d(TAG, "not found custom service sdk");
            return;
        }
        Log.d(TAG, "requestCustomInit");
        CustomServiceBean bean = new CustomServiceBean();
        bean.setUid(uid);
        bean.setUsername(username);
        bean.setNickNameId(nickNameId);
        bean.setNickName(nickName);
        bean.setNickNameNote(nickNameNote);
        bean.setVipLevel(vipLevel);
        bean.setSessionId(ParamUtils.getSessionID());
        bean.setChannelCode(channelCode);
        bean.setDeviceName(deviceName);
        bean.setMainColor(Color.BLACK);
        bean.setTitle(title);
        bean.setPlatform("android");
        bean.setAppId(appId);
        QKCustomService.getInstance().setCustomServiceBean(bean);
    }

    /**
     * Posts MSG_GO_CHAT, so the chat screen opens on the main thread; requestCustomInit is
     * expected to have stored the profile first.
     */
    public void requestGoChatActivity() {
        if (!haveCustomServiceSDK) {
            Log.d(TAG, "not found custom service sdk");
            return;
        }
        Log.d(TAG, "requestGoChatActivity");
        Message msg = mHandler.obtainMessage(MSG_GO_CHAT);
        msg.sendToTarget();
    }

    /**
     * When the review flow ends, Unity receives the method name oNOpenReviewFinish with an empty
     * payload.
     */
    public void requestOpenReview() {
        Log.d(TAG, "requestOpenReview");
        Message msg = mHandler.obtainMessage(MSG_GOOGLE_REVIEW);
        msg.sendToTarget();
    }

    public void requestTapDBUserAdd(String properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            sdk.tapDBUserAdd(jsonObject);
        } catch (Exception exception) {
            Log.w(TAG, "tapDBUserAdd " + exception.getMessage());
        }
    }


    public String requestGetUserBindInfo() {
        // The payload is whatever toString of the SDK bind info object returns.
        return sdk.getUserBindInfo().toString();
    }

    public void requestCheckPendingHistoryOrder() {
        QuickGameManager.getInstance().checkPendingHistoryOrder();
    }

    public String requestGetSdkVersion() {
        return sdk.getSdkVersion();
    }

    /**
     * Shares this activity's lock with onInitFinished, so an init result is either sent at once or
     * stored here for replay, never lost between the two. A failure with msg "x" that arrived
     * before the name was set is sent now as onInitFailed {"msg":"x"}.
     */
    public synchronized void setUnityGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
        Log.d(TAG, "gameObjectName=" + gameObjectName);
        switch (initState) {
            case INIT_FAILED:
                Log.d(TAG, "onInitFailed");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", mInitMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callUnityFunc("onInitFailed", jsonObject.toString());
                break;
            case INIT_SUCCESS:
                Log.d(TAG, "onInitSuccess");
                callUnityFunc("onInitSuccess", new JSONObject().toString());
                break;
            default:
                break;

        }
        // Reset after any replay, so a second call with a new name does not send the init result
        // again.
        initState = INIT_DEFAULT; // 0 default, -1 failed, 1 success
    }

    /**
     * Every result reaches Unity through here; null data is replaced by "", so Unity always
     * receives a string argument.
     */
    public void callUnityFunc(String methodName, String data) {
        if (TextUtils.isEmpty(gameObjectName)) {
            Log.d(TAG, "gameObject is null, please set gameObject first");
            return;
        }
        Log.d(TAG, "callUnityFunc " + methodName);
        if (!TextUtils.isEmpty(data)) {
            Log.d(TAG, "callUnityFunc param " + data);
        } else {
            data = "";
        }
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN:
                Log.d(TAG, "login");
                sdk.login(this);
                break; // 登录
            case MSG_FREE_LOGIN:
                Log.d(TAG, "freeLogin");
                sdk.freeLogin(this, true);
                break; // 游客登录
            case MSG_APPLE_LOGIN:
                Log.d(TAG, "appleLogin");
                break;
            case MSG_GOOGLE_LOGIN:
                Log.d(TAG, "googleLogin");
                sdk.googleLogin(this);
                break;
            case MSG_FACEBOOK_LOGIN:
                Log.d(TAG, "facebookLogin");
                sdk.facebookLogin(this);
                break;


            case MSG_LOGOUT:
                Log.d(TAG, "logout");
                sdk.logout(this);
                break; // 登出

            case MSG_PAY:
                Log.d(TAG, "pay");
                // Unchecked casts; they hold because only requestPay posts MSG_PAY with these two
                // keys.
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                QGOrderInfo orderInfo = (QGOrderInfo) map.get("orderInfo");
                QGRoleInfo roleInfo = (QGRoleInfo) map.get("roleInfo");
                sdk.pay(this, orderInfo, roleInfo, paymentCallback);
                break; // 支付

            case MSG_ROLEINFO:
                Log.d(TAG, "update role info");
                QGRoleInfo info = (QGRoleInfo) msg.obj;
                sdk.submitRoleInfo(info);// 提交角色信息
                break;
            case MSG_SHARE:
                // The map comes from requestShare with keys serverId and roleId.
                HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                String serverId = params.get("serverId");
                String roleId = params.get("roleId");
                sdk.callFacebookSharePost(this, serverId, roleId);
                break;
            case MSG_SHARE_URL:

                String urlStr = (String) msg.obj;
                sdk.facebookSharePost(this, urlStr, new FacebookShareCallback());
                break;
            case MSG_SHARE_IMG:
                // The Bitmap was decoded in requestShareImg before posting, so this branch does no
                // file work.
                Bitmap bitmap = (Bitmap) msg.obj;
                sdk.facebookShareBitmap(this, bitmap, new FacebookShareCallback());
                break;
            case MSG_USERCENTER:
                sdk.enterUserCenter(this);
                break; // 进入用户中心
            case MSG_USER_REMOVE:
                Log.d(TAG, "UserTrash");
                sdk.UserTrash(this);
                break;
            case MSG_USER_REMOVE_NOUI:
                Log.d(TAG, "UserTrash");
                sdk.UserTrashNoUI(this);
                break;
            case MSG_SHOW_FLOAT:
                Log.d(TAG, "show float");
                sdk.showFloatView(this);
                break;
            case MSG_CLOSE_FLOAT:
                Log.d(TAG, "close float");
                sdk.closeFloatView(this);
                break;
            case MSG_SHARE_TIKTOK:
                // Exceptions from the cast or the SDK are only logged; Unity gets no failure
                // message for TikTok, Instagram or bind requests that throw.
                try {
                    String filePath = (String) msg.obj;
                    sdk.shareToTikTok(this, filePath);
                } catch (Exception exception) {
                    Log.e(TAG, "shareToTikTok " + exception.getMessage());
                }
                break;

            case MSG_SHARE_TIKTOK2:
                try {
                    String filePaths = (String) msg.obj;
                    // "a.png,b.png" becomes two paths; the fixed-size list from Arrays.asList is
                    // copied into a new ArrayList before it is passed on.
                    List<String> pathList = Arrays.asList(filePaths.split(","));
                    sdk.shareToTikTok(this, new ArrayList<>(pathList));
                } catch (Exception exception) {
                    Log.e(TAG, "shareToTikTok " + exception.getMessage());
                }
                break;
            case MSG_SHARE_TIKTOK3:
                try {
                    String filePath = (String) msg.obj;
                    sdk.shareVideoToTiktok(this, filePath);
                } catch (Exception exception) {
                    Log.e(TAG, "shareToTikTok " + exception.getMessage());
                }
                break;

            case MSG_SHARE_INS:
                try {
                    String filePath = (String) msg.obj;
                    sdk.shareToInstagram(this, filePath);
                } catch (Exception exception) {
                    Log.e(TAG, "shareToInstagram " + exception.getMessage());
                }
                break;

            case MSG_BIND_USER:
                try {
                    String userName = (String) msg.obj;
                    sdk.bindUser(userName);
                } catch (Exception exception) {
                    Log.e(TAG, "bindUser " + exception.getMessage());
                }
                break;
            case MSG_GO_CHAT:
                // go custom service view
                Log.d(TAG, "MSG_GO_CHAT");
                QKCustomService.getInstance().goChatActivity(this);
                break;

            case MSG_GOOGLE_REVIEW:
                sdk.openReview(this, new CallBackListener() {
                    @Override
                    public void onFinish() {
                        callUnityFunc("oNOpenReviewFinish", "");
                    }
                });
                break;
        }
        return false;
    }

    /**
     * Returns the string metadata for key. It returns "1" when the app has no metadata bundle or
     * the lookup throws before getString. Bundle.getString returns null for a missing key and for
     * a value stored under another type, such as a number, and that null or "" is returned as it
     * is.
     */
    public String getMeta(Context context, String key) {
        String msg = "1";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                msg = appInfo.metaData.getString(key);
                if (!TextUtils.isEmpty(msg)) {
                    Log.d(TAG, msg);
                    return msg;
                }
            } else {
                Log.d(TAG, "codeErro");
                return "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public void hideUserCenterLogout() {

    }

    public void showUserCenterLogout() {

    }

    public void hideAutoLoginWaiting() {

    }


    /**
     * True only when the permission is granted right now; this asks nothing of the user.
     */
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static so Unity can call them before doInit; each call only sets its flag to true.
     */
    public static void showServicesAndPrivacyPolicy() {
        showServicesAndPrivacyPolicy = true;
    }

    public static void showLoginServicesAndPrivacyPolicy() {
        showLoginServicesAndPrivacyPolicy = true;
    }

    /**
     * Turns payment outcomes into JSON for Unity. In onPaySuccess a null value makes
     * JSONObject.put drop the key, while onPayCancel turns null into "null" through "" +
     * concatenation.
     */
    class SamplePaymentCallback implements QuickGameManager.QGPaymentCallback {
        @Override
        public void onPaySuccess(String orderId, String orderNo, String skuId, String extrasParams) {
            Log.d(TAG, "onPaySuccess");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("goodsId", skuId);
                jsonObject.put("orderId", orderId);
                jsonObject.put("orderNo", orderNo);
                jsonObject.put("extraParam", extrasParams);
            } catch (Exception e) {
            }
            callUnityFunc("onPaySuccess", jsonObject.toString());
        }

        @Override
        public void onPayFailed(String orderId, String orderNo, String extrasParams) {
            Log.d(TAG, "onPayFailed");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", "" + orderId);
                jsonObject.put("orderNo", orderNo);
                jsonObject.put("extraParam", extrasParams);
            } catch (Exception e) {
            }
            callUnityFunc("onPayFailed", jsonObject.toString());
        }

        @Override
        public void onPayCancel(String orderId, String orderNo, String extrasParams) {
            Log.d(TAG, "onPayCancel");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", "" + orderId);
                jsonObject.put("extraParam", "" + extrasParams);
                jsonObject.put("orderNo", "" + orderNo);
            } catch (Exception e) {
            }
            callUnityFunc("onPayCancel", jsonObject.toString());
        }
    }

    /**
     * Receives login, logout, init and subscription events and forwards each to Unity.
     */
    private class SampleSDKCallback implements QuickGameManager.SDKCallback {
        @Override
        public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {
            Log.d(TAG, "onLoginFinished");
            // state code 1: success, 2: cancelled
            if (userHolder.getStateCode() == 1) {
                Log.d(TAG, "LOGIN_SUCCESS>uid:" + userData.getUid());
                // The payload is toString of the SDK user object; cancel and every other state
                // code both reach Unity as onLoginFailed with the holder's text.
                callUnityFunc("onLoginSuccess", userData.toString());
            } else if (userHolder.getStateCode() == 2) {
                Log.d(TAG, "onLoginCancel");
                callUnityFunc("onLoginFailed", userHolder.toString());
            } else {
                Log.d(TAG, "onLoginFailed");
                callUnityFunc("onLoginFailed", userHolder.toString());
            }
        }

        @Override
        public void onLogout() {
            Log.d(TAG, "onLogoutSuccess");
            // Always sends the literal "success" as the payload.
            callUnityFunc("onLogoutSuccess", "success");
        }

        @Override
        public void onInitFinished(boolean success, String msg) {
            // One lock with setUnityGameObjectName, so a result is either sent or kept for it.
            synchronized (QuickUnityPlayerProxyActivity.this) {
                if (success) {
                    Log.d(TAG, "channelId:" + sdk.getChannelId() + "INIT_SUCCESS->");
                    // With a GameObject name already set the result goes out now; otherwise it is
                    // stored for setUnityGameObjectName.
                    if (!TextUtils.isEmpty(gameObjectName)) {
                        callUnityFunc("onInitSuccess", new JSONObject().toString());
                    } else {
                        initState = INIT_SUCCESS;
                    }
                } else {
                    Log.d(TAG, "INIT_FAILED->");
                    if (!TextUtils.isEmpty(gameObjectName)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("msg", msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callUnityFunc("onInitFailed", jsonObject.toString());
                    } else {
                        mInitMsg = msg;
                        initState = INIT_FAILED;
                    }
                }
            }
        }

        /**
         * Only productId and orderId are sent; the send sits inside the try, so a failed put means
         * Unity gets no message.
         */
        @Override
        public void onGooglePlaySub(String productId, String orderId, boolean isSubscribe, boolean autoRenew) {
            Log.d(TAG, "google 订阅 回调");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("productId", productId);
                jsonObject.put("orderId", orderId);
                callUnityFunc("onSubsSkuCallbackImpl", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * None of the three outcomes passes details to Unity; each sends an empty payload.
     */
    private class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

        @Override
        public void onSuccess(Sharer.Result result) {
            callUnityFunc("onShareSuccess", "");
        }

        @Override
        public void onCancel() {
            callUnityFunc("onShareCancel", "");
        }

        @Override
        public void onError(FacebookException e) {
            callUnityFunc("onShareFailed", "");
        }
    }

    private class BindUnbindUserCallback extends QuickGameManager.QGUserBindCallback {

        @Override
        public void onexitUserCenter() {

        }

        @Override
        public void onBindInfoChanged(String type, boolean success, QGUserBindInfo userBindInfo) {
            // Both outcomes send toString of userBindInfo; the type argument is not included in
            // the payload.
            if (success) {
                callUnityFunc("onBindSuccess", userBindInfo.toString());
            } else {
                callUnityFunc("onBindFailed", userBindInfo.toString());
            }
        }
    }

    public void getFirebaseAppInstanceId() {
        // The listener is added without an executor, so it runs on the main thread; a failed task
        // sends "" to onGetFirebaseAppInstanceId.
        FirebaseAnalytics.getInstance(this).getAppInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("FirebaseAppInstanceId", "getAppInstanceId failed", task.getException());
                callUnityFunc("onGetFirebaseAppInstanceId", "");
                return;
            }

            // Get app instance id from the task.
            String id = task.getResult();
            Log.d("FirebaseAppInstanceId", "App Instance ID: " + id);
            callUnityFunc("onGetFirebaseAppInstanceId", id);
        });
    }

    public void requestAdjustId() {
        try {
            // A null or empty adid reaches Unity as "", because callUnityFunc replaces empty data.
            Adjust.getAdid(new OnAdidReadListener() {
                @Override
                public void onAdidRead(String adid) {
                    Log.d(TAG, "requestAdjustId " + adid);
                    callUnityFunc("onGetAdjustIdResult", adid);
                }
            });
        } catch (Exception exception) {
            Log.w(TAG, "requestAdjustId " + exception.getMessage());
        }
    }

    public void requestInstallReferrer() {
        // Each call replaces referrerClient. Results arrive asynchronously through the listener,
        // which reads its own call's client and then ends that client's connection.
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        // The listener uses this local, not the field, so a later call that replaces
        // referrerClient does not change which client is read and ended here.
        final InstallReferrerClient client = referrerClient;
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        try {
                            ReferrerDetails response = client.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                            // The raw map mixes String, long and boolean values; JSONObject writes
                            // the times as numbers and the flag as a boolean.
                            Map map = new HashMap();
                            map.put("referrerUrl", referrerUrl);
                            map.put("referrerClickTime", referrerClickTime);
                            map.put("appInstallTime", appInstallTime);
                            map.put("instantExperienceLaunched", instantExperienceLaunched);
                            callUnityFunc("InstallReferrerOKImpl", new JSONObject(map).toString());
                        } catch (Exception exception) {
                            // A null exception message reaches Unity as "null" through "" +
                            // concatenation.
                            callUnityFunc("InstallReferrerErrorImpl", "" + exception.getMessage());
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        callUnityFunc("InstallReferrerErrorImpl", "FEATURE_NOT_SUPPORTED");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        callUnityFunc("InstallReferrerErrorImpl", "SERVICE_UNAVAILABLE");
                        break;
                    default:
                        // Any other response code is sent as its decimal text.
                        callUnityFunc("InstallReferrerErrorImpl", "" + responseCode);
                        break;
                }
                // Runs after every setup result, success or failure, so each call holds its
                // connection only until its result is handled.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Only notifies Unity; nothing here reconnects or ends the client.
                callUnityFunc("InstallReferrerDisconnectedImpl", "");
            }
        });
    }

}
