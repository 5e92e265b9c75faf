/*
 * Serves the game's activity as one shared object for lifecycle, init, login, account, payment,
 * sharing, analytics and review. Most methods hand the call to helpers such as AccountApi,
 * BillingClientHelper, ThirdLogin and the trackers, and turn their asynchronous results into calls
 * on the game's callbacks, which the setters store and the result handlers read back when an
 * answer arrives. The current activity goes to SdkManager from onCreate, onResume and init. The
 * manager's own state is only the register callback and the float button. A payment runs order
 * creation, billing purchase and server verification in turn, saving the purchase before
 * verification so checkPendingHistoryOrder can verify it again.
 */
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.ShareDialog;
import com.facebook.share.Sharer;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.quickgame.android.sdk.activity.TrashAccountActivity;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserBindInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.bean.StoreSku;
import com.quickgame.android.sdk.http.bean.InitData;
import com.quickgame.android.sdk.listener.CallBackListener;
import com.quickgame.android.sdk.listener.GooglePreRegisterListener;
import com.quickgame.android.sdk.listener.LoginEventTraceListener;
import com.quickgame.android.sdk.listener.QueryStoreSkuListener;
import com.quickgame.android.sdk.login.HWLoginActivity;
import com.quickgame.android.sdk.model.QGUserHolder;
import com.quickgame.android.sdk.user.activity.UserCenterActivity;
import com.tapsdk.tapdb.TapDB;
import com.torrelia.login.AccountApi;
import com.torrelia.login.AccountPresenter;
import com.torrelia.login.AdjustTracker;
import com.torrelia.login.AgreementPreferences;
import com.torrelia.login.AnalyticsInitializer;
import com.torrelia.login.ApiCallback;
import com.torrelia.login.AppsFlyerTracker;
import com.torrelia.login.BillingClientHelper;
import com.torrelia.login.BillingConfig;
import com.torrelia.login.CallbackRegistry;
import com.torrelia.login.GameConfigHolder;
import com.torrelia.login.LoginManager;
import com.torrelia.login.LoginResultListener;
import com.torrelia.login.PurchaseException;
import com.torrelia.login.PurchaseHelper;
import com.torrelia.login.ThirdLogin;
import com.torrelia.login.TikTokSharer;
import com.torrelia.login.TrashAccountPresenter;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;

/**
 * The SDK's facade: the game's activity calls it, and results come back through the callbacks
 * kept in CallbackRegistry.
 */
public class QuickGameManager {
    private static final String TAG = "QGManager";
    private static final String SDK_VERSION = "1.0.0";
    /**
     * Made eagerly, so every getInstance returns the same object and its two fields are shared by
     * all callers.
     */
    private static final QuickGameManager INSTANCE = new QuickGameManager();

    /**
     * Kept on the manager, not in CallbackRegistry; getRegisterCallback is how it is read.
     */
    private RegisterCallback registerCallback;
    /**
     * Non-null from showFloatView until closeFloatView, and blocks a second button meanwhile.
     */
    private View floatView;

    public static QuickGameManager getInstance() {
        return INSTANCE;
    }

    public interface SDKCallback {
        /**
         * Called once per init result: true with empty text on success, false with the error
         * message on failure.
         */
        void onInitFinished(boolean success, String msg);

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();

        /**
         * verifyOrder calls this for subscription orders, with isSubscribe and autoRenew both
         * true.
         */
        void onGooglePlaySub(String productId, String orderId, boolean isSubscribe, boolean autoRenew);
    }

    public interface QGPaymentCallback {
        /**
         * orderId carries the game's product order id and orderNo the server's order number, as
         * pay and verifyOrder pass them.
         */
        void onPaySuccess(String orderId, String orderNo, String skuId, String extrasParams);

        void onPayFailed(String orderId, String orderNo, String extrasParams);

        void onPayCancel(String orderId, String orderNo, String extrasParams);
    }

    public interface RegisterCallback {
        void succeed(String uid, String userName);
    }

    public interface CustomerServiceCallback {
        void onCustomerServiceClicked();
    }

    /**
     * Bind results and leaving the user center; each method does nothing unless overridden.
     */
    public static class QGUserBindCallback {
        public void onexitUserCenter() {
        }

