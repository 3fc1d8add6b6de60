/*
 * Callback that receives each accepted location fix as a GeoBean.
 */
package com.galrinix.aftt.location;

public interface ILocationChanged {
    void update(GeoBean loc);
}
