/*
 * The plan of a rocket (or missile) as a custom rocket item carries it: the capsule on top and its
 * stages, each a fuselage, fins and a thruster with the fuselage and thruster counts. It is kept in
 * the stack's custom data under "Capsule" and "Stages", beside a "Fueled" flag. A plan is valid
 * when its capsule is a warhead or satellite and every stage has a fuselage and a thruster (fins
 * are optional), with at least one stage.
 */
package com.torrezo.hbm.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

public record RideableRocketData(ItemStack capsule, List<Stage> stages) {
    private static final String CAPSULE = "Capsule";
    private static final String STAGES = "Stages";
    private static final String FUELED = "Fueled";

    public RideableRocketData(ItemStack capsule) {
        this(capsule.copy(), List.of());
    }

    /** A new plan with one more stage at the bottom; this one is left as it is. */
    public RideableRocketData addStage(ItemStack fuselage, ItemStack fins, ItemStack thruster, int fuselageCount, int thrusterCount) {
        List<Stage> next = new ArrayList<>(stages);
        next.add(new Stage(single(fuselage), fins.copy(), single(thruster), fuselageCount, thrusterCount));
        return new RideableRocketData(capsule, List.copyOf(next));
    }

    public boolean validate() {
        MissilePartItem.Definition top = MissilePartItem.definition(capsule);
        boolean payload = capsule.getItem() instanceof SatelliteChipItem
                || top != null && top.type() == MissilePartItem.Type.WARHEAD;
        if (!payload || stages.isEmpty()) return false;
        for (Stage stage : stages) {
            if (!is(stage.fuselage(), MissilePartItem.Type.FUSELAGE) || !is(stage.thruster(), MissilePartItem.Type.THRUSTER)
                    || !stage.fins().isEmpty() && !is(stage.fins(), MissilePartItem.Type.FINS)) {
                return false;
            }
        }
        return true;
    }

    /** The frequency of a satellite capsule, 0 for any other capsule. */
    public int satelliteFrequency() {
        return capsule.getItem() instanceof SatelliteChipItem ? SatelliteChipItem.frequency(capsule) : 0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.put(CAPSULE, capsule.saveOptional(RegistryAccess.EMPTY));
        ListTag list = new ListTag();
        for (Stage stage : stages) {
            CompoundTag entry = new CompoundTag();
            entry.put("Fuselage", stage.fuselage().saveOptional(RegistryAccess.EMPTY));
            entry.put("Fins", stage.fins().saveOptional(RegistryAccess.EMPTY));
            entry.put("Thruster", stage.thruster().saveOptional(RegistryAccess.EMPTY));
            entry.putInt("FuselageCount", stage.fuselageCount());
            entry.putInt("ThrusterCount", stage.thrusterCount());
            list.add(entry);
        }
        tag.put(STAGES, list);
        return tag;
    }

    /** The plan on a custom rocket stack, or null when the stack is no rocket or holds no plan. */
    @Nullable
    public static RideableRocketData read(ItemStack stack) {
        if (!(stack.getItem() instanceof CustomRocketItem)) return null;
        CompoundTag tag = data(stack);
        if (!tag.contains(CAPSULE)) return null;
        RideableRocketData rocket = new RideableRocketData(ItemStack.parseOptional(RegistryAccess.EMPTY, tag.getCompound(CAPSULE)));
        ListTag list = tag.getList(STAGES, Tag.TAG_COMPOUND);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.getCompound(index);
            rocket = rocket.addStage(ItemStack.parseOptional(RegistryAccess.EMPTY, entry.getCompound("Fuselage")),
                    ItemStack.parseOptional(RegistryAccess.EMPTY, entry.getCompound("Fins")),
                    ItemStack.parseOptional(RegistryAccess.EMPTY, entry.getCompound("Thruster")),
                    entry.getInt("FuselageCount"), entry.getInt("ThrusterCount"));
        }
        return rocket;
    }

    public static boolean hasFuel(ItemStack stack) {
        return data(stack).getBoolean(FUELED);
    }

    public static void setFuel(ItemStack stack, boolean fueled) {
        CompoundTag tag = data(stack);
        tag.putBoolean(FUELED, fueled);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    private static CompoundTag data(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static ItemStack single(ItemStack stack) {
        return stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
    }

    private static boolean is(ItemStack stack, MissilePartItem.Type type) {
        MissilePartItem.Definition definition = MissilePartItem.definition(stack);
        return definition != null && definition.type() == type;
    }

    /** One stage; fuselage and thruster are kept as single items beside their counts. */
    public record Stage(ItemStack fuselage, ItemStack fins, ItemStack thruster, int fuselageCount, int thrusterCount) {
    }
}
