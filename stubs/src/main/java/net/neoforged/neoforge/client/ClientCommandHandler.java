// Stand-in for NeoForge's ClientCommandHandler: the client's own commands, run before anything is
// sent to the server. Their feedback goes to the client player's chat.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    private ClientCommandHandler() {
    }

    /** Builds the client's commands anew, as on joining a world. */
    public static void init() {
        commands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
    }

    /** Runs a typed command, without its slash; false when no client command takes it. */
    public static boolean runCommand(String command) {
        CommandSourceStack source = new CommandSourceStack(message -> {
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.displayClientMessage(message, false);
            }
        });
        try {
            commands.execute(command, source);
            return true;
        } catch (CommandSyntaxException exception) {
            return false;
        }
    }
}
