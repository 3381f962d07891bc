/*
 * Stores a destination (a celestial body plus x/z coordinates), a processed flag and cached
 * station details in a single-stack item's custom data. Reads go through data, which copies the
 * tag. Writes go through mutate, which copies, edits and stores a fresh component, so every change
 * replaces the whole component. Used on a block while standing on the destination body, it records
 * the clicked x/z. Used in the air while riding a rocket that holds a matching drive, it asks the
 * rocket to launch. On the server, target resolves the destination and creates or updates an
 * orbital station when the body is orbit.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.entity.RideableRocketEntity;
import com.torrezo.hbm.worldgen.dimension.LegacySolarSystem;
import com.torrezo.hbm.worldgen.dimension.orbit.OrbitalStationSavedData;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class VotvDriveItem extends Item {
    private static final String BODY = "body";
    private static final String X = "x";
    private static final String Z = "z";
    private static final String PROCESSED = "Processed";
    private static final String STATION_NAME = "stationName";
    private static final String STATION_DIMENSION = "sDim";
    private static final String STATION_EXISTS = "sHas";

    public VotvDriveItem(Properties properties) {
        // A stack size of 1 is forced whatever the passed properties say.
        super(properties.stacksTo(1));
    }

    @Override
    public ItemStack getDefaultInstance() {
        ItemStack stack = new ItemStack(this);
        setDestination(stack, OrbitalStationSavedData.CelestialBodyId.KERBIN, 1, 1);
        setProcessed(stack, true);
        return stack;
    }

    public static boolean isDrive(ItemStack stack) {
        return stack.getItem() instanceof VotvDriveItem;
    }

    public static Destination destination(ItemStack stack) {
        // CompoundTag returns 0 for missing int keys, so a drive with no stored data reads
        // coordinates 0, 0.
        CompoundTag tag = data(stack);
        return new Destination(
                OrbitalStationSavedData.CelestialBodyId.fromSerializedName(tag.getString(BODY)),
                tag.getInt(X),
                tag.getInt(Z)
        );
    }

    public static void setDestination(ItemStack stack, OrbitalStationSavedData.CelestialBodyId body, int x, int z) {
        mutate(stack, tag -> {
            tag.putString(BODY, body.serializedName());
            tag.putInt(X, x);
            tag.putInt(Z, z);
        });
    }

    public static boolean processed(ItemStack stack) {
        // A missing flag reads as false, so a fresh stack counts as unprocessed.
        return data(stack).getBoolean(PROCESSED);
    }

    public static void setProcessed(ItemStack stack, boolean processed) {
        mutate(stack, tag -> tag.putBoolean(PROCESSED, processed));
    }

    public static void setStationName(ItemStack stack, String name) {
        // A null name is stored as an empty string, and the tooltip then falls back to the hex
        // station identifier because the name is blank.
        mutate(stack, tag -> tag.putString(STATION_NAME, name == null ? "" : name));
    }

    /**
     * A stack that is not a drive yields a null body, not in orbit and invalid. Any non-orbit body
     * is returned as valid at once, with no station lookup.
     */
    public static Target target(ItemStack stack, ServerLevel level) {
        if (!isDrive(stack)) {
            return new Target(null, false, false);
        }
        Destination destination = destination(stack);
        if (destination.body() != OrbitalStationSavedData.CelestialBodyId.ORBIT) {
            return new Target(destination.body(), false, true);
        }
        OrbitalStationSavedData data = OrbitalStationSavedData.get(level);
        // The current body comes from the level's solar-system profile name, and it is KERBIN when
        // the level has no profile.
        OrbitalStationSavedData.CelestialBodyId currentBody = LegacySolarSystem.forLevel(level)
                .map(profile -> OrbitalStationSavedData.CelestialBodyId.fromSerializedName(profile.name()))
                .orElse(OrbitalStationSavedData.CelestialBodyId.KERBIN);
        // Orbit destinations store station grid coordinates, and the station found at that grid,
        // or one newly added there orbiting the current body, becomes the target.
        OrbitalStationSavedData.Station station = data.stationAtGrid(destination.x(), destination.z());
        if (station == null) {
            station = data.addStation(destination.x(), destination.z(), currentBody);
        }
        // A grid entry without a built station is re-pointed at whatever body the player is on
        // now. Marking the data dirty makes that change persist.
        if (!station.hasStation()) {
            station.setOrbiting(currentBody);
            data.setDirty();
        }
        // An effectively final copy is needed because station is reassigned above and the lambda
        // cannot capture it.
        OrbitalStationSavedData.Station resolved = station;
        mutate(stack, tag -> {
            tag.putString(STATION_NAME, resolved.name());
            // The orbited body is cached as an enum ordinal, so reordering CelestialBodyId changes
            // what stored drives decode to.
            tag.putInt(STATION_DIMENSION, resolved.orbiting().ordinal());
            tag.putBoolean(STATION_EXISTS, resolved.hasStation());
        });
        // The target counts as valid only if the station is actually built.
        return new Target(station.orbiting(), true, station.hasStation());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A launch is requested only on the server, while riding a rocket whose drive stack has
        // the same item and components as the held one. Either way, the use still reports success
        // for the hand.
        if (!level.isClientSide && player.getVehicle() instanceof RideableRocketEntity rocket
                && ItemStack.isSameItemSameComponents(stack, rocket.driveStack())) {
            rocket.requestLaunch(player);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Destination destination = destination(stack);
        // Coordinates are only recorded while standing on the drive's destination body.
        if (destination.body() == OrbitalStationSavedData.CelestialBodyId.ORBIT
                || LegacySolarSystem.forLevel(context.getLevel()).map(profile ->
                OrbitalStationSavedData.CelestialBodyId.fromSerializedName(profile.name())).filter(destination.body()::equals).isEmpty()) {
            // Orbit drives never record coordinates here, and a level without a solar-system
            // profile also gives an empty match, so it passes.
            return InteractionResult.PASS;
        }
        if (!context.getLevel().isClientSide) {
            // Only the clicked block's x and z are stored and the body is kept. For example,
            // clicking (120, 64, -35) stores 120, -35 and marks the drive processed.
            setDestination(stack, destination.body(), context.getClickedPos().getX(), context.getClickedPos().getZ());
            setProcessed(stack, true);
            Player player = context.getPlayer();
            if (player != null) {
                player.displayClientMessage(Component.translatable("message.reinhardtshbm.hard_drive_full.coordinates",
                        context.getClickedPos().getX(), context.getClickedPos().getZ()), true);
            }
        }
        // sidedSuccess returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        Destination destination = destination(stack);
        if (destination.body() == OrbitalStationSavedData.CelestialBodyId.ORBIT) {
            // A blank cached name, including one never set, is replaced by an identifier derived
            // from the grid coordinates.
            String stationName = data(stack).getString(STATION_NAME);
            tooltip.add(Component.translatable("item.reinhardtshbm.hard_drive_full.destination",
                    Component.translatable("body.reinhardtshbm.orbit")).withStyle(ChatFormatting.AQUA));
            tooltip.add(Component.translatable("item.reinhardtshbm.hard_drive_full.station",
                    stationName.isBlank() ? stationIdentifier(destination.x(), destination.z()) : stationName));
        } else {
            tooltip.add(Component.translatable("item.reinhardtshbm.hard_drive_full.destination",
                    Component.translatable("body.reinhardtshbm." + destination.body().serializedName()))
                    .withStyle(ChatFormatting.AQUA));
        }
        tooltip.add(Component.translatable(processed(stack)
                ? "item.reinhardtshbm.hard_drive_full.processed"
                : "item.reinhardtshbm.hard_drive_full.unprocessed")
                .withStyle(processed(stack) ? ChatFormatting.GREEN : ChatFormatting.GOLD));
        // The raw coordinates are always shown, and for orbit drives these are station grid
        // coordinates rather than block positions.
        tooltip.add(Component.literal(destination.x() + ", " + destination.z()).withStyle(ChatFormatting.GRAY));
    }

    private static CompoundTag data(ItemStack stack) {
        // copyTag hands back a copy, so edits to the returned tag have no effect on the stack
        // until mutate stores it.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static void mutate(ItemStack stack, Consumer<CompoundTag> mutation) {
        CompoundTag tag = data(stack);
        mutation.accept(tag);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    private static String stationIdentifier(int gridX, int gridZ) {
        // The int arithmetic wraps on overflow and toHexString prints negatives in two's
        // complement. For example, grid (1, 2) gives 1664527, shown as "0x19660F", and grid (0,
        // -1) gives -1, shown as "0xFFFFFFFF".
        int hash = gridX * 1664525 + gridZ;
        return "0x" + Integer.toHexString(hash).toUpperCase(Locale.ROOT);
    }

    public record Destination(OrbitalStationSavedData.CelestialBodyId body, int x, int z) {
    }

    /**
     * body is null only for stacks that are not drives, and valid means that a surface body was
     * given or that the orbital station exists.
     */
    public record Target(@Nullable OrbitalStationSavedData.CelestialBodyId body, boolean inOrbit, boolean valid) {
        @Nullable
        public OrbitalStationSavedData.CelestialBodyId body() {
            return body;
        }
    }
}
