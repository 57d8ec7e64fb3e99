/*
 * Describes one ad key entry with its network, key strings and display settings; keys order by
 * priority, lowest first.
 */
package com.yz.ad.config;

public class AdKey implements Comparable<AdKey> {
    public int adNetwork;
    public String key;
    public String key2;
    public String key3;
    public boolean isEnable;
    public int adType;
    public String keyBackup;
    public double rd;
    public int weight;
    public int priority;
    public int keyStyle;
    public int marginBottom;

    /**
     * Equal priorities return 0, so a stable sort keeps their list order.
     */
    @Override
    public int compareTo(AdKey adKey) {
        if(this.priority < adKey.priority){
            return -1;
        }else if(this.priority > adKey.priority){
            return 1;
        }else{
            return 0;
        }
    }
}
