// Stand-in for the host API (not the real game): game and config folders.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** GAMEDIR is the system property "morphosof.gameDir" (default "run"); CONFIGDIR is GAMEDIR/config. */
public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    /** Resolved on every call, and the folder is created. */
    public Path get() {
        Path game = Path.of(System.getProperty("morphosof.gameDir", "run")).toAbsolutePath();
        Path dir = this == GAMEDIR ? game : game.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
