// Stand-in for NeoForge's ICondition: a condition that data files name by its serializer; no members are called.
package net.neoforged.neoforge.common.conditions;

public interface ICondition {
}
