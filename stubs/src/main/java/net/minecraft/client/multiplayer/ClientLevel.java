// Stand-in for Minecraft's ClientLevel: the client's copy of the level it plays in.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** The client's copy of a level of another dimension. */
    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    /** A client level takes no fresh entities: they come from the server, or by addEntity. */
    @Override
    public boolean addFreshEntity(net.minecraft.world.entity.Entity entity) {
        return false;
    }

    /** Adds an entity to the client's copy, as one the server sent or the client made itself. */
    public void addEntity(net.minecraft.world.entity.Entity entity) {
        entities.add(entity);
    }

    /** The particle goes to the client's particle engine, which makes it with its type's provider. */
    @Override
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z,
                            double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    /** The recipes the server sent: those of the in-process server, once its player has joined. */
    @Override
    public RecipeManager getRecipeManager() {
        return Minecraft.getInstance().serverPlayer != null && Minecraft.getInstance().serverPlayer.level() instanceof ServerLevel server
                ? server.getServer().getRecipeManager() : super.getRecipeManager();
    }
}
