/*
 * Keeps one price per place id in a static map created lazily on the first save; a later save for
 * the same place replaces the earlier price.
 */
package com.yz.ad.hbd;

import java.util.HashMap;

public class BidPriceHelper {
    private static HashMap<Integer, Double> priceMap;

    public static void savePrice(int place, double price){
        if(priceMap == null){
            priceMap = new HashMap<>();
        }
        priceMap.put(place, price);
    }

    public static double getPrice(int place){
        if(priceMap != null && priceMap.containsKey(place)){
            return priceMap.get(place);
        }
        // -1 signals no saved price, including before any save has happened.
        return -1;
    }
}
