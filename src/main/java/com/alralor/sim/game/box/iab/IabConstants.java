/*
 * Fixed Play Billing product ids and the lookups over them: which ids to query for each product
 * type, whether an id is a subscription or a remove-ads product, and how many packs an id grants.
 * Each lookup builds its list fresh and tests membership with equals, so a null id matches
 * nothing.
 */
package com.alralor.sim.game.box.iab;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The product ids sold in the Play store. Packs are consumable, remove-ads is a one-time
 * purchase that is never consumed, and the VIP products are subscriptions.
 */
public class IabConstants {

    public static final String SKU_PACK_1 = "pack_1";
    public static final String SKU_PACK_5 = "pack_5";
    public static final String SKU_PACK_10 = "pack_10";
    public static final String SKU_PACK_20 = "pack_20";

    public static final String SKU_REMOVE_ADS = "remove_ads";

    public static final String SKU_VIP_WEEKLY = "vip_weekly";
    public static final String SKU_VIP_MONTHLY = "vip_monthly";

    // Pack ids and the number of packs each one adds, at the same index.
    private static final String[] PACK_SKUS = {SKU_PACK_1, SKU_PACK_5, SKU_PACK_10, SKU_PACK_20};
    /**
     * Must keep the same length and order as PACK_SKUS, because getPackCountFromSku pairs the two
     * arrays by index; pack_10 sits at index 2, which gives 10.
     */
    private static final int[] PACK_COUNTS = {1, 5, 10, 20};

    /**
     * Every in-app product: the packs and the remove-ads products.
     */
    public static List<String> getInappSkus() {
        return Arrays.asList(SKU_PACK_1, SKU_PACK_5, SKU_PACK_10, SKU_PACK_20, SKU_REMOVE_ADS);
    }

    /**
     * The ids to query with the subscription product type; isSubscriptionSku tests against this
     * list.
     */
    public static List<String> getSubsSkus() {
        return Arrays.asList(SKU_VIP_WEEKLY, SKU_VIP_MONTHLY);
    }

    /**
     * The in-app products whose purchase removes ads.
     */
    public static List<String> getRemoveAdsPriceSku() {
        return Collections.singletonList(SKU_REMOVE_ADS);
    }

    public static boolean isSubscriptionSku(String sku) {
        return getSubsSkus().contains(sku);
    }

    /**
     * True for the remove-ads products, which are kept rather than consumed.
     */
    public static boolean isNoAdsPriceSku(String sku) {
        return getRemoveAdsPriceSku().contains(sku);
    }

    /**
     * The number of packs a purchase of sku adds; 0 for anything that is not a pack.
     */
    public static int getPackCountFromSku(String sku) {
        // Linear search. An unknown id, null, or remove_ads falls through to 0, and calling equals
        // on the array entry keeps a null sku from throwing.
        for (int i = 0; i < PACK_SKUS.length; i++) {
            if (PACK_SKUS[i].equals(sku)) {
                return PACK_COUNTS[i];
            }
        }
        return 0;
    }
}
