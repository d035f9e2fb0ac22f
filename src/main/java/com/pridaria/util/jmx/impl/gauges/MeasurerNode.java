/*
 * Node holding the latest measured value: each event replaces the value, time and info and counts
 * one update. On merge a plain row takes the source value, while the top row sums the values
 * across rows; time and info follow the newest source.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.impl.IGaugeNode;
import com.pridaria.util.jmx.impl.StatisticEvent;

import java.util.Date;

/**
 * Simple measurer node. 
 */
public class MeasurerNode extends AGaugeNode {
    /** timestamp of latest change, 0 if not yet updated */
    protected long mTimestamp = 0;
    /** current metrics value */
    protected long mData = 0;
    /** info about latest change */
    protected String mInfo = null;
    /** number of updates */
    protected long mCount = 0;

    //---------------------------------------------------
    public MeasurerNode(String key) {
        super(key);
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    //-------------------------
    @Override
    public Long getData() {
        return mData;
    }
 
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
        mTimestamp = 0;
        mData = 0;
        mInfo = null;
        mCount = 0;
    }

    @Override
    public void apply(StatisticEvent event) {
        mTimestamp = event.getTimestamp();
        // Replaces rather than accumulates; the event must carry data because the Long is unboxed.
        mData = event.getData();
        mInfo = event.getInfo();
        // Only events raise the update count; merges never change it.
        mCount += 1; 
    }

    @Override
    public void apply(IGaugeNode gauge) {
        if (mPk == null) {
            mPk = gauge.getPK();
        }

        // we apply data only if node has count > 0 or data > 0
        if (gauge.getCount() > 0 || gauge.getData() > 0) {
            // never sum unless this node is top node of n nodes
            if (isTop()) {
                // The top row adds, and because the aggregate is cleared before each rebuild it
                // ends up holding the sum of the rows' current values, e.g. rows 5 and 7 give 12.
                mData += gauge.getData();        
            } else {
                // A plain row simply mirrors the source's current value.
                mData = gauge.getData();        
            }
            
            // Using <= means that with equal timestamps the source applied later supplies the
            // info.
            if (mTimestamp <= gauge.getTimestamp()) {
                mTimestamp = gauge.getTimestamp();
                mInfo = gauge.getInfo();
            }
        }
    }

    @Override
    public Long getSimpleValue() {
        // The current value is the single value this node exposes.
        return getData();
    }

    @Override
    public Object[] getCompositeValues() {
        return new Object[]  { 
            getData(), 
            getTimestamp() == 0 ? null : new Date(getTimestamp()), 
            getInfo()
        };
    }

    @Override
    public Object[] getRowValues() {
        return new Object[]  { 
            getPK(),
            getData(), 
            getTimestamp() == 0 ? null : new Date(getTimestamp()), 
            getInfo()
        };
    }
}
