/*
 * One named row of a gauge: it takes events and other nodes, and exports its values as a single
 * value, a composite value or a table row.
 */
package com.pridaria.util.jmx.impl;

public interface IGaugeNode {
    /** @return primary key of the node */
    String getPK();

    /** @return timestamp of the latest change, 0 if none */
    long getTimestamp();

    Long getMin();

    Long getMax();

    Long getAvg();

    Long getCount();

    String getInfo();

    Long getData();

    /** Marks the node as the aggregate row of its gauge. */
    void setTop(boolean isTop);

    boolean isTop();

    /** Resets the node to its never-updated state. */
    void clear();

    /** Applies one statistic event to the node. */
    void apply(StatisticEvent event);

    /** Merges another node's values into this one. */
    void apply(IGaugeNode gauge);

    /** @return the single value the node exposes */
    Long getSimpleValue();

    /** @return the node's values */
    Object[] getCompositeValues();

    /** @return the node's key followed by its values */
    Object[] getRowValues();
}
