/*
 * Builds, once at class load, a fixed table of bedrock ore types for each celestial body, where
 * each type names four material outputs with amounts 18, 9, 6 and 3, and keeps it in three
 * indexes: a flat list in registration order, a per-body list, and a map keyed by "bodyId:suffix".
 * A level or dimension is mapped to a body by namespace and path, with KERBIN as the fallback. An
 * ore level is computed by passing a configured salt for the body, the type's global index and the
 * block coordinates to CelestialBedrockOreSampler, and averageOreLevel takes the mean of that over
 * every type of one body.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.config.HbmConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Registry of bedrock ore types per celestial body, with their four output slots.
 */
public final class CelestialBedrockOres {
    /**
     * Each value is an unmodifiable copy made by register, so callers of definitions(Body) cannot
     * change the stored lists.
     */
    private static final Map<Body, List<Definition>> BY_BODY = new EnumMap<>(Body.class);
    /**
     * A definition's index is its position in this list when it was created, so indexes run across
     * bodies: KERBIN's four types get 0 to 3 and MUN's "light" gets 4.
     */
    private static final List<Definition> ALL = new ArrayList<>();
    /**
     * Keys are the body id, a colon and the suffix exactly as written in the static block, all
     * lowercase, which is why definition() lowercases its argument before the lookup.
     */
    private static final Map<String, Definition> BY_ID = new HashMap<>();

    static {
        // The order of these calls and of the types inside them fixes every index passed to the
        // sampler, so reordering or inserting a type changes the level sampled for each type after
        // it. The four outputs go, in order, to the primary, acid, solvent and rad slots.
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

    private CelestialBedrockOres() { }

    /**
     * Each call returns a new unmodifiable copy in registration order.
     */
    public static List<Definition> definitions() {
        return List.copyOf(ALL);
    }

    /**
     * Returns the stored unmodifiable list, or an empty list for a body with no entry.
     */
    public static List<Definition> definitions(Body body) {
        return BY_BODY.getOrDefault(body, List.of());
    }

    /**
     * A null body or suffix gives null, and so does an unknown pair. The suffix is matched
     * case-insensitively, so (MUN, "Rare") looks up "mun:rare".
     */
    public static Definition definition(Body body, String suffix) {
        if (body == null || suffix == null) return null;
        return BY_ID.get(body.id + ":" + suffix.toLowerCase(Locale.ROOT));
    }

    /**
     * A null level is treated as KERBIN.
     */
    public static Body bodyFor(Level level) {
        if (level == null) return Body.KERBIN;
        return bodyForDimension(level.dimension().location());
    }

    /**
     * Every dimension in the "minecraft" namespace maps to KERBIN. Any other namespace is matched
     * on the path alone, so "foo:duna" gives DUNA. An unmatched path also falls back to KERBIN.
     */
    public static Body bodyForDimension(ResourceLocation dimension) {
        if (dimension == null || dimension.getNamespace().equals("minecraft")) return Body.KERBIN;
        for (Body body : Body.values()) if (body.dimensionPath.equals(dimension.getPath())) return body;
        return Body.KERBIN;
    }

    /**
     * Returns 0 when the definition is null or belongs to a different body. The index is global:
     * DUNA "light" comes after 4 KERBIN, 5 MUN and 5 MINMUS types, so it passes 14.
     */
    public static double oreLevel(long worldSeed, Body body, int x, int z, Definition definition) {
        if (definition == null || definition.body != body) return 0.0D;
        int legacyDimensionSalt = HbmConfig.bedrockOreLegacyNoiseSalt(body.id, body.legacyDimensionId);
        return CelestialBedrockOreSampler.amount(worldSeed, legacyDimensionSalt, definition.index, x, z);
    }

    /**
     * The empty check avoids dividing by zero and gives 0 for a body with no types.
     */
    public static double averageOreLevel(long worldSeed, Body body, int x, int z) {
        List<Definition> defs = definitions(body);
        if (defs.isEmpty()) return 0.0D;
        double sum = 0.0D;
        for (Definition def : defs) sum += oreLevel(worldSeed, body, x, z, def);
        return sum / defs.size();
    }

    /**
     * The index is read from ALL.size() before each add, so the indexes are consecutive across all
     * register calls. The per-body list is stored only after the loop, as an unmodifiable copy.
     */
    private static void register(Body body, PendingDefinition... pending) {
        List<Definition> defs = new ArrayList<>(pending.length);
        for (PendingDefinition p : pending) {
            Definition def = new Definition(body, ALL.size(), p.suffix, p.primary, p.acid, p.solvent, p.rad);
            defs.add(def);
            ALL.add(def);
            BY_ID.put(body.id + ":" + def.suffix, def);
        }
        BY_BODY.put(body, List.copyOf(defs));
    }

    /**
     * The body and the index are not known here; register adds them when it turns this into a
     * Definition.
     */
    private static PendingDefinition type(String suffix, Output primary, Output acid, Output solvent, Output rad) {
        return new PendingDefinition(suffix, primary, acid, solvent, rad);
    }

    private static Output out(String material, int amount) { return new Output(material, amount); }

    /**
     * The id forms BY_ID keys and is matched by byId. dimensionPath is compared in
     * bodyForDimension, and legacyDimensionId is passed to the config when the noise salt is
     * derived. iceFallback is only read through its accessor here.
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
            this.id = id; this.dimensionPath = dimensionPath; this.legacyDimensionId = legacyDimensionId; this.iceFallback = iceFallback;
        }
        public String id() { return id; }
        public int legacyDimensionId() { return legacyDimensionId; }
        public boolean iceFallback() { return iceFallback; }
        /**
         * The match ignores case. A null or unknown id gives KERBIN, never null.
         */
        public static Body byId(String id) {
            if (id != null) for (Body b : values()) if (b.id.equalsIgnoreCase(id)) return b;
            return KERBIN;
        }
    }

    public record Output(String material, int amount) { }
    /**
     * id() builds the same "body:suffix" key that register uses for BY_ID.
     */
    public record Definition(Body body, int index, String suffix, Output primary, Output acid, Output solvent, Output rad) { public String id() { return body.id + ":" + suffix; } }

    /**
     * Holds one type's suffix and outputs until register assigns its body and global index.
     */
    private record PendingDefinition(String suffix, Output primary, Output acid, Output solvent, Output rad) { }
}
