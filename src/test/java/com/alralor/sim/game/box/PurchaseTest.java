/*
 * Checks in-app purchases from Unity bridge calls through to the PaymentSuccess or PaymentFailure
 * messages sent back to Unity. A catalogue file, named by the billing.catalogue system property,
 * lists the products BillingClient offers. Each test puts a test purchase, calls buyCredits or
 * startSubscription, and settles. It then reads the messages, the pack count in player
 * preferences, and the query sent to IapVerifyService.PATH. The verification reply the test
 * serves, or its absence, decides the outcome.
 */
package com.alralor.sim.game.box;

import com.alralor.sim.game.box.iab.IapVerifyService;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.GameServer;

import static com.alralor.sim.game.box.iab.IabConstants.SKU_PACK_1;
import static com.alralor.sim.game.box.iab.IabConstants.SKU_PACK_10;
import static com.alralor.sim.game.box.iab.IabConstants.SKU_PACK_5;
import static com.alralor.sim.game.box.iab.IabConstants.SKU_REMOVE_ADS;
import static com.alralor.sim.game.box.iab.IabConstants.SKU_VIP_WEEKLY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Purchases from Unity's bridge calls through BillingManager, BillingUpdater and IapVerifyService. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTestBase {
    private static final String FAIL = "PaymentController(Clone).PaymentFailure(";
    private static final String SUCCESS = "PaymentController(Clone).PaymentSuccess(";
    /**
     * One catalogue file serves the whole class; the system property names it, and dropCatalogue
     * removes both afterwards.
     */
    private static File catalogue;

    @BeforeClass
    public static void writeCatalogue() throws IOException {
        catalogue = File.createTempFile("catalogue", ".json");
        // Four one-time products carry a formatted price; the weekly subscription carries an offer
        // token instead.
        Files.write(catalogue.toPath(), ("["
                + "{\"productId\":\"" + SKU_PACK_1 + "\",\"type\":\"inapp\",\"formattedPrice\":\"$0.99\"},"
                + "{\"productId\":\"" + SKU_PACK_5 + "\",\"type\":\"inapp\",\"formattedPrice\":\"$1.99\"},"
                + "{\"productId\":\"" + SKU_PACK_10 + "\",\"type\":\"inapp\",\"formattedPrice\":\"$2.99\"},"
                + "{\"productId\":\"" + SKU_REMOVE_ADS + "\",\"type\":\"inapp\",\"formattedPrice\":\"$3.99\"},"
                + "{\"productId\":\"" + SKU_VIP_WEEKLY + "\",\"type\":\"subs\",\"offerToken\":\"vip-base\"}]")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("billing.catalogue", catalogue.getPath());
    }

    @AfterClass
    public static void dropCatalogue() {
        System.clearProperty("billing.catalogue");
        catalogue.delete();
        // Test purchases are cleared before each test and again after the class, so no purchase
        // carries over into another test.
        BillingClient.clearTestPurchases();
    }

    @Before
    public void noPurchases() {
        BillingClient.clearTestPurchases();
    }

    private static List<String> buy(String sku, String orderId, String token) {
        // The purchase is registered before buyCredits, so the purchase flow finds it completed
        // with this order id and token.
        BillingClient.putTestPurchase(sku, orderId, token, Purchase.PurchaseState.PURCHASED);
        UnityPlayerActivity.buyCredits(sku);
        settle();
        // sent() drains the messages; callers drain once before buying, so this returns only the
        // purchase's messages.
        return sent();
    }

    private static int packCount() {
        // 0 when the counter has never been written.
        return MyApplication.mInstance.getPlayerPreferences().getInt(SharedPreferenceUtil.KEY_IAP_PACK_COUNT, 0);
    }

    private static String lastVerifyQuery() {
        // Searches every verify request since the class started and returns the query of the
        // latest one.
        List<GameServer.Request> verify = requests(IapVerifyService.PATH, 0);
        return verify.get(verify.size() - 1).query;
    }

    @Test
    public void verifiedPackIsConsumedAndCounted() throws IOException {
        launch();
        // The price comes from the catalogue's formattedPrice for pack 5.
        assertEquals("$1.99", UnityPlayerActivity.getSkuPrice(SKU_PACK_5));
        serve(IapVerifyService.PATH, "{\"data\":{\"consumptionState\":0,\"paymentState\":1}}");
        sent();

        List<String> msgs = buy(SKU_PACK_5, "GPA.1", "tok-5");

        assertTrue(msgs.toString(), msgs.contains(SUCCESS + SKU_PACK_5 + ")"));
        // A verified pack-5 purchase raises the stored count to 5.
        assertEquals(5, packCount());
        String query = lastVerifyQuery();
        // A one-time product is verified with type=1; the subscription test expects type=2.
        assertTrue(query, query.contains("type=1") && query.contains("productId=" + SKU_PACK_5)
                && query.contains("token=tok-5"));
    }

    @Test
    public void removeAdsUnlocksAndAddsNoPacks() throws IOException {
        launch();
        serve(IapVerifyService.PATH, "{\"data\":{\"consumptionState\":0}}");
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertTrue(UnityPlayerActivity.isNoAdsPriceSku(SKU_REMOVE_ADS));
        assertFalse(UnityPlayerActivity.isNoAdsPriceSku(SKU_PACK_5));
        sent();

        List<String> msgs = buy(SKU_REMOVE_ADS, "GPA.2", "tok-ads");

        assertTrue(msgs.toString(), msgs.contains(SUCCESS + SKU_REMOVE_ADS + ")"));
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertTrue(SharedPreferenceUtil.getBoolean(MyApplication.mInstance, SharedPreferenceUtil.KEY_IAP_REMOVED_AD, false));
        // Remove-ads sets its unlock flags but leaves the pack count at 0.
        assertEquals(0, packCount());
    }

    @Test
    public void buyFailsBeforeBillingIsReadyAndForUnknownProduct() {
        // Built with create() only, so billing is not set up yet and buyCredits fails at once,
        // with no settle needed.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        sent();
        UnityPlayerActivity.buyCredits(SKU_PACK_5);
        assertEquals("[" + FAIL + SKU_PACK_5 + ")]", sent().toString());

        controller.start().postCreate(null).resume().visible();
        settle();
        sent();
        // Once billing is ready, a product that is not in the catalogue still fails.
        UnityPlayerActivity.buyCredits("no_such_pack");
        settle();
        assertEquals("[" + FAIL + "no_such_pack)]", sent().toString());
    }

    @Test
    public void cheatingFailsAndMakesALaterUnansweredCheckFail() throws IOException {
        launch();
        // A reply with consumptionState 1 makes the purchase fail, with no success message.
        serve(IapVerifyService.PATH, "{\"data\":{\"consumptionState\":1}}");
        sent();

        List<String> msgs = buy(SKU_PACK_5, "GPA.3", "tok-cheat");
        assertTrue(msgs.toString(), msgs.contains(FAIL + SKU_PACK_5 + ")"));
        assertFalse(msgs.toString(), msgs.toString().contains(SUCCESS));

        // With no reply served, the next purchase, whose order id starts with GPA., still fails
        // after the failed check above; no packs are counted.
        new File(data, GameServer.fileName(IapVerifyService.PATH)).delete();
        msgs = buy(SKU_PACK_10, "GPA.4", "tok-after");
        assertTrue(msgs.toString(), msgs.contains(FAIL + SKU_PACK_10 + ")"));
        assertFalse(msgs.toString(), msgs.toString().contains(SUCCESS));
        assertEquals(0, packCount());
    }

    @Test
    public void unansweredCheckTrustsOnlyPlayOrderIds() {
        launch();
        sent();

        // No reply is served here. An order id starting with GPA. succeeds, while FAKE-6 fails, so
        // only pack 1's single pack is counted.
        List<String> msgs = buy(SKU_PACK_1, "GPA.5", "tok-play");
        assertTrue(msgs.toString(), msgs.contains(SUCCESS + SKU_PACK_1 + ")"));

        msgs = buy(SKU_PACK_5, "FAKE-6", "tok-fake");
        assertTrue(msgs.toString(), msgs.contains(FAIL + SKU_PACK_5 + ")"));
        assertFalse(msgs.toString(), msgs.toString().contains(SUCCESS));
        assertEquals(1, packCount());
    }

    @Test
    public void verifiedSubscriptionIsAcknowledgedAndAvailable() throws IOException {
        launch();
        serve(IapVerifyService.PATH, "{\"data\":{\"consumptionState\":0,\"paymentState\":1}}");
        assertFalse(UnityPlayerActivity.isSubscriptionAvailable());
        sent();
        // The log is cleared so that the scan below covers only this subscription's BillingManager
        // lines.
        ShadowLog.clear();

        BillingClient.putTestPurchase(SKU_VIP_WEEKLY, "GPA.7", "tok-vip", Purchase.PurchaseState.PURCHASED);
        UnityPlayerActivity.startSubscription(SKU_VIP_WEEKLY);
        settle();

        assertEquals("[" + SUCCESS + SKU_VIP_WEEKLY + ")]", sent().toString());
        assertTrue(UnityPlayerActivity.isSubscriptionAvailable());
        // Subscriptions are verified with type=2.
        assertTrue(lastVerifyQuery().contains("type=2"));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingManager")) {
            assertFalse(item.msg, item.msg.startsWith("acknowledgePurchase"));
        }
    }
}
