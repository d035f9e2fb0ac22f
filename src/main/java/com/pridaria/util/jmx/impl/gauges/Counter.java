/*
 * Counter gauge whose nodes are CounterNode, with the aggregate row named "#total"; event routing
 * and merging come from AGauge.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.GaugeInfo;
import com.pridaria.util.jmx.impl.IGaugeNode;

public class Counter extends AGauge {
    @Override
    public String getTopRowName() {
        return "#total";
    }
    
    @Override
    protected IGaugeNode createNodeGauge(String key) {
        return new CounterNode(key);
    }
    
    @Override
    public GaugeInfo.GaugeType getGaugeType() {
        return GaugeInfo.GaugeType.COUNTER;
    }
}