        public void onBindInfoChanged(String type, boolean success, QGUserBindInfo userBindInfo) {
        }
    }

    // ---- lifecycle ----

    public void onCreate(Activity activity) {
        SdkManager.getInstance().setActivity(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Stored again on resume so SdkManager holds whichever game activity is in front.
        SdkManager.getInstance().setActivity(activity);
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Clears the button field too, so showFloatView on a later activity adds a fresh button.
        closeFloatView(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * A bind screen started from the game's activity (request code 507) has closed: the open user
     * center shows the new state.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored.
        if (requestCode == 507) {
            // Posts with the activity SdkManager holds, not one passed in here.
            LoginManager.INSTANCE.postUserCenterEvent(SdkManager.getInstance().getActivity());
        }
    }

    // ---- callbacks and config ----

    public void setSdkConfig(SDKConfig config) {
        SdkConfigHolder.getInstance().set(config);
    }

    public void setCustomerServiceCallback(CustomerServiceCallback callback) {
        CallbackRegistry.INSTANCE.setCustomerServiceCallback(callback);
    }

    public void setPaymentCallback(QGPaymentCallback callback) {
        CallbackRegistry.INSTANCE.setPaymentCallback(callback);
    }

    public void setRegisterCallback(RegisterCallback callback) {
        registerCallback = callback;
    }

    public RegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public void setLoginEventTraceListener(LoginEventTraceListener listener) {
        CallbackRegistry.INSTANCE.setLoginEventTraceListener(listener);
    }

    public void setGooglePreRegisterListener(GooglePreRegisterListener listener) {
        CallbackRegistry.INSTANCE.setPreRegisterListener(listener);
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        CallbackRegistry.INSTANCE.setUserBindCallback(callback);
    }

    // ---- init and session ----

    public void init(final Activity activity, String productCode, SDKCallback callback) {
        // Activity, callback and product code are stored before the request, so they are in place
        // when its answer arrives.
        SdkManager.getInstance().setActivity(activity);
        CallbackRegistry.INSTANCE.setSdkCallback(callback);
        GameConfigHolder.INSTANCE.setProductCode(productCode);
        AccountApi.INSTANCE.init(productCode, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // On success the init data is stored first, then the trackers start and the
                // pre-registration check begins; only then does the game hear
                // onInitFinished(true), before the check answers.
                GameConfigHolder.INSTANCE.setInitData(InitData.parse((JSONObject) data));
                AnalyticsInitializer.INSTANCE.initAdjust(activity);
                AnalyticsInitializer.INSTANCE.initAppsFlyerAndHelp(activity);
                checkPreRegistration(activity);
                // The callback is read from the registry now, so one set after init was called is
                // the one told.
                CallbackRegistry.INSTANCE.getSdkCallback().onInitFinished(true, "");
            }

            @Override
            public void onFailed(PurchaseException error) {
                CallbackRegistry.INSTANCE.getSdkCallback().onInitFinished(false, error.getMsg());
            }
        });
    }

