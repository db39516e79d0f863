/*
 * Holds ad settings; AdPlacement lists the places on a screen where an ad can go.
 */
package com.mivorio.dev660614.app720290;

public final class AdConfig {

    /**
     * Where on a screen an ad is placed.
     */
    public enum AdPlacement {
        CONTENT
    }
}
