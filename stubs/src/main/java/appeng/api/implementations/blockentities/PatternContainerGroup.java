// Stand-in for AE2's PatternContainerGroup: how a pattern container or machine is shown in terminals.
package appeng.api.implementations.blockentities;

import appeng.api.stacks.AEItemKey;

import java.util.List;

import net.minecraft.network.chat.Component;

public record PatternContainerGroup(AEItemKey icon, Component name, List<Component> tooltip) {
}
