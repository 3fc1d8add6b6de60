package com.galrinix.aftt.events;

import com.galrinix.aftt.model.SkinMainModel;

/**
 * Posted by MainTypeActivity after a main type is chosen while automatic skins are on. It carries
 * the chosen type id, the skin id and version saved in SPConfig at posting time, and the cached
 * skin matched to the type, which is null when no cached skin matched.
 */
public class SkinDownEvent {
    private final Long typeId;
    private final long skinId;
    private final long skinVs;
    private final SkinMainModel skinModel;

    public SkinDownEvent(Long typeId, long skinId, long skinVs, SkinMainModel skinModel) {
        this.typeId = typeId;
        this.skinId = skinId;
        this.skinVs = skinVs;
        this.skinModel = skinModel;
    }

    public Long getTypeId() {
        return typeId;
    }

    public long getSkinId() {
        return skinId;
    }

    public long getSkinVs() {
        return skinVs;
    }

    /**
     * Null when no cached skin belongs to the chosen type.
     */
    public SkinMainModel getSkinModel() {
        return skinModel;
    }

}
