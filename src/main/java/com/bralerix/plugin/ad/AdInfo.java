/*
 * Mutable holder for one ad unit's load state, filled field by field through setters and printed
 * by toString; the setters store what they are given with no checks.
 */
package com.bralerix.plugin.ad;

/**
 * One ad unit's load record: its ids, the loaded ad, and the counters AdManager reports.
 */
public class AdInfo {
    private String adUnit;
    private String adType;
    /**
     * Has a setter but no getter, so it can be read only through toString.
     */
    private String admobAdType;
    private String admobAdUnitId;
    /**
     * Typed as Object so any network's ad fits; a caller must cast it back to the type it stored.
     */
    private Object adObject;
    private AdLoadListener listener;
    private boolean state;
    /**
     * duration, times and reloadCount start at zero and change only through their setters; nothing
     * in this class increments them.
     */
    private long duration;
    private int times;
    private int reloadCount;

    public String getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdmobAdType(String admobAdType) {
        this.admobAdType = admobAdType;
    }

    public String getAdmobAdUnitId() {
        return admobAdUnitId;
    }

    public void setAdmobAdUnitId(String admobAdUnitId) {
        this.admobAdUnitId = admobAdUnitId;
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public AdLoadListener getListener() {
        return listener;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getReloadCount() {
        return reloadCount;
    }

    public void setReloadCount(int reloadCount) {
        this.reloadCount = reloadCount;
    }

    @Override
    public String toString() {
        // Leaves out adObject and listener, so printing never calls their toString.
        return "AdInfo{adUnit=" + adUnit + ", adType=" + adType + ", admobAdType=" + admobAdType
                + ", admobAdUnitId=" + admobAdUnitId + ", state=" + state + ", duration=" + duration
                + ", times=" + times + ", reloadCount=" + reloadCount + "}";
    }
}
