// Stand-in for AE2's GenericStack: an amount of a key.
package appeng.api.stacks;

public record GenericStack(AEKey what, long amount) {
}
