package com.bratenix.eflatoolkit.classes;

/**
 * The ad unit ids an app supplies.
 */
public interface AdsDataFace {
    String getAppAdID();

    String getBannerAdID();

    String getGecisAdID();
}
