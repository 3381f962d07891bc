/*
 * The shapes that molten material is measured in. A foundry counts material in quanta: a nugget is
 * 8 of them and an ingot, nine nuggets, 72, so q(n) is how many quanta n pieces of the shape hold.
 */
package com.torrezo.hbm.foundry;

public enum FoundryShape {
    NUGGET(8),
    INGOT(72);

    private final int quanta;

    FoundryShape(int quanta) {
        this.quanta = quanta;
    }

    /** The quanta in count pieces of this shape. */
    public int q(int count) {
        return quanta * count;
    }
}
