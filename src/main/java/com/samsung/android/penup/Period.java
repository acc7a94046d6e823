package com.samsung.android.penup;

/**
 * This defines the period used in requests.
 */
public enum Period {
    /**
     * Indicates all periods
     */
    ALL("all"),
    /**
     * Indicates the monthly period
     */
    MONTH("monthly"),
    /**
     * Indicates the weekly period
     */
    WEEK("weekly");

    private String mPeriod;

    private Period(String period) {
        mPeriod = period;
    }

    /**
     * Package-private. Returns the lowercase value string, for example MONTH gives "monthly".
     */
    String getPeriod() {
        return mPeriod;
    }
}
