/*
 * Feeds statistic events into each kind of gauge, merges two gauges into a third, and checks the
 * per-node values and the aggregate row that the merge builds. Further tests cover how subkeys
 * route events to nodes and how findNode falls back to the sole node or the aggregate.
 */
package com.pridaria.util.jmx.impl.gauges;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pridaria.util.jmx.GaugeInfo;
import com.pridaria.util.jmx.impl.IGauge;
import com.pridaria.util.jmx.impl.IGaugeNode;
import com.pridaria.util.jmx.impl.StatisticEvent;

import java.util.Arrays;
import java.util.Date;
import org.junit.Test;

public class GaugesTest {

    /**
     * Every event uses the primary key "pk" and the STATISTIC kind.
     */
    private static void feed(IGauge gauge, String subkey, String subkey2, long data, String info) {
        gauge.apply(new StatisticEvent(StatisticEvent.Kind.STATISTIC, "pk", subkey, subkey2, data, info));
    }

    /** Merges both gauges into the third and answers its aggregate row values. */
    private static Object[] merge(IGauge into, IGauge g1, IGauge g2, String top) {
        into.apply(g1);
        into.apply(g2);
        assertEquals("pk", into.getPK());
        IGaugeNode row = into.findNode("");
        assertSame(into.findNode(top), row);
        assertTrue(row.isTop());
        Object[] values = row.getRowValues();
        assertTrue(values[values.length - 2] instanceof Date);
        // the date is compared apart
        return Arrays.copyOf(values, values.length - 2);
    }

    @Test
    public void counterSumsNodesIntoTotal() {
        Counter g1 = new Counter(), g2 = new Counter(), g3 = new Counter();
        feed(g1, "a", null, 2, "x");
        feed(g1, "b", null, 3, "y");
        feed(g2, "a", null, 5, "z");
        // Counter sums: the total is 2+3+5=10, node a is 2+5=7, and its info reads "a:z", the last
        // info prefixed by its subkey.
        assertArrayEquals(new Object[] {"#total", 10L}, merge(g3, g1, g2, "#total"));
        assertEquals(Long.valueOf(7), g3.findNode("a").getSimpleValue());
        assertEquals("a:z", g3.findNode("a").getCompositeValues()[2]);
        assertEquals(GaugeInfo.GaugeType.COUNTER, g3.getGaugeType());

        // After clear, a node reads 0 and its second composite value is null.
        g3.clear();
        assertEquals(Long.valueOf(0), g3.findNode("a").getSimpleValue());
        assertNull(g3.findNode("a").getCompositeValues()[1]);
    }

    @Test
    public void measurerTotalSumsCurrentValues() {
        Measurer g1 = new Measurer(), g2 = new Measurer(), g3 = new Measurer();
        feed(g1, "a", null, 9, "x");
        feed(g1, "a", null, 5, "x");
        feed(g2, "b", null, 7, "y");
        // Measurer keeps the latest value, so a reads 5 rather than 9, and the total is 5+7=12.
        assertArrayEquals(new Object[] {"#total", 12L}, merge(g3, g1, g2, "#total"));
        assertEquals(Long.valueOf(5), g3.findNode("a").getSimpleValue());
    }

    @Test
    public void performanceTopWeighsAveragesByCount() {
        Performance g1 = new Performance(), g2 = new Performance(), g3 = new Performance();
        feed(g1, "a", null, 10, "x");
        feed(g1, "a", null, 30, "x");
        feed(g2, "b", null, 40, "y");
        // min, max, avg, count; the max's info names its row
        Object[] top = merge(g3, g1, g2, "#top");
        // Node a has avg 20 over 2 events and b has 40 over 1, so the top average is
        // (20*2+40)/3=26 after integer truncation, with min 10, max 40 and count 3.
        assertArrayEquals(new Object[] {"#top", 10L, 40L, 26L, 3L}, top);
        assertEquals("b:y", g3.findNode("#top").getInfo());
        assertArrayEquals(new Object[] {10L, 30L, 20L, 2L},
                Arrays.copyOf(g3.findNode("a").getCompositeValues(), 4));
    }

