/*
 * Holds the table of bedrock ore types for each celestial body and samples how strong each ore is
 * at a position. The static initializer calls `register` once per body, in order. `register` gives
 * each type a global index and fills three lookups: the list of all types, the per-body lists and
 * the string-id map. `bodyFor` and `bodyForDimension` map a dimension to a Body, falling back to
 * KERBIN. `oreLevel` multiplies two cached Perlin generators whose seeds come from the world seed,
 * the body's legacy id and the ore's global index.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.util.LegacyNoiseGeneratorPerlin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Data table for the celestial bedrock ore types—keeping the specific material compositions in one place.
 */
public final class CelestialBedrockOres {

    /**
     * Each body carries a lookup id, the dimension path matched in `bodyForDimension`, a number
     * added to the world seed in `oreLevel`, and a flag exposed through `iceFallback()`.
     */
    public enum Body {
        KERBIN("kerbin", "overworld", 0, false),
        MUN("mun", "mun", 413015, true),
        MINMUS("minmus", "minmus", 413021, true),
        DUNA("duna", "duna", 413016, true),
        MOHO("moho", "moho", 413020, false),
        DRES("dres", "dres", 413019, true),
        EVE("eve", "eve", 413018, false),
        IKE("ike", "ike", 413017, true),
        LAYTHE("laythe", "laythe", 413022, false),
        TEKTO("tekto", "tekto", 413024, false);

        private final String id;
        private final String dimensionPath;
        private final int legacyDimensionId;
        private final boolean iceFallback;

        Body(String id, String dimensionPath, int legacyDimensionId, boolean iceFallback) {
            this.id = id;
            this.dimensionPath = dimensionPath;
            this.legacyDimensionId = legacyDimensionId;
            this.iceFallback = iceFallback;
        }

        public String id() {
            return id;
        }

        public int legacyDimensionId() {
            return legacyDimensionId;
        }

        public boolean iceFallback() {
            return iceFallback;
        }

        /**
         * Matching ignores case, so "Duna" finds DUNA. A null or unknown id yields KERBIN rather
         * than null.
         */
        public static Body byId(String v) {
            if (v != null) {
                for (Body b : values()) if (b.id.equalsIgnoreCase(v)) return b;
            }
            return KERBIN;
        }
    }

    /**
     * A material name and amount. Every entry in the table uses the amounts 18, 9, 6 and 3 for its
     * four outputs.
     */
    public record Output(String material, int amount) {}

    /**
     * `index` is the position in ALL across all bodies, not within the body. For example, Kerbin
     * fills 0–3, Mun 4–8 and Minmus 9–13, so Duna's "light" is 14. `id()` gives keys such as
     * "mun:rare".
     */
    public record Definition(Body body, int index, String suffix, Output primary, Output acid,
                             Output solvent, Output rad) {
        public String id() {
            return body.id + ":" + suffix;
        }
    }

    /**
     * Each value is an unmodifiable copy made in `register`, so lists returned by
     * `definitions(Body)` cannot be changed.
     */
    private static final Map<Body, List<Definition>> BY_BODY = new EnumMap<>(Body.class);
    private static final List<Definition> ALL = new ArrayList<>();
    private static final Map<String, Definition> BY_ID = new HashMap<>();

    /**
     * One generator is kept per seed and is never removed. Access goes only through `generator`,
     * which locks on this map.
     */
    private static final Map<Long, LegacyNoiseGeneratorPerlin> NOISE = new HashMap<>();

    private CelestialBedrockOres() {}

