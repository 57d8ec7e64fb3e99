/*
 * Holds one ad configuration: a view id plus a list of position configs, each carrying display,
 * timing and load settings and two lists of ad keys. Position configs order by number, so sorting
 * them puts lower numbers first.
 */
package com.yz.ad.config;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {

    public static final int AD_NETWORK_FACEBOOK = 1;
    public static final int AD_NETWORK_ADMOB = 2;
    public static final int AD_NETWORK_FLOWS_TRANSFER = 3;
    public static final int AD_NETWORK_ADMOB_EXPRESS = 6;

    public List<PositionConfig> positionConfigs = new ArrayList<>();

    public int viewId;

    public static class PositionConfig implements Comparable<PositionConfig>{
        public int adType;
        public int layoutType;
        public int clickType;
        public long displayInterval;
        public int startTime;
        public int endTime;
        public int displayNumber;
        public int loadType;
        public int number;
        public List<AdKey> adKeyList = new ArrayList<>();
        public List<AdKey> adKeyListSl = new ArrayList<>();

        /**
         * Orders by number, ascending, using comparisons rather than subtraction, so extreme
         * values cannot overflow; equal numbers compare as 0.
         */
        @Override
        public int compareTo(PositionConfig positionConfig) {
            if(this.number < positionConfig.number){
                return -1;
            }else if(this.number > positionConfig.number){
                return 1;
            }else{
                return 0;
            }
        }
    }
}
