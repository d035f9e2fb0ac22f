/*
 * Base for a gauge that keeps a map of named nodes and routes each statistic event to one or two
 * of them by subkey. The gauge's primary key is fixed by the first event or merged gauge and is
 * not changed afterwards. Subclasses supply the node factory and the reserved name of the
 * aggregate row. apply(IGauge) merges another gauge's non-aggregate nodes into this one, then
 * rebuilds the aggregate by clearing it and re-applying every other node. findNode with an empty
 * key falls back to that aggregate, or to the sole node when only one exists.
 */
package com.pridaria.util.jmx.impl.gauges;

import com.pridaria.util.jmx.impl.IGauge;
import com.pridaria.util.jmx.impl.IGaugeNode;
import com.pridaria.util.jmx.impl.StatisticEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility base class for gauges. Gauges may implement this
 * class in order to simplify the implementation.
 */
public abstract class AGauge implements IGauge {
    /** primary key of the gauge, null if not yet read */
    String      mPk = null;
    /** gauge's nodes */
    Map<String, IGaugeNode> mNodes = null;
    /** if true the statistic gets reset after it is published */
    boolean     mResetOnRead = false;
    /**
     * keeps the sub-key information as it is.
     * If false then the sub-key is splited using ':' as separator
     * and only the first part of sub-key is used
     */
    boolean     mSubKeyFull = false;

    public AGauge() {
        // Nodes are stored under their own primary key, which the node classes here take from the
        // key passed to createNodeGauge.
        mNodes = new HashMap<String, IGaugeNode>();       
    }

    /**
     * Keep the sub-key as it is.
     * The node name perfectly matches with the sub-key.
     * If false then the sub-key is splited using ':' as separator
     * and only the first part of sub-key is used.
     * 
     * For example consider sub-key is "some:text:here".
     * If subKeyFull is true then node name is set to "some:text:here".
     * If subKeyFull is false then node name is set to "some".
     *  
     * @param flag = true keep the sub-key as it is, false use only 
     * first part of sub-key
     */
    @Override
    public void setSubKeyFull(boolean flag) {
        mSubKeyFull = flag;
    }
    
    /**
     * Factory of gauge specific nodes. 
     * @param key key of the newly created node
     * @return newly created gauge node
     */
    protected abstract IGaugeNode createNodeGauge(String key);
    
    /**
     * Get the reserved name of the top node
     * @return reserved name of the top node
     */
    protected abstract String getTopRowName();

    /**
     * Get the primary key of the gauge
     * @return primary key of the gauge, null if not yet
     * initialized
     */
    @Override
    public String getPK() {
        return mPk;
    }    
    
    /**
     * Set the flag which determines if a gauge must be cleaned up
     * after its statistic is published.
     * @param aResetOnRead flag which determines if a gauge must be 
     * cleaned up after its statistic is published
     */
    public void setResetOnRead(boolean aResetOnRead) {
        mResetOnRead = aResetOnRead;
    }
    
    /**
     * Test if a gauge must be cleaned up after its statistic is 
     * published 
     * @return true if the gauge must be cleaned up after its 
     * statistic is published
     */
    public boolean getResetOnRead() {
        return mResetOnRead;
    }

    /**
     * Return the top node of the gauge or other node if the gauge 
     * is single node.
     * @return top node of the gauge
     */
    protected IGaugeNode findTopNode() {
        IGaugeNode top = null;
        
        // With no nodes the result is null; with exactly one node that node is returned whatever
        // its name; with two or more the reserved name is looked up, which stays null until
        // apply(IGauge) has created the aggregate.
        if (mNodes.size() > 0) {
            if (mNodes.size() > 1) {
                top = mNodes.get(getTopRowName());
            } else {
                top = mNodes.values().iterator().next();
            }
        }
        
        return top;
    }

    @Override
    public void clear() {
        // Resets every node but keeps the nodes in the map and keeps the primary key.
        for (IGaugeNode node : mNodes.values()) {
            node.clear();
        }        
    }
    
    @Override
    public void apply(StatisticEvent event) {
        // The first event fixes the gauge key, with a null key becoming "na"; later events
        // carrying another key do not change it.
        if (mPk == null) {
            mPk = event.getKey() == null ? "na" : event.getKey();
        }

        // A null subkey maps to "na". The split limit of 2 gives at most two parts, e.g.
        // "some:text:here" yields "some" and "text:here".
        String subkey = event.getSubkey() == null ? "na" : event.getSubkey();   
        String[] keys = subkey.split(":", 2);

        if (mSubKeyFull) {
            IGaugeNode n = mNodes.get(subkey);
            if (n == null) {
                n = createNodeGauge(subkey);
                // Lookup uses the subkey but storage uses the node's key, so the two must match
                // for later events to find this node again.
                mNodes.put(n.getPK(), n);
            }
            n.apply(event);
        } 

        // The prefix node also gets the event when the subkey has a colon or full mode is off.
        // Full mode with "a:b" updates nodes "a:b" and "a"; full mode with "a" updates only "a";
        // non-full mode with "a:b" updates only "a".
        if (keys.length > 1 || !mSubKeyFull) {
            IGaugeNode n = mNodes.get(keys[0]);
            if (n == null) {
                n = createNodeGauge(keys[0]);
                mNodes.put(n.getPK(), n);
            }
            n.apply(event);
        }
    }
    
    @Override
    public void apply(IGauge gauge) {
        if (mPk == null) {  
            mPk = gauge.getPK();
        }
        
        // Looked up before merging so the code can tell below whether an aggregate row already
        // existed.
        IGaugeNode top = mNodes.get(getTopRowName());
        
        if (gauge.getNodes() != null) {
            for (IGaugeNode n : gauge.getNodes()) {
                // The source's aggregate row is skipped so it is not merged in as an ordinary row.
                if (!n.isTop()) {
                    IGaugeNode toN = mNodes.get(n.getPK());
                    if (toN == null) {
                        toN = createNodeGauge(n.getPK());
                        mNodes.put(toN.getPK(), toN);                    
                    }

                    toN.apply(n);
                }
            }
        }

        // auto-enable top row, so we can remember it's row
        // for future updates
        if (mNodes.size() > 1 && top == null) {
            // Created only once at least two nodes exist; a single-node gauge has no aggregate row
            // and findTopNode returns that node instead.
            top = createNodeGauge(getTopRowName());
            top.setTop(true);
            mNodes.put(top.getPK(), top);
        }
        
        // The aggregate is rebuilt from scratch on every merge, cleared and then fed each non-top
        // node, so earlier merges are not counted twice.
        if (top != null) {
            top.clear();
            for (IGaugeNode n : mNodes.values()) { 
                if (!n.isTop())  {            
                    top.apply(n);
                }
            }
        } 
    }

    @Override
    public Collection<IGaugeNode> getNodes() {
        // This is the map's live values view, so later additions to the gauge show up in it.
        return mNodes.values();
    }
    
    @Override
    public IGaugeNode findNode(String nodePK) {
        IGaugeNode result = null;
        
        // A null or empty key selects the aggregate or sole node; any other key is looked up
        // directly and may yield null.
        if (nodePK != null && nodePK.length() != 0) {
            result = mNodes.get(nodePK);
        } else {
            result = findTopNode();
        }
        
        return result;    
    }        
}
