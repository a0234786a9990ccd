/*
 * Holds a market app's icon and short name through read-only getters.
 */
package com.priritro.tv.all.common.pojo;

public class MarketAppVo {
    private String appIcon;
    private String appShortName;

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppShortName() {
        return appShortName;
    }
}
