/*
 * Holds a gas mix as fluid and pressure pairs, with at most one entry per fluid instance. The
 * total pressure is the sum of the entries, and an empty list means vacuum. add merges into an
 * existing entry or appends a new one. reduce lowers the total while keeping each entry's share.
 * copy builds new Entry objects, so changing the copy leaves the source as it was.
 */
package com.torrezo.hbm.atmosphere;

import com.torrezo.hbm.fluid.HbmFluidDefinition;

import java.util.ArrayList;
import java.util.List;

public final class AtmosphereComposition {
    private final List<Entry> entries = new ArrayList<>();

    public AtmosphereComposition() {
    }

    public AtmosphereComposition(HbmFluidDefinition fluid, double pressure) {
        add(fluid, pressure);
    }

    public AtmosphereComposition copy() {
        AtmosphereComposition copy = new AtmosphereComposition();
        for (Entry entry : entries) {
            copy.entries.add(new Entry(entry.fluid, entry.pressure));
        }
        return copy;
    }

    public List<Entry> entries() {
        // The returned list cannot be changed, and Entry has no setter, so outside code can read
        // pressures but not alter them.
        return List.copyOf(entries);
    }

    /**
     * Null and "none" fluids are ignored. Fluids match by identity, so only the same definition
     * instance merges into an existing entry.
     */
    public void add(HbmFluidDefinition fluid, double pressure) {
        if (fluid == null || fluid.isNone()) {
            return;
        }
        for (Entry entry : entries) {
            if (entry.fluid == fluid) {
                entry.pressure += pressure;
                return;
            }
        }
        entries.add(new Entry(fluid, pressure));
    }

    /**
     * Scales every entry by the same ratio. For example, entries of 0.6 and 0.4 give a total of
     * 1.0, and reducing by 0.5 gives a ratio of 0.5, leaving 0.3 and 0.2. A reduction equal to or
     * above the total clears all entries, which also covers a total of zero before any division.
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

    /**
     * The threshold is inclusive. A fluid with no entry gives false.
     */
    public boolean hasFluid(HbmFluidDefinition fluid, double abovePressure) {
        for (Entry entry : entries) {
            if (entry.fluid == fluid) {
                return entry.pressure >= abovePressure;
            }
        }
        return false;
    }

    public double pressure() {
        double total = 0.0;
        for (Entry entry : entries) {
            total += entry.pressure;
        }
        return total;
    }

    public boolean isVacuum() {
        return entries.isEmpty();
    }

    /**
     * An inner class whose pressure only the enclosing composition can change, through add and
     * reduce.
     */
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

    public record View(HbmFluidDefinition fluid, double pressure) {
    }
}
