/*
 * Incoming-traffic node that keeps a running total of event values together with the timestamp and
 * info of the latest change; merging another node adds that node's total when it is positive.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.impl.IGaugeNode;
import com.pridaria.util.jmx.impl.StatisticEvent;

import java.util.Date;

/**
 * Incoming bandwidth counter node.
 */
public class BandwidthIncomingNode extends AGaugeNode {
    /** timestamp of latest change, 0 if not yet updated */
    protected long mTimestamp = 0;
    /** total traffic */
    protected long mData = 0;
    /** info about latest change */
    protected String mInfo = null;

    //---------------------------------------------------
    public BandwidthIncomingNode(String key) {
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
    public String getInfo() {
        return mInfo;
    }

    @Override
    public void clear() {
        mTimestamp = 0;
        // Clearing returns the node to its never-updated state, in which the timestamp is exported
        // as no date.
        mData = 0;
        mInfo = null;
    }

    @Override
    public void apply(StatisticEvent event) {
        mTimestamp = event.getTimestamp();
        // Events must carry data, since the Long value is unboxed here and a null fails.
        mData += event.getData();
        mInfo = event.getInfo();
    }

    @Override
    public void apply(IGaugeNode gauge) {
        if (mPk == null) {
            mPk = gauge.getPK();
        }

        // we apply data only if node has data > 0
        if (gauge.getData() > 0) {
            // Zero or negative source totals are skipped entirely, so an empty source leaves this
            // node's timestamp and info as they were.
            mData += gauge.getData();
            mTimestamp = gauge.getTimestamp();
            mInfo = gauge.getInfo();
        }
    }

    @Override
    public Long getSimpleValue() {
        return getData();
    }

    @Override
    public Object[] getCompositeValues() {
        // A timestamp of 0 means never updated and is exported as null rather than as the epoch
        // date.
        return new Object[]  { 
            getData(), 
            getTimestamp() == 0 ? null : new Date(getTimestamp()), 
            getInfo()
        };
    }

    @Override
    public Object[] getRowValues() {
        // Same values as the composite form, prefixed with the node key so each table row names
        // its node.
        return new Object[]  { 
            getPK(),
            getData(), 
            getTimestamp() == 0 ? null : new Date(getTimestamp()), 
            getInfo()
        };
    }
}
