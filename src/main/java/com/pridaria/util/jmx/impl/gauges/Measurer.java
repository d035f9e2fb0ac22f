/*
 * Measurer gauge whose nodes are MeasurerNode, with the aggregate row named "#total"; event
 * routing and merging come from AGauge.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.GaugeInfo;
import com.pridaria.util.jmx.impl.IGaugeNode;

public class Measurer extends AGauge {
    @Override
    public String getTopRowName() {
        return "#total";
    }

    @Override
    protected IGaugeNode createNodeGauge(String key) {
        return new MeasurerNode(key);
    }
    
    @Override
    public GaugeInfo.GaugeType getGaugeType() {
        return GaugeInfo.GaugeType.MEASURER;
    }
}
