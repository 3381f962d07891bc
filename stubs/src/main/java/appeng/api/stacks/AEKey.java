// Stand-in for AE2's AEKey: what a stack in the ME system is of, without its amount.
package appeng.api.stacks;

public abstract class AEKey {
}
