/*
 * A gauge: a set of named nodes fed with statistic events, which can merge other gauges into its
 * own nodes and aggregate row.
 */
package com.pridaria.util.jmx.impl;

import com.pridaria.util.jmx.GaugeInfo;

import java.util.Collection;

public interface IGauge {
    /**
     * Keep the sub-key as it is, or use only its first part up to ':'.
     * @param flag true keeps the sub-key as it is
     */
    void setSubKeyFull(boolean flag);

    /** @return primary key of the gauge, null if not yet initialized */
    String getPK();

    /** Resets every node of the gauge. */
    void clear();

    /** Routes an event to the node(s) named by its subkey. */
    void apply(StatisticEvent event);

    /** Merges the nodes of another gauge into this one. */
    void apply(IGauge gauge);

    /** @return the nodes of the gauge */
    Collection<IGaugeNode> getNodes();

    /**
     * @param nodePK key of the node, null or empty for the top node
     * @return the node, null if not found
     */
    IGaugeNode findNode(String nodePK);

    /** @return kind of the gauge */
    GaugeInfo.GaugeType getGaugeType();
}