    static {
        // The order of these calls fixes each definition's global index. That index feeds the ore
        // noise seed, so inserting or reordering a type shifts the noise pattern of every type
        // registered after it.
        register(Body.KERBIN,
            type("light", out("iron", 18), out("copper", 9), out("cryolite", 6), out("sodium", 3)),
            type("heavy", out("tungsten", 18), out("tungsten", 9), out("zinc", 6), out("zinc", 3)),
            type("nonmetal", out("coal", 18), out("lignite", 9), out("sulfur", 6), out("kno", 3)),
            type("crystal", out("redstone", 18), out("asbestos", 9), out("diamond", 6), out("emerald", 3)));
        register(Body.MUN,
            type("light", out("lithium", 18), out("iron", 9), out("sodium", 6), out("chlorocalcite", 3)),
            type("heavy", out("lead", 18), out("zinc", 9), out("gold", 6), out("bismuth", 3)),
            type("rare", out("cobalt", 18), out("rareearth", 9), out("neodymium", 6), out("strontium", 3)),
            type("nonmetal", out("sulfur", 18), out("fluorite", 9), out("kno", 6), out("silicon", 3)),
            type("crystal", out("quartz", 18), out("lapis", 9), out("emerald", 6), out("cinnabar", 3)));
        register(Body.MINMUS,
            type("light", out("copper", 18), out("ilmenite", 9), out("chlorocalcite", 6), out("copper", 3)),
            type("heavy", out("lead", 18), out("gold", 9), out("tungsten", 6), out("bismuth", 3)),
            type("rare", out("zirconium", 18), out("boron", 9), out("cobalt", 6), out("strontium", 3)),
            type("nonmetal", out("sulfur", 18), out("kno", 9), out("fluorite", 6), out("silicon", 3)),
            type("crystal", out("emerald", 18), out("lapis", 9), out("diamond", 6), out("emerald", 3)));
        register(Body.DUNA,
            type("light", out("iron", 18), out("nickel", 9), out("ilmenite", 6), out("chlorocalcite", 3)),
            type("heavy", out("beryllium", 18), out("tungsten", 9), out("zinc", 6), out("bismuth", 3)),
            type("rare", out("rareearth", 18), out("boron", 9), out("zirconium", 6), out("strontium", 3)),
            type("actinide", out("thorium", 18), out("radium", 9), out("polonium", 6), out("u233", 3)),
            type("nonmetal", out("fluorite", 18), out("sulfur", 9), out("silicon", 6), out("phosphorus", 3)),
            type("crystal", out("redstone", 18), out("cinnabar", 9), out("diamond", 6), out("molysite", 3)));
        register(Body.MOHO,
            type("light", out("ilmenite", 18), out("chlorocalcite", 9), out("nickel", 6), out("lithium", 3)),
            type("heavy", out("gold", 18), out("zinc", 9), out("lead", 6), out("bismuth", 3)),
            type("rare", out("neodymium", 18), out("zirconium", 9), out("bromine", 6), out("strontium", 3)),
            type("actinide", out("australium", 18), out("australium", 9), out("tasmanite", 6), out("ayerite", 3)),
            type("nonmetal", out("glowstone", 18), out("phosphorus", 9), out("sulfur", 6), out("phosphorus_w", 3)),
            type("crystal", out("cinnabar", 18), out("redstone", 9), out("quartz", 6), out("molysite", 3)));
        register(Body.DRES,
            type("light", out("nickel", 18), out("ilmenite", 9), out("cadmium", 6), out("gallium", 3)),
            type("heavy", out("zinc", 18), out("gold", 9), out("bismuth", 6), out("arsenic", 3)),
            type("rare", out("tantalium", 18), out("lanthanium", 9), out("niobium", 6), out("strontium", 3)),
            type("actinide", out("uranium", 18), out("radium", 9), out("technetium", 6), out("u238", 3)),
            type("nonmetal", out("silicon", 18), out("silicon", 9), out("fluorite", 6), out("fluorite", 3)),
            type("crystal", out("diamond", 18), out("borax", 9), out("molysite", 6), out("molysite", 3)));
        register(Body.EVE,
            type("light", out("sodium", 18), out("chlorocalcite", 9), out("iron", 6), out("co60", 3)),
            type("heavy", out("tungsten", 18), out("lead", 9), out("arsenic", 6), out("pb209", 3)),
            type("rare", out("niobium", 18), out("strontium", 9), out("iodine", 6), out("au198", 3)),
            type("actinide", out("plutonium", 18), out("polonium", 9), out("neptunium", 6), out("pu239", 3)),
            type("schrabidic", out("schrabidium", 18), out("solinium", 9), out("ghiorsium", 6), out("schrabidium", 3)),
            type("crystal", out("sodalite", 18), out("molysite", 9), out("diamond", 6), out("borax", 3)));
        register(Body.IKE,
            type("light", out("copper", 18), out("bauxite", 9), out("nickel", 6), out("sodium", 3)),
            type("heavy", out("lead", 18), out("zinc", 9), out("gold", 6), out("arsenic", 3)),
            type("rare", out("boron", 18), out("neodymium", 9), out("strontium", 6), out("lanthanium", 3)),
            type("hazard", out("uranium", 18), out("u238", 9), out("plutonium", 6), out("technetium", 3)));
        register(Body.LAYTHE,
            type("light", out("aluminium", 18), out("ilmenite", 9), out("gallium", 6), out("hafnium", 3)),
            type("heavy", out("beryllium", 18), out("tungsten", 9), out("lead", 6), out("arsenic", 3)),
            type("rare", out("rareearth", 18), out("neodymium", 9), out("strontium", 6), out("niobium", 3)),
            type("actinide", out("uranium", 18), out("thorium", 9), out("polonium", 6), out("u235", 3)),
            type("nonmetal", out("chlorocalcite", 18), out("coal", 9), out("fluorite", 6), out("silicon", 3)),
            type("crystal", out("asbestos", 18), out("sodalite", 9), out("diamond", 6), out("sodalite", 3)));
        register(Body.TEKTO,
            type("light", out("titanium", 18), out("copper", 9), out("nickel", 6), out("lithium", 3)),
            type("heavy", out("beryllium", 18), out("lead", 9), out("zinc", 6), out("zinc", 3)),
            type("rare", out("boron", 18), out("rareearth", 9), out("tantalium", 6), out("bismuth", 3)),
            type("actinide", out("uranium", 18), out("neptunium", 9), out("radium", 6), out("technetium", 3)),
            type("crystal", out("emerald", 18), out("silicon", 9), out("molysite", 6), out("borax", 3)),
            type("plastic", out("polymer", 18), out("rubber", 9), out("semtex", 6), out("pvc", 3)));
    }

