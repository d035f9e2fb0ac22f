/*
 * Carries one statistic update: a kind, a primary key, one or two subkeys, an optional numeric
 * value, free-form info and the wall-clock time the event was created or last refilled. The
 * constructor and fill set the same six fields and stamp the current time, so one instance can be
 * reused across many updates. clear returns it to kind NONE with every reference null and the
 * timestamp at zero.
 */
package com.pridaria.util.jmx.impl;

/**
 * Describes a statistic update event.
 * 
 * statistic 	    notification		 idle
 * --------         ------------         ----------
 * pk 				pk					n/a
 * subkey			subkey				n/a
 * data 			n/a	 				n/a
 * info 			info 				n/a 
 * 
 * 
 */
public class StatisticEvent {
    /** Kind of event */
    public enum Kind { NOTIFICATION, IDLE, STATISTIC, NONE };
    
    /** kind of event */
    Kind    mKind = null;
    /** primary key for the gauge */
    String  mKey = null;
    /** secondary key for the gauge */
    String  mSubkey = null;
    /** optional secondary key for the gauge */
    String  mSubkey2 = null;
    /** event data. null if no data */
    Long    mData = null;
    /** free form event information. null if no data */    
    String  mInfo = null;
    /** event timestamp */
    long    mTimestamp = 0;

    public StatisticEvent(Kind aKind, String aKey, String aSubkey, String aSubkey2, Long aData, String aInfo) {    
        mKind = aKind;
        mKey = aKey;
        mSubkey = aSubkey;
        mSubkey2 = aSubkey2;
        mData = aData;
        mInfo = aInfo;
        // The timestamp is never supplied by the caller; it is taken here, so node timestamps
        // reflect when the event object was built or filled.
        mTimestamp = System.currentTimeMillis();
    }
    
    /**
     * Overwrites every field and restamps the time, so a caller can reuse a single event object
     * instead of allocating one per update.
     */
    public void fill(Kind aKind, String aKey, String aSubkey, String aSubkey2, Long aData, String aInfo) {        
        mKind = aKind;
        mKey = aKey;
        mSubkey = aSubkey;
        mSubkey2 = aSubkey2;
        mData = aData;
        mInfo = aInfo;
        mTimestamp = System.currentTimeMillis();
    }
    
    public Kind getKind() {
        return mKind;
    }
    public String getKey() {
        return mKey;
    }
    public String getSubkey() {
        return mSubkey;
    }
    public String getSubkey2() {
        return mSubkey2;
    }
    public Long getData() {
        return mData;
    }
    public String getInfo() {
        return mInfo;
    }
    public long getTimestamp() {
        return mTimestamp;
    }
    
    public void clear() {
        // The kind becomes NONE rather than null, so a cleared event still reports a kind.
        mKind = Kind.NONE;
        mKey = null;
        mSubkey = null;
        mSubkey2 = null;
        mData = null;
        mInfo = null;
        // A zero timestamp is what the nodes export as no date.
        mTimestamp = 0;
    }
}
