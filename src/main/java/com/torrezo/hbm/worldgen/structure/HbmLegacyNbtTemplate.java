/*
 * Templates are fetched by name through get, which shares one static cache across all callers and
 * threads. The first request for a name runs load, which opens the classpath resource,
 * decompresses its NBT and hands the tag to read. read turns the palette into block states and
 * each block entry into a position with one of those states. The finished template is immutable,
 * so placeRuntime can write it into any level, any number of times.
 */
package com.torrezo.hbm.worldgen.structure;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A structure template shipped with the mod, read once from assets/reinhardtshbm/structures/<name>.nbt
 * in the structure file layout: its size, a palette of blocks and the blocks by position and
 * palette index. placeRuntime writes every block of it, air included, with the template's corner
 * at the origin. The palette entries are plain blocks by id, each in its default state.
 */
public final class HbmLegacyNbtTemplate {
    /**
     * The leading slash makes getResourceAsStream look from the classpath root rather than from
     * this class's package.
     */
    private static final String ROOT = "/assets/reinhardtshbm/structures/";
    /**
     * computeIfAbsent stores nothing when load throws, so a failed name is read again on its next
     * get rather than cached as broken.
     */
    private static final Map<String, HbmLegacyNbtTemplate> LOADED = new ConcurrentHashMap<>();

    private final int sizeX;
    private final int sizeY;
    private final int sizeZ;
    /**
     * Kept in file order, which is also the order placeRuntime writes them in.
     */
    private final List<PlacedBlock> blocks;

    private HbmLegacyNbtTemplate(int sizeX, int sizeY, int sizeZ, List<PlacedBlock> blocks) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.blocks = blocks;
    }

    /** Loaded on first use and kept; a missing or unreadable file throws. */
    public static HbmLegacyNbtTemplate get(String name) {
        return LOADED.computeIfAbsent(name, HbmLegacyNbtTemplate::load);
    }

    public int sizeX() {
        return sizeX;
    }

    public int sizeZ() {
        return sizeZ;
    }

    /**
     * Each entry lands at origin plus its offset: an entry at (2, 0, 5) with origin (100, 64, 200)
     * is set at (102, 64, 205). UPDATE_ALL notifies neighbours and sends the change to clients.
     */
    public void placeRuntime(ServerLevel level, BlockPos origin) {
        for (PlacedBlock block : blocks) {
            level.setBlock(origin.offset(block.x(), block.y(), block.z()), block.state(), Block.UPDATE_ALL);
        }
    }

    private static HbmLegacyNbtTemplate load(String name) {
        String path = ROOT + name + ".nbt";
        // try-with-resources closes the stream whether reading succeeds or throws.
        try (InputStream stream = HbmLegacyNbtTemplate.class.getResourceAsStream(path)) {
            if (stream == null) {
                throw new IllegalStateException("Missing structure template " + path);
            }
            // The file must be gzip-compressed NBT, and unlimitedHeap puts no size limit on what
            // is read.
            return read(NbtIo.readCompressed(stream, NbtAccounter.unlimitedHeap()), path);
        } catch (IOException exception) {
            throw new UncheckedIOException("Unreadable structure template " + path, exception);
        }
    }

    private static HbmLegacyNbtTemplate read(CompoundTag tag, String path) {
        ListTag size = tag.getList("size", Tag.TAG_INT);
        ListTag palette = tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> states = new ArrayList<>();
        for (int index = 0; index < palette.size(); index++) {
            String id = palette.getCompound(index).getString("Name");
            // ResourceLocation.parse throws on a malformed id before the lookup is tried.
            Block block = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(id)).orElse(null);
            if (block == null) {
                throw new IllegalStateException("Unknown block " + id + " in structure template " + path);
            }
            states.add(block.defaultBlockState());
        }
        ListTag entries = tag.getList("blocks", Tag.TAG_COMPOUND);
        List<PlacedBlock> blocks = new ArrayList<>();
        for (int index = 0; index < entries.size(); index++) {
            CompoundTag entry = entries.getCompound(index);
            ListTag pos = entry.getList("pos", Tag.TAG_INT);
            // The state field indexes the palette in file order, so state 2 picks the third
            // palette entry; an index past the palette's end makes List.get throw.
            blocks.add(new PlacedBlock(pos.getInt(0), pos.getInt(1), pos.getInt(2), states.get(entry.getInt("state"))));
        }
        // The size list holds x, y, z in that order.
        return new HbmLegacyNbtTemplate(size.getInt(0), size.getInt(1), size.getInt(2), List.copyOf(blocks));
    }

    private record PlacedBlock(int x, int y, int z, BlockState state) {
    }
}
