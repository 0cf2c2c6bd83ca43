/*
 * Holds the preference key name, providerdata, under which track data is kept.
 */
package com.belnerel.newproductdytt.constans;

public class PreferConst {
    /**
     * 存放的轨迹数据键名
     */
    public static String PROVIDER_DATA="providerdata";
}
