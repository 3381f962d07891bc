/*
 * The plan of a rocket (or missile) as a custom rocket item carries it: the capsule on top and its
 * stages, each a fuselage, fins and a thruster with the fuselage and thruster counts. It is kept in
 * the stack's custom data under "Capsule" and "Stages", beside a "Fueled" flag. A plan is valid
 * when its capsule is a warhead or satellite and every stage has a fuselage and a thruster (fins
 * are optional), with at least one stage.
 *
 * Stage 0 is the bottom stage, the one that fires first: each added stage goes below the others.
 * The rocket's height is its capsule's and each stage's fuselages and thruster stacked up; fins
 * add none. Its launch mass is its dry mass (the parts, fuselages and thrusters counted as many
 * times as the stage holds them), which the rocket equation of LegacyRocketFlightMath turns into
 * the fuel a flight takes. The bottom stage's thrusters burn the fuel of its fuselages, with the
 * thrust and specific impulse that fuel has in an engine (HbmFluidDefinition.rocketFuelProperties),
 * each thruster adding its thrust. The assembly machine builds scaffolding up to the capsule's base
 * with a platform at the top of each stage below the capsule.
 */
package com.torrezo.hbm.item;

import com.torrezo.hbm.fluid.HbmFluidDefinition;
import com.torrezo.hbm.registry.HbmFluids;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /** A new plan with one more stage at the bottom (as stage 0); this one is left as it is. */
    public RideableRocketData addStage(ItemStack fuselage, ItemStack fins, ItemStack thruster, int fuselageCount, int thrusterCount) {
        List<Stage> next = new ArrayList<>(stages);
        next.addFirst(new Stage(single(fuselage), fins.copy(), single(thruster), fuselageCount, thrusterCount));
        return new RideableRocketData(capsule, List.copyOf(next));
    }

    /** Whether the stack may top a rocket: a satellite or a warhead. */
    public static boolean isPayload(ItemStack stack) {
        MissilePartItem.Definition definition = MissilePartItem.definition(stack);
        return stack.getItem() instanceof SatelliteChipItem || definition != null && definition.type() == MissilePartItem.Type.WARHEAD;
    }

    /** The height a part adds; a capsule that is no part (a satellite) stands as high as a warhead. */
    public static double partHeight(ItemStack stack) {
        if (stack.isEmpty()) return 0.0D;
        MissilePartItem.Definition definition = MissilePartItem.definition(stack);
        return definition == null ? MissilePartItem.Definition.warhead(MissilePartItem.Warhead.SATELLITE).height() : definition.height();
    }

    private static int partMass(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        MissilePartItem.Definition definition = MissilePartItem.definition(stack);
        return definition == null ? MissilePartItem.Definition.warhead(MissilePartItem.Warhead.SATELLITE).massKg() : definition.massKg();
    }

    public double height() {
        double height = partHeight(capsule);
        for (Stage stage : stages) height += stageHeight(stage);
        return height;
    }

    private static double stageHeight(Stage stage) {
        return partHeight(stage.fuselage()) * stage.fuselageCount() + partHeight(stage.thruster());
    }

    /** How far the scaffolding reaches: up to the capsule's base, less the bottom thruster below the deck. */
    public int assemblySupportHeight() {
        double support = height() - partHeight(capsule);
        if (!stages.isEmpty()) support -= partHeight(stages.getFirst().thruster());
        return (int) Math.ceil(support);
    }

    /** A platform at the top of each stage that has one above it, measured as the support height. */
    public int[] assemblyPlatformHeights() {
        if (stages.isEmpty()) return new int[0];
        int[] heights = new int[stages.size() - 1];
        double top = -partHeight(stages.getFirst().thruster());
        for (int index = 0; index < heights.length; index++) {
            top += stageHeight(stages.get(index));
            heights[index] = (int) Math.round(top);
        }
        return heights;
    }

    /** The dry mass in kilograms. */
    public int launchMass() {
        long mass = partMass(capsule);
        for (Stage stage : stages) {
            mass += (long) partMass(stage.fuselage()) * stage.fuselageCount() + partMass(stage.fins())
                    + (long) partMass(stage.thruster()) * stage.thrusterCount();
        }
        return (int) Math.min(Integer.MAX_VALUE, mass);
    }

    /** The thrust of the bottom stage: its thrusters burning its fuselages' fuel. */
    public int thrustNewtons() {
        if (stages.isEmpty()) return 0;
        Stage bottom = stages.getFirst();
        long thrust = fuelProperties(bottom).map(HbmFluidDefinition.RocketFuelProperties::thrustNewtons).orElse(0L) * bottom.thrusterCount();
        return (int) Math.min(Integer.MAX_VALUE, thrust);
    }

    public int specificImpulseSeconds() {
        return stages.isEmpty() ? 0 : fuelProperties(stages.getFirst()).map(HbmFluidDefinition.RocketFuelProperties::specificImpulseSeconds).orElse(0);
    }

    private static java.util.Optional<HbmFluidDefinition.RocketFuelProperties> fuelProperties(Stage stage) {
        MissilePartItem.Definition fuselage = MissilePartItem.definition(stage.fuselage());
        return fuselage == null ? java.util.Optional.empty() : HbmFluids.byName(fuselage.fuel()).flatMap(HbmFluidDefinition::rocketFuelProperties);
    }

    /** The fuel the stage's fuselages hold, in millibuckets (or kilograms of solid fuel); 0 past the last stage. */
    public int fuelCapacity(int stage) {
        if (stage < 0 || stage >= stages.size()) return 0;
        MissilePartItem.Definition fuselage = MissilePartItem.definition(stages.get(stage).fuselage());
        return fuselage == null ? 0 : fuselage.fuelCapacity() * stages.get(stage).fuselageCount();
    }

    /** The fluid every stage together needs filled, by fluid name. */
    public Map<String, Integer> fluidFillRequirements() {
        Map<String, Integer> needed = new LinkedHashMap<>();
        for (int index = 0; index < stages.size(); index++) {
            String fuel = fuel(stages.get(index));
            if (!fuel.isEmpty() && !fuel.equals(MissilePartItem.Definition.SOLID_FUEL)) needed.merge(fuel, fuelCapacity(index), Integer::sum);
        }
        return needed;
    }

    /** The solid fuel, in kilograms, that the stages with solid-fuel fuselages need. */
    public int solidFuelRequirement() {
        int needed = 0;
        for (int index = 0; index < stages.size(); index++) {
            if (fuel(stages.get(index)).equals(MissilePartItem.Definition.SOLID_FUEL)) needed += fuelCapacity(index);
        }
        return needed;
    }

    private static String fuel(Stage stage) {
        MissilePartItem.Definition fuselage = MissilePartItem.definition(stage.fuselage());
        return fuselage == null ? "" : fuselage.fuel();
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
        ListTag list = tag.getList(STAGES, Tag.TAG_COMPOUND);
        List<Stage> stages = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.getCompound(index);
            stages.add(new Stage(ItemStack.parseOptional(RegistryAccess.EMPTY, entry.getCompound("Fuselage")),
                    ItemStack.parseOptional(RegistryAccess.EMPTY, entry.getCompound("Fins")),
                    ItemStack.parseOptional(RegistryAccess.EMPTY, entry.getCompound("Thruster")),
                    entry.getInt("FuselageCount"), entry.getInt("ThrusterCount")));
        }
        return new RideableRocketData(ItemStack.parseOptional(RegistryAccess.EMPTY, tag.getCompound(CAPSULE)), List.copyOf(stages));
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
