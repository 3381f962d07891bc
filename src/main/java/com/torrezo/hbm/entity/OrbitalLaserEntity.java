/*
 * The precision laser satellite's shot: a beam that comes down at one point and explodes there.
 * The satellite builds it at the point, calls explode and adds it to the level; what the blast
 * does to the world and how the beam is drawn belong to the explosions.
 */
package com.torrezo.hbm.entity;

import com.torrezo.hbm.registry.HbmEntityTypes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class OrbitalLaserEntity extends Entity {
    private boolean exploded;

    public OrbitalLaserEntity(EntityType<? extends OrbitalLaserEntity> type, Level level) {
        super(type, level);
    }

    public OrbitalLaserEntity(Level level, double x, double y, double z) {
        this(HbmEntityTypes.ORBITAL_LASER.get(), level);
        setPos(x, y, z);
    }

    /** Sets the shot off at its point. */
    public void explode() {
        exploded = true;
    }

    public boolean exploded() {
        return exploded;
    }
}
