/*
 * Node keeping min, max, average and sample count, plus the time and info of the max sample.
 * Events are stored by registration key in a map that holds each key's latest value, so the count
 * equals the number of distinct keys. An event without a secondary subkey gets a fresh numbered
 * key. Merging combines another node's statistics: the larger max wins along with its time and
 * info, the smaller min is kept, averages are weighted by count, counts are summed, and for the
 * top row the info is prefixed with the source key.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.impl.IGaugeNode;
import com.pridaria.util.jmx.impl.StatisticEvent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A performance node is used to storage the minimum, average and maximum 
 * measurements of certain unit of work.
 * Performance statistics can be collected individually. In such a case value from each
 * applied event is accumulated as the new
 * current measurement. Each new measurement value is involved in
 * max/min/avarage statistics calculation.
 * In case of multiple gauge nodes performance statistic is calculated as follow.
 *  max: max = mMax(all nodes)
 *  avg: avg = (node1Avg*node1Count + ... + nodeNAvg*nodeNCount) / (node1Count + ... + nodeNCount)
 *  count: count = node1Count + ... + nodeNCount
 */
public class PerformanceNode extends AGaugeNode {
    /** timestamp of the latest change */
    protected long mTimestamp = 0;
    /** optional information associated with max node */
    protected String mInfo = null;
    /** minimum value */
    protected long mMin = 0;
    /** maximum value */
    protected long mMax = 0;
    /** measurements average value */
    protected long mAvg = 0;
    /** number of measurements */
    protected long mCount = 0;
    
    /** sequence used to save to get unique key */
    protected long mRegistrationSequence = 0;
    
    /** saves group registrations */
    protected Map<String, Long> mRegistrations = null; 
    
    //---------------------------------------------------
    public PerformanceNode(String aPk) {
        super(aPk);
    }
    
    @Override
    public Long getMin() {
	    return mMin;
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
    public long getTimestamp() {
		return mTimestamp;
	}
	
    @Override
	public Long getCount() {
	    return mCount;
	}
	
    @Override
	public String getInfo() {
	    return mInfo;
	}

    @Override
	public void clear() {
        mTimestamp = 0;
        mInfo = null;
	    mMin = 0;
	    mMax = 0;
	    mAvg = 0;
	    mCount = 0;
        // The map is created lazily by the first event, so it may still be null here. The
        // registration sequence is not reset, so generated keys keep rising across clears.
        if (mRegistrations != null) {
            mRegistrations.clear();
        }
	}

    @Override
	public void apply(StatisticEvent event) {
        if (mRegistrations == null) {
            mRegistrations = new HashMap<String, Long>();
        }
        
        // Negative values are ignored entirely and leave every statistic unchanged.
        if (event.getData() >= 0) {
            String key = event.getSubkey2();
            if (key == null) {
                // With no secondary subkey each event gets a new sequence number as its key, so it
                // always adds a new registration.
                key = getNodeRegistrationKey();
            }
            
            // remeber if we update existing record or create a new one
            Long previous = mRegistrations.get(key);
    	    // A repeated key overwrites its stored value, so the map size, and with it the count,
    	    // grows only for new keys.
    	    mRegistrations.put(key, event.getData());
	    
    	    // The first registration sets min, max and average straight from the event value.
    	    if (mRegistrations.size() == 1) {
        		mTimestamp = event.getTimestamp();
        		mInfo = event.getInfo();
        		mAvg = mMax = mMin = event.getData();
    	    } else {
        		// Using <= lets an equal later value take over the timestamp and info.
        		if (mMax <= event.getData()) {
        		    mTimestamp = event.getTimestamp();
        		    mInfo = event.getInfo();
            		mMax = event.getData();
        		}
        		
        		if (mMin > event.getData()) {
            		mMin = event.getData();
        		}
        		
                // Uses the previous count and the new map size: avg 10 with count 2 plus value 40
                // under a new key gives (20 + 40) / 3 = 20; under a repeated key whose value was 10
                // the size stays 2 and the replaced value leaves the sum, giving (20 - 10 + 40) / 2 = 25.
                long replaced = (previous == null) ? 0 : previous;
                mAvg = (mAvg * mCount - replaced + event.getData()) / mRegistrations.size();        
    	    }
    	    // The count always tracks the number of distinct registration keys.
    	    mCount = mRegistrations.size();
	    }
	}

	/**
	 * synchronized covers only the counter increment; numbering starts at 1.
	 */
	private synchronized String getNodeRegistrationKey() {
	    return String.valueOf(++mRegistrationSequence);
	}
	
    @Override
	public void apply(IGaugeNode gauge) {
        if (mPk == null) {
            mPk = gauge.getPK();
        }
        // Sources with no samples are ignored.
        if (gauge.getCount() > 0) {
        	// The first merge into an empty node copies the source statistics as they are.
        	if (mCount == 0) {
        	    mTimestamp = gauge.getTimestamp();
            	mInfo = buildInfo(gauge);
            	mMin = gauge.getMin();
            	mMax = gauge.getMax();
            	mAvg = gauge.getAvg();
            	mCount = gauge.getCount();
        	} else {
        		// max
        		if (mMax <= gauge.getMax()) {
        	    	// An equal max also takes over the timestamp and info, so the source applied
        	    	// later wins ties.
        	    	mTimestamp = gauge.getTimestamp();
            	    mInfo = buildInfo(gauge);
        		    mMax = gauge.getMax();
        		}
        		
        		// min
        		if (mMin > gauge.getMin()) {
        		    // The min only ever moves down, and the average below is weighted by each
        		    // side's count before the counts are summed.
        		    mMin = gauge.getMin();
        		}
        		
                // avg
                mAvg = (mAvg * mCount + gauge.getAvg() * gauge.getCount()) / (mCount + gauge.getCount());
                
                // count
        	    mCount += gauge.getCount();
        	}
        } // else gauge does not have data, ignore it		
    }

    @Override
    public Long getSimpleValue() {
       // The max is the single value this node exposes.
       return getMax();
    }
    
    @Override
    public Object[] getCompositeValues() {
        return new Object[]  { 
            getMin(),
            getMax(), 
            getAvg(), 
            getCount(), 
            getTimestamp() == 0 ? null : new Date(getTimestamp()), 
            getInfo() 
        };
    }
    
    @Override
    public Object[] getRowValues() {
        return new Object[]  { 
            getPK(),
            getMin(),
            getMax(), 
            getAvg(), 
            getCount(), 
            getTimestamp() == 0 ? null : new Date(getTimestamp()), 
            getInfo() 
        };
    }

    private String buildInfo(IGaugeNode gauge) {
        if (isTop()) {
            // Top-row info names the source row: key "a" with info "x" gives "a:x", or just "a"
            // when the info is empty or null.
            return gauge.getPK() + ((gauge.getInfo() == null || gauge.getInfo().length() == 0) ? "" : ":" + gauge.getInfo());
        } else {
            return gauge.getInfo();
        }       
    }
}
