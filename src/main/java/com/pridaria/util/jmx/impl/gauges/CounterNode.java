/*
 * Cumulative counter node: each event adds its value to the count and records the time and info,
 * and a merge adds the source count when it is positive, taking the source's time and info along.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.impl.IGaugeNode;
import com.pridaria.util.jmx.impl.StatisticEvent;

import java.util.Date;

/**
 * Cumulative counter node.
 */
public class CounterNode extends AGaugeNode {
    /** timestamp of latest change, 0 if not yet updated */
    protected long mTimestamp = 0;
    /** total count */
    protected long mCount = 0;
    /** info about latest change */
    protected String mInfo = null;

    //---------------------------------------------------
    public CounterNode(String key) {
        super(key);
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    //-------------------------
    @Override
    public Long getCount() {
        return mCount;
    }

    @Override
    public String getInfo() {
        return mInfo;
    }

    @Override
    public void clear() {
        // Clearing resets the node to never updated, exported with no date and a count of zero.
        mTimestamp = 0;
        mCount = 0;
        mInfo = null;
    }

    @Override
    public void apply(StatisticEvent event) {
        mTimestamp = event.getTimestamp();
        // Events must carry data, since the Long value is unboxed here and a null fails.
        mCount += event.getData();
        mInfo = event.getInfo();

        // Replaces the info set just above with subkey and info joined by a colon: subkey "a" with
        // info "x" gives "a:x", and a null on either side appears as the text "null".
        mInfo = event.getSubkey() + ":" + event.getInfo();
    }

    @Override
    public void apply(IGaugeNode gauge) {
        if (mPk == null) {
            mPk = gauge.getPK();
        }

        // we apply data only if node has count > 0
        // Sources with a zero or negative count are ignored, so they neither add to the count nor
        // move the timestamp and info.
        if (gauge.getCount() > 0) {
            mCount += gauge.getCount();        
            mTimestamp = gauge.getTimestamp();
            mInfo = gauge.getInfo();
        }
    }

    @Override
    public Long getSimpleValue() {
        // The count is the single value this node exposes.
        return getCount();
    }

    @Override
    public Object[] getCompositeValues() {
        return new Object[]  { 
                getCount(), 
                getTimestamp() == 0 ? null : new Date(getTimestamp()), 
                getInfo() 
        };
    }

    @Override
    public Object[] getRowValues() {
        return new Object[]  { 
                getPK(),
                getCount(), 
                getTimestamp() == 0 ? null : new Date(getTimestamp()), 
                getInfo() 
        };
    }
}
