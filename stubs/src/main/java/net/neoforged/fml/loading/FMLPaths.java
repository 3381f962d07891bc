// Stand-in for FML's FMLPaths: the game directory and its config folder. The stand-in's game
// directory lies in the build's target folder (or where -Dhbm.host.gameDir points).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        Path game = Path.of(System.getProperty("hbm.host.gameDir", "target/run")).toAbsolutePath();
        return relative.isEmpty() ? game : game.resolve(relative);
    }
}
