/*
 * Runs purchases through ExampleScript after init and a guest login; payNextPurchase makes the
 * next purchase paid. A paid purchase is saved in the "QG_Purchase" preferences under the server's
 * order number and reported to the game. It is rechecked by requestCheckPendingHistoryOrder until
 * the game finishes the order, and then it is consumed. Other tests cover subscriptions, SKU
 * queries, role updates, the pre-registration reward and PurchaseHelper's bookkeeping.
 */
package com.qk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import com.android.billingclient.api.BillingStandIn;
import com.qk.example.ExampleScript;
import com.quickgame.android.sdk.QuickGameManager;
import com.torrelia.login.BillingConfig;
import com.torrelia.login.PurchaseHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A purchase of com.qk.gems60 (inapp, 6.99 USD) with order id P-1 and extra param x=1. Tests
     * vary it by replacing the amount, or the product and type fields.
     */
    private static final String PAY = "call\trequestPay\tGems\tP-1\tx=1\t6.99\tcom.qk.gems60\tinapp\tUSD\t\tr1\t3\tHero\tS1\t0";
    /**
     * The success callback expected for PAY, carrying the order number QG1000001.
     */
    private static final String PAID = "unity onPaySuccess {\"goodsId\":\"com.qk.gems60\",\"orderId\":\"P-1\",\"orderNo\":\"QG1000001\",\"extraParam\":\"x=1\"}";

    private static List<String> play(String... steps) throws Exception {
        return new ExampleScript().play(script(steps));
    }

    /**
     * Every script first names the game object, runs init and logs in as a guest, so the uid below
     * is 100001.
     */
    private static List<String> script(String... steps) {
        List<String> lines = new ArrayList<>(Arrays.asList("call\tsetUnityGameObjectName\tGame", "call\tdoInit", "call\trequestFreeLogin"));
        lines.addAll(Arrays.asList(steps));
        return lines;
    }

    /**
     * Holds purchase JSON keyed by order number, the "finish_order" set and "public_key". Mode 0
     * is MODE_PRIVATE.
     */
    private static SharedPreferences kept() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("QG_Purchase", 0);
    }

    @Test
    public void unpaidPurchaseFailsAndBadAmountThrows() throws Exception {
        // Without payNextPurchase the first PAY fails. The second, with amount "abc", throws
        // before any callback, so exactly one onPay line appears.
        List<String> out = new ExampleScript().play(script(PAY, PAY.replace("6.99", "abc")),
                "error java.lang.NumberFormatException: For input string: \"abc\"");
        assertTrue(out.contains("unity onPayFailed {\"orderId\":\"P-1\",\"orderNo\":\"QG1000001\",\"extraParam\":\"x=1\"}"));
        assertEquals(1, out.stream().filter(l -> l.startsWith("unity onPay")).count());
    }

    @Test
    public void paidPurchaseIsKeptVerifiedRecheckedAndConsumed() throws Exception {
        // With AF_Purchase_MORE set, the paid purchase is also sent to AppsFlyer under that event
        // name, with its order number.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.qk.unity")
                .applicationInfo.metaData.putString("AF_Purchase_MORE", "af_purchase_more");
        BillingStandIn.payNextPurchase();
        List<String> out = play(PAY, "call\trequestCheckPendingHistoryOrder", "call\trequestSingleGameOrderFinish\tQG1000001",
                "call\trequestCheckPendingHistoryOrder");
        // The success is reported once by the purchase and once by the first pending check. After
        // requestSingleGameOrderFinish, the second check reports nothing.
        assertEquals(2, Collections.frequency(out, PAID));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("appsflyer event af_purchase_more {") && l.contains("af_order_id=QG1000001")));
        assertTrue(out.stream().anyMatch(l -> l.matches("billing consume stub-token-\\d+ ok")));
        // After the purchase is consumed, its saved entry is gone and the order is not in the
        // finished set, while a billing public key has been stored.
        assertFalse(kept().contains("QG1000001"));
        assertFalse(PurchaseHelper.INSTANCE.isOrderFinished("QG1000001"));
        assertFalse(kept().getString("public_key", "").isEmpty());
    }

    @Test
    public void paidSubscriptionReachesTheSubscriptionCallback() throws Exception {
        BillingStandIn.payNextPurchase();
        List<String> out = play(PAY.replace("com.qk.gems60\tinapp", "com.qk.vip_month\tsubs"));
        assertTrue(out.contains("unity onSubsSkuCallbackImpl {\"productId\":\"com.qk.vip_month\",\"orderId\":\"P-1\"}"));
        // The saved purchase JSON carries the order number as its account id field.
        assertTrue(kept().getString("QG1000001", "").contains("\"obfuscatedAccountId\":\"QG1000001\""));
    }

    @Test
    public void storeSkusComeFromTheCatalog() throws Exception {
        // Unknown ids are dropped from the list. A query of only "nope" and an empty query each
        // give the bare callback, and the three queries reach billing only twice. The price comes
        // from the catalog, not from the pay request.
        List<String> out = play("call\trequestQueryGoogleSku\tcom.qk.gems60,nope,com.qk.vip_month",
                "call\trequestQueryGoogleSku\tnope", "call\trequestQueryGoogleSku\t");
        String sku = out.stream().filter(l -> l.startsWith("unity onQueryGoogleSkuResultImpl [")).findFirst().get();
        assertTrue(sku.contains("\"productId\":\"com.qk.gems60\"") && sku.contains("\"price\":\"$9.99\""));
        assertFalse(sku.contains("nope"));
        assertEquals(2, Collections.frequency(out, "unity onQueryGoogleSkuResultImpl"));
        assertEquals(2, out.stream().filter(l -> l.startsWith("billing query")).count());
    }

    @Test
    public void roleInfoIsKeptForTheUser() throws Exception {
        // The fields are, in order, serverName S1, serverId 7, roleName Hero, roleId r1, vipLevel
        // 2 and roleLevel 10.
        List<String> out = play("call\trequestUpdateRole\tS1\t7\tHero\tr1\t2\t10");
        assertTrue(out.contains("server role {\"uid\":\"100001\",\"serverName\":\"S1\",\"serverId\":\"7\",\"roleName\":\"Hero\","
                + "\"roleId\":\"r1\",\"roleLevel\":\"10\",\"vipLevel\":\"2\"}"));
    }

    @Test
    public void preRegistrationRewardIsReportedOnce() throws Exception {
        BillingStandIn.grantPreRegistrationReward();
        // doInit runs twice, once from script() and once in this step, yet the reward is reported
        // once.
        List<String> out = play("call\tdoInit");
        assertEquals(1, Collections.frequency(out, "unity onCheckPreRegisterSuccess"));
    }

    @Test
    public void ordersWithoutAConsumablePurchaseAreRecordedFinishedOnce() {
        // PurchaseHelper is called directly here, after QuickGameManager has been given a created
        // activity.
        QuickGameManager.getInstance().onCreate(Robolectric.buildActivity(Activity.class).create().get());
        BillingConfig.INSTANCE.setPublicKey("");
        // With an empty key, an order that has no saved purchase goes straight into
        // "finish_order".
        PurchaseHelper.INSTANCE.consumePurchase("QG1");
        assertEquals(Collections.singleton("QG1"), kept().getStringSet("finish_order", null));

        String unknown = "{\"productId\":\"com.qk.gems60\",\"purchaseToken\":\"gone\"}";
        PurchaseHelper.INSTANCE.savePurchase("QG2", unknown);
        PurchaseHelper.INSTANCE.consumePurchase("QG2");
        assertTrue(PurchaseHelper.INSTANCE.isOrderFinished("QG2")); // no public key: billing is not asked

        BillingConfig.INSTANCE.setPublicKey("key");
        PurchaseHelper.INSTANCE.savePurchase("QG3", unknown);
        PurchaseHelper.INSTANCE.consumePurchase("QG3");
        // With a key, billing is asked, and the order counts as finished only once the main looper
        // runs. The saved purchase stays in the store.
        assertFalse(PurchaseHelper.INSTANCE.isOrderFinished("QG3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PurchaseHelper.INSTANCE.isOrderFinished("QG3"));
        assertEquals(unknown, kept().getString("QG3", ""));
    }
}