    @Test
    public void performanceAveragesOverCurrentRegistrations() {
        Performance g = new Performance();
        // r1's second value 40 replaces its 10, so the values are 40 and 10: average 25, count 2,
        // and a simple value of 40, the latest.
        feed(g, "a", "r1", 10, null);
        feed(g, "a", "r2", 10, null);
        feed(g, "a", "r1", 40, null);
        IGaugeNode n = g.findNode("a");
        assertEquals(Long.valueOf(25), n.getAvg());
        assertEquals(Long.valueOf(2), n.getCount());
        assertEquals(Long.valueOf(40), n.getSimpleValue());
        // negative values are ignored
        feed(g, "a", "r3", -1, null);
        assertEquals(Long.valueOf(2), n.getCount());
    }

    @Test
    public void bandwidthIncomingExportsTotals() {
        BandwidthIncoming g1 = new BandwidthIncoming(), g2 = new BandwidthIncoming(), g3 = new BandwidthIncoming();
        feed(g1, "a", null, 100, "x");
        feed(g1, "a", null, 50, "x");
        feed(g2, "b", null, 70, "y");
        // Node a is 100+50=150, b is 70, and the top total is 220.
        assertArrayEquals(new Object[] {"#top", 220L}, merge(g3, g1, g2, "#top"));
        assertEquals(Long.valueOf(150), g3.findNode("a").getSimpleValue());
        assertEquals(150L, g3.findNode("a").getCompositeValues()[0]);
        assertEquals(GaugeInfo.GaugeType.BANDWIDTH, g3.getGaugeType());
    }

    @Test
    public void bandwidthOutgoingTopKeepsMaxAverageAndTotal() {
        BandwidthOutgoing g1 = new BandwidthOutgoing(), g2 = new BandwidthOutgoing(), g3 = new BandwidthOutgoing();
        feed(g1, "a", null, 100, "x");
        feed(g2, "b", null, 40, "y");
        // max, avg, total; the max's info names its row
        assertArrayEquals(new Object[] {"#top", 100L, 70L, 140L}, merge(g3, g1, g2, "#top"));
        assertEquals("a:x", g3.findNode("#top").getInfo());
        assertEquals(Long.valueOf(40), g3.findNode("b").getSimpleValue());
    }

    @Test
    public void subkeysRouteEventsToNodes() {
        Counter split = new Counter();
        // A null primary key gives the gauge the key "na", and the later "later" does not replace
        // it. By default "a:b:c" is cut at the first ':' and counts only toward node a.
        split.apply(new StatisticEvent(StatisticEvent.Kind.STATISTIC, null, "a:b:c", null, 1L, null));
        split.apply(new StatisticEvent(StatisticEvent.Kind.STATISTIC, "later", null, null, 2L, null));
        assertEquals("na", split.getPK());
        assertEquals(Long.valueOf(1), split.findNode("a").getCount());
        assertNull(split.findNode("a:b:c"));
        // The event with a null subkey lands on node "na".
        assertEquals(Long.valueOf(2), split.findNode("na").getCount());

        Counter full = new Counter();
        full.setSubKeyFull(true);
        feed(full, "a:b", null, 1, null);
        feed(full, "a", null, 2, null);
        assertEquals(Long.valueOf(1), full.findNode("a:b").getCount());
        // With full subkeys, the "a:b" event feeds both its own node and node a, so a reads 1+2=3
        // and only two nodes exist.
        assertEquals(Long.valueOf(3), full.findNode("a").getCount());
        assertEquals(2, full.getNodes().size());
    }

    @Test
    public void findNodeFallsBackToSoleOrTopNode() {
        Counter g = new Counter();
        // An empty gauge has no node to fall back on.
        assertNull(g.findNode(""));
        feed(g, "a", null, 1, null);
        // With a single node, a null key finds that node.
        assertSame(g.findNode("a"), g.findNode(null));
        feed(g, "b", null, 1, null);
        // two nodes and no merge yet: no aggregate row
        assertNull(g.findNode(""));
        // An unknown key finds nothing.
        assertNull(g.findNode("zz"));

        Counter merged = new Counter();
        merged.apply(g);
        assertNotNull(merged.findNode(""));
        merged.apply(g);
        // the aggregate is rebuilt, not added to
        assertEquals(Long.valueOf(4), merged.findNode("").getCount());
    }
}
