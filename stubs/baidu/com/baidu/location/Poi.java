// Stand-in for the Baidu location SDK's com.baidu.location.Poi, not the SDK itself: a named
// place near a location fix.
package com.baidu.location;

public class Poi {

    private final String name;

    /**
     * Only a name here; the SDK's Poi also carries an id and a rank.
     */
    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
