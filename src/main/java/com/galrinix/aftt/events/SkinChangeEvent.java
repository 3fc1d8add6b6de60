package com.galrinix.aftt.events;

/**
 * Posted when the active skin changes. Carries the skin directory path, or "local" for the
 * built-in skin (SkinChangeActivity).
 */
public class SkinChangeEvent {
    private final String skinUrl;

    public SkinChangeEvent(String skinUrl) {
        this.skinUrl = skinUrl;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

}
