/*
 * Base node holding a primary key and a top flag, with getters that report no data: a zero
 * timestamp and null for every numeric and info value, so subclasses override only the values they
 * track.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.impl.IGaugeNode;

/**
 * Utility base class for gauge's nodes. Nodes may use this
 * class in order to simplify the implementation.
 */
public abstract class AGaugeNode implements IGaugeNode {
    /** primary key of the gauge node, never null */
    String    mPk = null;
    /**
     * Marks the aggregate row of a gauge; the node classes use it to choose between summing and
     * replacing on merge.
     */
    boolean   mTop = false;
    
    public AGaugeNode(String aPk) {
        // A null key becomes "na", so nodes built here never have a null key.
        mPk = (aPk == null) ? "na" : aPk;
    }
    
    @Override
    public String getPK() {
        return mPk;
    }
    
    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public Long getMin() {
        return null;
    }

    @Override
    public Long getMax() {
        return null;
    }

    @Override
    public Long getAvg() {
        return null;
    }
    
    @Override
    public Long getCount() {
        return null;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public Long getData() {
        return null;
    }

    @Override
    public void setTop(boolean isTop) {
        mTop = isTop;
    }

    @Override
    public boolean isTop() {
        return mTop;
    }
}
