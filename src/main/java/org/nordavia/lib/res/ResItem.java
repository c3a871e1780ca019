package org.nordavia.lib.res;

/**
 * Base of a store resource; its icon is either bundled in the assets or fetched online.
 */
public class ResItem {

    public enum LocationType {
        ASSERT,
        ONLINE
    }
}
