/*
 * Immutable holder of a single city name string, which may be null.
 */
package com.galrinix.aftt.events;

public final class CityChangedEvent {
    private final String cityName;

    public CityChangedEvent(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
