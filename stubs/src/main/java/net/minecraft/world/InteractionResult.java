// Stand-in for Minecraft's InteractionResult.
package net.minecraft.world;

/**
 * Lacks Minecraft's SUCCESS_NO_ITEM_USED and CONSUME_PARTIAL constants.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    public static InteractionResult sidedSuccess(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
