/*
 * Stores a gas mixture as a list of per-fluid pressures that callers build with add, query by
 * fluid or by total, and copy before changing. Entries are matched by identity of the fluid
 * definition, so each fluid appears at most once and repeated adds sum into it. The total pressure
 * is recomputed by summing on every call rather than cached.
 */
package com.torrezo.hbm.atmosphere;

import com.torrezo.hbm.fluid.HbmFluidDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable gas mixture holding a pressure per fluid.
 */
public final class AtmosphereComposition {
    /**
     * Holds at most one entry per fluid instance, kept in first-added order.
     */
    private final List<Entry> entries = new ArrayList<>();

    public AtmosphereComposition() {
    }

    public AtmosphereComposition(HbmFluidDefinition fluid, double pressure) {
        add(fluid, pressure);
    }

    public AtmosphereComposition copy() {
        AtmosphereComposition copy = new AtmosphereComposition();
        for (Entry entry : entries) {
            // New Entry objects are made so that changes to the copy never alter this mixture's
            // pressures.
            copy.entries.add(new Entry(entry.fluid, entry.pressure));
        }
        return copy;
    }

    public List<Entry> entries() {
        // Returns an immutable snapshot of the list. The Entry objects inside are shared, but
        // their pressure has no public setter.
        return List.copyOf(entries);
    }

    public void add(HbmFluidDefinition fluid, double pressure) {
        // Null and the none fluid are dropped silently, so they never show up as entries.
        if (fluid == null || fluid.isNone()) {
            return;
        }
        for (Entry entry : entries) {
            if (entry.fluid == fluid) {
                // For example, adding 2.0 to a fluid already at 1.5 leaves one entry at 3.5.
                entry.pressure += pressure;
                return;
            }
        }
        entries.add(new Entry(fluid, pressure));
    }

    /**
     * Scales every entry by the same ratio. For a total of 1.0 reduced by 0.25, each entry is
     * multiplied by 0.75. Removing at least the total empties the composition, making it vacuum.
     */
    public void reduce(double pressure) {
        double total = pressure();
        if (pressure >= total) {
            entries.clear();
            return;
        }
        double ratio = (total - pressure) / total;
        for (Entry entry : entries) {
            entry.pressure *= ratio;
        }
    }

    public boolean hasFluid(HbmFluidDefinition fluid, double abovePressure) {
        for (Entry entry : entries) {
            if (entry.fluid == fluid) {
                // The bound is inclusive: a fluid at exactly abovePressure counts as present.
                return entry.pressure >= abovePressure;
            }
        }
        return false;
    }

    public double pressure() {
        double total = 0;
        for (Entry entry : entries) {
            total += entry.pressure;
        }
        return total;
    }

    public boolean isVacuum() {
        // Empty only means there are no entries; a mixture whose entries sum to zero still reports
        // false.
        return entries.isEmpty();
    }

    /** Mutable pressure of a single fluid in the mixture. */
    public final class Entry {
        private final HbmFluidDefinition fluid;
        private double pressure;

        private Entry(HbmFluidDefinition fluid, double pressure) {
            this.fluid = fluid;
            this.pressure = pressure;
        }

        public HbmFluidDefinition fluid() {
            return fluid;
        }

        public double pressure() {
            return pressure;
        }
    }

    /** Immutable fluid and pressure pair. */
    public record View(HbmFluidDefinition fluid, double pressure) {
    }
}