    public static List<Definition> definitions() {
        // Returns a copy so callers cannot add to or reorder the registration list.
        return List.copyOf(ALL);
    }

    public static List<Definition> definitions(Body body) {
        // A null body, or one with nothing registered, gives an empty list instead of null.
        return BY_BODY.getOrDefault(body, List.of());
    }

    public static Definition definition(Body body, String suffix) {
        if (body == null || suffix == null) return null;
        // Only the suffix is lower-cased, so "Heavy" finds "kerbin:heavy". Body ids are already
        // lower-case literals.
        return BY_ID.get(body.id + ":" + suffix.toLowerCase(Locale.ROOT));
    }

    public static Body bodyFor(Level level) {
        if (level == null) return Body.KERBIN;
        return bodyForDimension(level.dimension().location());
    }

    public static Body bodyForDimension(ResourceLocation dim) {
        // Any dimension in the "minecraft" namespace, including the nether and the end, counts as
        // KERBIN. Other namespaces are matched by path alone.
        if (dim == null || dim.getNamespace().equals("minecraft")) return Body.KERBIN;
        for (Body b : Body.values()) {
            if (b.dimensionPath.equals(dim.getPath())) return b;
        }
        // A dimension whose path matches no body also falls back to KERBIN.
        return Body.KERBIN;
    }

    /** Ore noise level sampled at the chunk centre with a 0.01 scale. */
    public static double oreLevel(long worldSeed, Body body, int x, int z, Definition ore) {
        // Asking for an ore from another body gives 0 instead of sampling noise.
        if (ore == null || ore.body != body) return 0;
        // Example: world seed 100 on MUN gives 413115. For MUN's "light" type (index 4), the ore
        // seed below is 413115 − 4096 + 4 = 409023.
        long dimensionSeed = worldSeed + body.legacyDimensionId;
        LegacyNoiseGeneratorPerlin level = generator(dimensionSeed);
        LegacyNoiseGeneratorPerlin oreNoise = generator(dimensionSeed - 4096L + ore.index);
        // Shifting right and then left by 4 rounds down to the chunk origin, and adding 8 moves to
        // its centre. For example, x = −3 becomes −16 + 8 = −8, so every block in a chunk gets the
        // same value.
        int px = (x >> 4 << 4) + 8;
        int pz = (z >> 4 << 4) + 8;
        double scale = 0.01D;
        // The product of the two noise values is taken as an absolute value, scaled by 0.05 and
        // clamped to the range 0 to 2, so the result is never negative.
        return Mth.clamp(Math.abs(
            level.noise(px * scale, pz * scale) * oreNoise.noise(px * scale, pz * scale)) * 0.05D, 0, 2);
    }

    public static double averageOreLevel(long worldSeed, Body body, int x, int z) {
        List<Definition> defs = definitions(body);
        // An empty list returns 0 before the division, which avoids dividing by zero.
        if (defs.isEmpty()) return 0;
        double sum = 0;
        for (Definition d : defs) sum += oreLevel(worldSeed, body, x, z, d);
        return sum / defs.size();
    }

    private static LegacyNoiseGeneratorPerlin generator(long seed) {
        // HashMap is not thread-safe, so creation and lookup share this lock. Because the
        // generator is cached, the same seed always reuses one generator and gives the same noise
        // field.
        synchronized (NOISE) {
            return NOISE.computeIfAbsent(seed,
                s -> new LegacyNoiseGeneratorPerlin(new Random(s), 4));
        }
    }

    /**
     * Each definition's index is read from `ALL.size()` before it is added, which numbers types
     * consecutively across bodies. A repeated suffix within a body would replace the earlier entry
     * in BY_ID, while both entries would stay in ALL and the body's list.
     */
    private static void register(Body body, PendingDefinition... defs) {
        List<Definition> list = new ArrayList<>(defs.length);
        for (PendingDefinition p : defs) {
            Definition d = new Definition(body, ALL.size(), p.suffix, p.primary, p.acid, p.solvent, p.rad);
            list.add(d);
            ALL.add(d);
            BY_ID.put(body.id + ":" + d.suffix, d);
        }
        BY_BODY.put(body, List.copyOf(list));
    }

    /**
     * Builds a type without its body or index, since both are filled in by `register`.
     */
    private static PendingDefinition type(String suffix, Output primary, Output acid, Output solvent, Output rad) {
        return new PendingDefinition(suffix, primary, acid, solvent, rad);
    }

    private static Output out(String material, int amount) {
        return new Output(material, amount);
    }

    /**
     * Holds a type's suffix and outputs from `type` until `register` turns it into a Definition.
     */
    private record PendingDefinition(String suffix, Output primary, Output acid, Output solvent, Output rad) {}
}