    private void checkPreRegistration(Context context) {
        // A new billing helper for this check; it reports nothing to the game unless a
        // pre-registration is found.
        final BillingClientHelper helper = new BillingClientHelper();
        helper.connect(context, new BillingClientHelper.BillingCallback() {
            @Override
            public void onConnected() {
                helper.checkPreRegistration(found -> {
                    // The listener is read when the answer arrives; with none set, or nothing
                    // found, nothing is reported.
                    GooglePreRegisterListener listener = CallbackRegistry.INSTANCE.getPreRegisterListener();
                    if (found && listener != null) {
                        listener.onCheckSuccess();
                    }
                    // The helper takes a Kotlin function, which must return Unit.
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void onConnectFailed(String msg) {
                // A failed connection is only logged; the game gets no call.
                Log.w(TAG, "pre-registration check: " + msg);
            }
        });
    }

    public String getChannelId() {
        // Read from the config GameConfigHolder holds at call time.
        return GameConfigHolder.INSTANCE.getConfig().channelId;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * The device's Android id, or an id made once and kept for this install when it has none.
     */
    public String getDeviceId(Context context) {
        // The Android id is used whenever it is non-empty.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // Without one, a random UUID is made on the first call and kept in the qg_device
        // preferences under device_id, so later calls return the same id.
        SharedPreferences prefs = context.getSharedPreferences("qg_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public Map<String, String> getCountryInfo() {
        // The default locale decides, e.g. en_US gives country US and language en; either may be
        // empty text.
        Locale locale = Locale.getDefault();
        Map<String, String> info = new HashMap<>();
        info.put("country", locale.getCountry());
        info.put("language", locale.getLanguage());
        return info;
    }

    public boolean checkLoginValid() {
        // Logged in means SdkManager holds user info; no token is checked here.
        return getUser() != null;
    }

    public QGUserData getUser() {
        return SdkManager.getInstance().getUserInfo();
    }

    public QGUserBindInfo getUserBindInfo() {
        return GameConfigHolder.INSTANCE.getUserBindInfo();
    }

    // ---- login ----

    /**
     * With a token from the last login the user is logged in again without a screen; otherwise, or
     * when the token is refused, the login screen opens.
     */
    public void login(final Activity activity) {
        String token = SdkManager.getInstance().getSavedToken();
        // No saved token: the login screen opens at once.
        if (TextUtils.isEmpty(token)) {
            openLoginScreen(activity);
            return;
        }
        // Token login: success finishes the login, while a refused token and any error both fall
        // back to the login screen.
        new AccountPresenter(new SessionView() {
            @Override
            public void onSuccess() {
                finishLogin(activity);
            }

            @Override
            public void onFailure(String errorCode) {
                openLoginScreen(activity);
            }

            @Override
            public void onError(String message) {
                openLoginScreen(activity);
            }
        }).loginWithToken(token);
    }

    private void openLoginScreen(Activity activity) {
        // The pending flag is set before the screen is started.
        GameConfigHolder.INSTANCE.setLoginPending(true);
        activity.startActivity(new Intent(activity, HWLoginActivity.class));
    }

    /** A login has succeeded: the game hears it, the user's info loads and the post-login step runs. */
    public void finishLogin(Activity activity) {
        // The game hears of the login first, with code 1 and empty text; then user info loads
        // through a view that ignores its result, and the post-login step runs for this activity.
        SdkManager.getInstance().finishLogin(1, "");
        new AccountPresenter(new SessionView()).loadUserInfo();
        LoginManager.INSTANCE.dispatchPostLogin(activity);
    }

    /**
     * Shared by guest and third-party login: success goes through finishLogin, failure hands
     * SdkManager code 3 and the error message.
     */
    private ApiCallback loginCallback(final Activity activity) {
        return new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                finishLogin(activity);
            }

            @Override
            public void onFailed(PurchaseException error) {
                SdkManager.getInstance().finishLogin(3, error.getMsg());
            }
        };
    }

    public void freeLogin(Activity activity, boolean showUi) {
        // The result follows loginCallback.
        AccountApi.INSTANCE.guestLogin(loginCallback(activity));
    }

    public void googleLogin(Activity activity) {
        // The open type "8" goes to thirdLogin.
        thirdLogin(activity, "8");
    }

    public void facebookLogin(Activity activity) {
        // The open type "6" goes to thirdLogin.
        thirdLogin(activity, "6");
    }

    private void thirdLogin(final Activity activity, String openType) {
        // Stored on HWLoginActivity's static field before sign-in starts, so code reading it there
        // sees this type.
        HWLoginActivity.loginOpenType = openType;
        ThirdLogin.INSTANCE.signIn(activity, openType, new LoginResultListener() {
            @Override
            public void onSuccess(String userId, String phone, String accessToken, String appToken, String type) {
                // The provider's user id and tokens go to AccountApi with the type sign-in
                // reports; the result follows loginCallback.
                AccountApi.INSTANCE.thirdLogin(type, userId, accessToken, appToken, loginCallback(activity));
            }

            @Override
            public void onCancel(String type) {
                // A cancel reaches SdkManager as code 2 with "cancel".
                SdkManager.getInstance().finishLogin(2, "cancel");
            }

            @Override
            public void onError(String type, String message) {
                // An error reaches SdkManager as code 3 with its message.
                SdkManager.getInstance().finishLogin(3, message);
            }
        });
    }

    public void logout(Activity activity) {
        SdkManager.getInstance().logout(activity);
    }

    // ---- user center, binding, account deletion ----

    public void enterUserCenter(Activity activity) {
        LoginManager.INSTANCE.showUserCenter(activity);
    }

    public void closeUserCenter() {
        UserCenterActivity.close();
    }

    public void bindUser(String userName) {
        // Both outcomes go to the bind callback as a "userName" change, with the bind info
        // GameConfigHolder holds when the answer arrives.
        AccountApi.INSTANCE.bindUser(userName, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                CallbackRegistry.INSTANCE.getUserBindCallback().onBindInfoChanged("userName", true, getUserBindInfo());
            }

            @Override
            public void onFailed(PurchaseException error) {
                CallbackRegistry.INSTANCE.getUserBindCallback().onBindInfoChanged("userName", false, getUserBindInfo());
            }
        });
    }

    public void UserTrash(Activity activity) {
        activity.startActivity(new Intent(activity, TrashAccountActivity.class));
    }

    public void UserTrashNoUI(final Activity activity) {
        // Deleting without a screen: success logs the user out with this activity, failure is only
        // logged and retry does nothing.
        new TrashAccountPresenter(new TrashAccountPresenter.TrashAccountView() {
            @Override
            public void onTrashSuccess() {
                SdkManager.getInstance().logout(activity);
            }

            @Override
            public void onTrashFailed(int code, String msg) {
                Log.w(TAG, "UserTrashNoUI " + code + " " + msg);
            }

            @Override
            public void onRetry() {
            }
        }).requestTrashAccount();
    }

    /**
     * A button over the game that opens the user center.
     */
    public void showFloatView(final Activity activity) {
        // One button at a time: later calls are ignored until closeFloatView clears the field,
        // even for another activity.
        if (floatView != null) {
            return;
        }
        // Added straight to the decor view at the end edge, vertically centered; a tap opens the
        // user center for the activity that added it.
        Button button = new Button(activity);
        button.setText("QG");
        button.setOnClickListener(v -> enterUserCenter(activity));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(button, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        floatView = button;
    }

    public void closeFloatView(Activity activity) {
        // Detached only if still attached; the field is cleared either way.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    // ---- payment ----

    public void pay(final Activity activity, final QGOrderInfo order, QGRoleInfo role, final QGPaymentCallback callback) {
        // Read once and passed to whichever outcome callback fires.
        final String extras = order.getExtrasParams();
        final String productOrderId = order.getProductOrderId();
        JSONObject params = new JSONObject();
        try {
            // Order and role go into one request; a failed put is logged and the request still
            // goes out with what was put before it.
            params.put("goodsId", order.getGoodsId()).put("amount", order.getAmount())
                    .put("currency", order.getSuggestCurrency()).put("productOrderId", productOrderId)
                    .put("extrasParams", extras).put("callbackUrl", order.getCallbackURL())
                    .put("skuType", order.getSkuType()).put("orderSubject", order.getOrderSubject())
                    .put("roleId", role.getRoleId()).put("roleName", role.getRoleName())
                    .put("roleLevel", role.getRoleLevel()).put("serverName", role.getServerName())
                    .put("vipLevel", role.getVipLevel());
        } catch (Exception e) {
            Log.w(TAG, "pay params " + e.getMessage());
        }
        AccountApi.INSTANCE.createOrder(params, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The server's order number, or empty text when the answer lacks it, links
                // purchase, saved purchase and verification.
                final String orderNo = ((JSONObject) data).optString("orderNo");
                final BillingClientHelper helper = new BillingClientHelper();
                helper.connect(activity, new BillingClientHelper.BillingCallback() {
                    @Override
                    public void onConnected() {
                        // The result code decides: 0 with a purchase goes on to verification, 1 is
                        // a cancel, and any other code, or 0 without a purchase, is a failure.
                        helper.purchase(activity, order.getGoodsId(), order.getSkuType(), orderNo, (code, purchase, msg) -> {
                            if (code == 0 && purchase != null) {
                                // The signature is stored in BillingConfig and in the QG_Purchase
                                // preferences under public_key, where checkPendingHistoryOrder
                                // reads it.
                                BillingConfig.INSTANCE.setPublicKey(purchase.getSignature());
                                AgreementPreferences.INSTANCE.putValue(activity, "QG_Purchase", "public_key", purchase.getSignature());
                                // The purchase is saved for its order number before verification,
                                // so it is still there if verification never answers.
                                PurchaseHelper.INSTANCE.savePurchase(orderNo, purchase.getOriginalJson());
                                verifyOrder(orderNo, purchase.getOriginalJson(), purchase.getSignature(), order, callback);
                            } else if (code == 1) {
                                callback.onPayCancel(productOrderId, orderNo, extras);
                            } else {
                                callback.onPayFailed(productOrderId, orderNo, extras);
                            }
                            return Unit.INSTANCE;
                        });
                    }

                    @Override
                    public void onConnectFailed(String msg) {
                        // A billing connection failure is reported with the server order number
                        // already made.
                        callback.onPayFailed(productOrderId, orderNo, extras);
                    }
                });
            }

            @Override
            public void onFailed(PurchaseException error) {
                // Order creation failed, so there is no order number: empty text is passed.
                callback.onPayFailed(productOrderId, "", extras);
            }
        });
    }

    private void verifyOrder(final String orderNo, String purchaseJson, String signature,
                             final QGOrderInfo order, final QGPaymentCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderNo", orderNo).put("purchaseJson", purchaseJson).put("signature", signature);
        } catch (Exception e) {
            Log.w(TAG, "verify params " + e.getMessage());
        }
        AccountApi.INSTANCE.verifyOrder(params, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject result = (JSONObject) data;
                // The server's answer wins; the order's values are fallbacks, and with no order,
                // as on a retry of a saved purchase, empty text.
                String goodsId = result.optString("goodsId", order == null ? "" : order.getGoodsId());
                String productOrderId = result.optString("productOrderId", order == null ? "" : order.getProductOrderId());
                String extras = result.optString("extrasParams", order == null ? "" : order.getExtrasParams());
                // The tracker event is logged before the game hears of the success.
                logAppsFlyerPurchase(goodsId, orderNo, order);
                callback.onPaySuccess(productOrderId, orderNo, goodsId, extras);
                // Subscriptions are known only from the order, so a retry without an order never
                // reaches onGooglePlaySub.
                if (order != null && "subs".equals(order.getSkuType())) {
                    CallbackRegistry.INSTANCE.getSdkCallback().onGooglePlaySub(goodsId, productOrderId, true, true);
                }
            }

            @Override
            public void onFailed(PurchaseException error) {
                // Without an order the product order id and extras are empty text.
                callback.onPayFailed(order == null ? "" : order.getProductOrderId(), orderNo,
                        order == null ? "" : order.getExtrasParams());
            }
        });
    }

    private void logAppsFlyerPurchase(String goodsId, String orderNo, QGOrderInfo order) {
        String eventName = SdkConfigHolder.getInstance().getSdkConfig().getMoreAppsFlyerPurchaseEvent();
        // Logged only when an event name is configured and an order is known.
        if (TextUtils.isEmpty(eventName) || order == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        // Revenue and currency come from the order, while content and order ids come from the
        // verified goods id and order number.
        values.put("af_revenue", order.getAmount());
        values.put("af_currency", order.getSuggestCurrency());
        values.put("af_content_id", goodsId);
        values.put("af_order_id", orderNo);
        AppsFlyerTracker.Companion.getInstance().logEvent(SdkManager.getInstance().getContext(), eventName, values);
    }

    public void singleGameOrderFinish(String orderNo) {
        // Passes the order number to consumePurchase.
        PurchaseHelper.INSTANCE.consumePurchase(orderNo);
    }

    /**
     * Kept purchases whose orders are not finished are verified again and reported through the
     * payment callback.
     */
    public void checkPendingHistoryOrder() {
        Context context = SdkManager.getInstance().getContext();
        // Every key except finish_order and public_key is taken as an order number whose value is
        // its saved purchase JSON.
        Map<String, ?> kept = context.getSharedPreferences("QG_Purchase", Context.MODE_PRIVATE).getAll();
        // The one stored signature is sent with every order retried, or empty text when none is
        // stored.
        String signature = AgreementPreferences.INSTANCE.getValue(context, "QG_Purchase", "public_key", "");
        for (Map.Entry<String, ?> entry : kept.entrySet()) {
            String orderNo = entry.getKey();
            // Orders PurchaseHelper reports finished are skipped.
            if ("finish_order".equals(orderNo) || "public_key".equals(orderNo)
                    || PurchaseHelper.INSTANCE.isOrderFinished(orderNo)) {
                continue;
            }
            // No order object here, so results use server values or empty text and go to the
            // registered payment callback.
            verifyOrder(orderNo, String.valueOf(entry.getValue()), signature, null,
                    CallbackRegistry.INSTANCE.getPaymentCallback());
        }
    }

    public void queryStoreSku(Activity activity, final List<String> skuIds, final QueryStoreSkuListener listener) {
        final BillingClientHelper helper = new BillingClientHelper();
        helper.connect(activity, new BillingClientHelper.BillingCallback() {
            @Override
            public void onConnected() {
                // Each product becomes a StoreSku with its price in micros and currency code, e.g.
                // 0.99 is 990000 micros.
                helper.queryProducts(skuIds, details -> {
                    List<StoreSku> skus = new ArrayList<>();
                    for (com.android.billingclient.api.ProductDetails d : details) {
                        skus.add(new StoreSku(d.getProductId(), d.getProductType(), d.getTitle(), d.getDescription(),
                                d.getFormattedPrice(), d.getPriceAmountMicros(), d.getPriceCurrencyCode()));
                    }
                    listener.onResult(skus);
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void onConnectFailed(String msg) {
                // A failed connection answers with an empty list rather than no answer.
                listener.onResult(new ArrayList<>());
            }
        });
    }

    public void submitRoleInfo(QGRoleInfo role) {
        JSONObject params = new JSONObject();
        try {
            params.put("serverName", role.getServerName()).put("serverId", role.getServerId())
                    .put("roleName", role.getRoleName()).put("roleId", role.getRoleId())
                    .put("roleLevel", role.getRoleLevel()).put("vipLevel", role.getVipLevel());
        } catch (Exception e) {
            Log.w(TAG, "role params " + e.getMessage());
        }
        // The role is sent and the result ignored; only a failure is logged.
        AccountApi.INSTANCE.submitRole(params, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailed(PurchaseException error) {
                Log.w(TAG, "submitRoleInfo " + error);
            }
        });
    }

    // ---- sharing ----

    /**
     * Shares the game's store page for the player's server and role.
     */
    public void callFacebookSharePost(Activity activity, String serverId, String roleId) {
        // The package name, server id and role id are joined as query parameters unencoded, e.g.
        // serverId=1&roleId=2.
        String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName()
                + "&serverId=" + serverId + "&roleId=" + roleId;
        // Success and cancel do nothing; only an error is logged.
        facebookSharePost(activity, url, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                Log.w(TAG, "share post " + e.getMessage());
            }
        });
    }

    public void facebookSharePost(Activity activity, String url, FacebookCallback<Sharer.Result> callback) {
        // A new dialog per call; the callback is registered before the link is shown so it hears
        // the outcome.
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callback);
        dialog.showLink(url);
    }

    public void facebookShareBitmap(Activity activity, Bitmap bitmap, FacebookCallback<Sharer.Result> callback) {
        // As facebookSharePost, but shows the bitmap as a photo.
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callback);
        dialog.showPhoto(bitmap);
    }

    public void shareToTikTok(Activity activity, String path) {
        TikTokSharer.INSTANCE.shareImage(activity, path);
    }

    public void shareToTikTok(Activity activity, ArrayList<String> paths) {
        TikTokSharer.INSTANCE.shareImages(activity, paths);
    }

    public void shareVideoToTiktok(Activity activity, String path) {
        TikTokSharer.INSTANCE.shareVideo(activity, path);
    }

    public void shareToInstagram(Activity activity, String path) {
        // Calls shareImageToAnyApp, not shareImage.
        TikTokSharer.INSTANCE.shareImageToAnyApp(activity, path);
    }

    // ---- analytics ----

    public void logEvent(String name, double valueToSum, Bundle params) {
        // A new logger per event, built on SdkManager's context.
        AppEventsLogger.newLogger(SdkManager.getInstance().getContext()).logEvent(name, valueToSum, params);
    }

    public void logInitiateCheckoutEvent(String amount, String currency, String contentData, int contentId,
                                         boolean hasProductId, String contentType, double valueToSum) {
        // contentId is stored as text, hasProductId as 1 or 0, and amount under a key of its own.
        Bundle params = new Bundle();
        params.putString("fb_content", contentData);
        params.putString("fb_content_id", String.valueOf(contentId));
        params.putString("fb_content_type", contentType);
        params.putString("fb_currency", currency);
        params.putInt("fb_payment_info_available", hasProductId ? 1 : 0);
        params.putString("amount", amount);
        logEvent("fb_mobile_initiated_checkout", valueToSum, params);
    }

    public void logFbPurchase(double valueToSum, String currency, Bundle params) {
        // currency must be an ISO 4217 code such as USD, as Currency.getInstance throws
        // IllegalArgumentException otherwise; valueToSum becomes a BigDecimal.
        AppEventsLogger.newLogger(SdkManager.getInstance().getContext())
                .logPurchase(BigDecimal.valueOf(valueToSum), Currency.getInstance(currency), params);
    }

    public void appsFlyerEvent(String name, Map<String, Object> values) {
        AppsFlyerTracker.Companion.getInstance().logEvent(SdkManager.getInstance().getContext(), name, values);
    }

    public String getAppsFlyerId(Context context) {
        return AppsFlyerTracker.Companion.getInstance().getId(context);
    }

    public void trackAdjustEvent(String token) {
        // Each overload passes null for what it lacks, so one trackEvent call serves all four
        // forms.
        AdjustTracker.Companion.getInstance().trackEvent(token, null, null, null, null);
    }

    public void trackAdjustEvent(String token, Map<String, String> params) {
        AdjustTracker.Companion.getInstance().trackEvent(token, null, null, null, params);
    }

    public void trackAdjustEvent(String token, String transactionId, double revenue, String currency) {
        AdjustTracker.Companion.getInstance().trackEvent(token, transactionId, revenue, currency, null);
    }

    public void trackAdjustEvent(String token, String transactionId, double revenue, String currency, Map<String, String> params) {
        AdjustTracker.Companion.getInstance().trackEvent(token, transactionId, revenue, currency, params);
    }

    public void trackAdjustAdRevenue(String source, double revenue, String currency, int impressions, String network,
                                     String unit, String placement, Map<String, String> params) {
        AdjustTracker.Companion.getInstance().trackAdRevenue(source, revenue, currency, impressions, network, unit, placement, params);
    }

    public void tapDBTrackEvent(String name, JSONObject properties) {
        // The TapDB methods from here on pass their arguments straight to TapDB's static API.
        TapDB.trackEvent(name, properties);
    }

    public void tapDBRegisterStaticProperties(JSONObject properties) {
        TapDB.registerStaticProperties(properties);
    }

    public void tapDBUnregisterStaticProperty(String propertyId) {
        TapDB.unregisterStaticProperty(propertyId);
    }

    public void tapDBClearStaticProperties() {
        TapDB.clearStaticProperties();
    }

    public void tapDBDeviceUpdate(JSONObject properties) {
        TapDB.deviceUpdate(properties);
    }

    public void tapDBDeviceInitialize(JSONObject properties) {
        TapDB.deviceInitialize(properties);
    }

    public void tapDBDeviceAdd(JSONObject properties) {
        TapDB.deviceAdd(properties);
    }

    public void tapDBUserUpdate(JSONObject properties) {
        TapDB.userUpdate(properties);
    }

    public void tapDBUserInitialize(JSONObject properties) {
        TapDB.userInitialize(properties);
    }

    public void tapDBUserAdd(JSONObject properties) {
        TapDB.userAdd(properties);
    }

    // ---- store review ----

    public void openReview(final Activity activity, final CallBackListener listener) {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        // The listener hears onFinish once the review flow has ended or could not be requested; it
        // is not told which.
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(launch -> listener.onFinish());
            } else {
                listener.onFinish();
            }
        });
    }

    /**
     * An AccountView that does nothing, for requests whose result the session already keeps.
     */
    private static class SessionView implements AccountPresenter.AccountView {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onCodeSendFailure(String email, int emailType, String error) {
        }

        @Override
        public void onFailure(String errorCode) {
        }

        @Override
        public void onCodeSent(String email, int emailType) {
        }
    }
}
