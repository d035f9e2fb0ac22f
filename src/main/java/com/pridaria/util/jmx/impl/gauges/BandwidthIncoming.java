/*
 * Bandwidth gauge whose nodes are BandwidthIncomingNode, with the aggregate row named "#top";
 * event routing and merging come from AGauge.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.GaugeInfo;
import com.pridaria.util.jmx.impl.IGaugeNode;

public class BandwidthIncoming extends AGauge {
    @Override
    public String getTopRowName() {
        return "#top";
    }
    
    @Override
    protected IGaugeNode createNodeGauge(String key) {
        return new BandwidthIncomingNode(key);
    }
    
    @Override
    public GaugeInfo.GaugeType getGaugeType() {
        return GaugeInfo.GaugeType.BANDWIDTH;
    }
}
