/*
 * Names the kinds of gauge, which each gauge reports through getGaugeType.
 */
package com.pridaria.util.jmx;

public class GaugeInfo {
    /** Kind of gauge */
    public enum GaugeType { COUNTER, MEASURER, PERFORMANCE, BANDWIDTH };
}
