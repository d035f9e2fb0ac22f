/*
 * Outgoing-traffic node tracking max, average and cumulative total, plus the time and info of the
 * max sample. An event overwrites every value with its own and zeroes the count, so the event path
 * holds only the latest sample. Merging depends on the top flag: a plain row treats the source
 * total as one sample and averages over samples, while the top row combines sample-weighted
 * averages, sums totals and counts, and keeps the largest max with the source key prefixed to its
 * info.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.impl.IGaugeNode;
import com.pridaria.util.jmx.impl.StatisticEvent;

import java.util.Date;

/**
 * Outgoing bandwidth counter node.
 */
public class BandwidthOutgoingNode extends AGaugeNode {
    long mAvg = 0;          // average value for latest mCount requests   
    long mMax = 0;          // max of mCount requests
    long mData = 0;         // cumulative value
    long mTimestampMax = 0; // timestamp of request with max value
    String mInfoMax = null; // info for request with max value   
    long mCount = 0;        // number of requests
    
    //-------------------------------------------
    public BandwidthOutgoingNode(String aPk) {
        super(aPk);
    }

    @Override
    public void clear() {
        mMax = 0;
        mAvg = 0;
        mData = 0;
        mCount = 0;
        mTimestampMax = 0;
        mInfoMax = null;
    }
    
    @Override
    public Long getMin() {
        return null;
    }

    @Override
    public Long getMax() {
        return mMax;
    }

    @Override
    public Long getAvg() {
        return mAvg;
    }
    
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
        return mInfoMax;
    }

    @Override
    public long getTimestamp() {
        return mTimestampMax;
    }

    @Override
    public void apply(StatisticEvent event) {
        long val = event.getData();

        // put values without processing
        mAvg = val;
        mMax = val;
        mData = val;
        mTimestampMax = event.getTimestamp();
        mInfoMax = event.getInfo();
        // The count is reset to 0 rather than incremented, so the next merge into this node as a
        // plain row takes the first-time branch and overwrites these values.
        mCount = 0;
    }

    private String buildInfo(IGaugeNode gauge) {
        if (isTop()) {
            // For the top row the info names the source node: key "a" with info "x" gives "a:x",
            // and empty or null info gives just "a".
            return gauge.getPK() + ((gauge.getInfo() == null || gauge.getInfo().length() == 0) ? "" : ":" + gauge.getInfo());
        } else {
            return gauge.getInfo();
        }
    }
    
    @Override
    public void apply(IGaugeNode gauge) {
        if (mPk == null) {
            mPk = gauge.getPK();
        }

        if (isTop()) {
            // The first merge into an empty top row takes the source average as it is.
            if (mCount == 0) {
                mAvg = gauge.getAvg();
            } else if (mCount > 0 && gauge.getCount() > 0) {
                // Weighted mean: avg 10 over 2 samples merged with avg 40 over 1 gives (20 + 40) /
                // 3 = 20, with integer division truncating. A source with no samples leaves the
                // average unchanged.
                mAvg = (mAvg * mCount + gauge.getAvg() * gauge.getCount()) / (mCount + gauge.getCount());        
            }
            mData += gauge.getData();        
            mCount += gauge.getCount();
            // Using <= lets a later source with an equal max take over the timestamp and info.
            if (mMax <= gauge.getMax()) {
                mMax = gauge.getMax();
                mTimestampMax = gauge.getTimestamp();
                mInfoMax = buildInfo(gauge);
            }
        } else {
            // value
            long val = gauge.getData();

            // Each merge into a plain row is one sample whose value is the source total: avg 10
            // after 2 samples plus a value of 40 gives (20 + 40) / 3 = 20.
            if (mCount > 0) {
                mAvg = (mAvg * mCount + val) / (mCount + 1);
                mData += val;
                if (mMax <= val) {
                    mMax = val;
                    mTimestampMax = gauge.getTimestamp();
                    mInfoMax = buildInfo(gauge);
                }
            } else {
                // first time put values without processing
                mAvg = gauge.getData();
                mMax = gauge.getData();
                mData = gauge.getData();
                mTimestampMax = gauge.getTimestamp();
                mInfoMax = buildInfo(gauge);
            }
            // Counts one sample in both branches, so the first merge leaves the count at 1.
            mCount += 1;
        }
    }
    
    @Override
    public Long getSimpleValue() {
        // The max is the single value this node exposes.
        return getMax();
    }

    @Override
    public Object[] getCompositeValues() {
        return new Object[]  { 
                getMax(), 
                getAvg(),
                getData(),
                getTimestamp() == 0 ? null : new Date(getTimestamp()), 
                getInfo() 
        };
    }
    
    @Override
    public Object[] getRowValues() {
        return new Object[]  { 
                getPK(),
                getMax(), 
                getAvg(), 
                getData(),
                getTimestamp() == 0 ? null : new Date(getTimestamp()), 
                getInfo() 
        };
    }
}
