// Stand-in for Minecraft's ResourceManager: the data files of a list of pack roots, each root
// holding data/<namespace>/<path>; a later pack's file replaces an earlier one's.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

public final class ResourceManager {
    private final List<Path> packs;

    private final String root;

    public ResourceManager(List<Path> packs) {
        this(packs, "data");
    }

    /** Packs whose files lie under root ("data" for the server, "assets" for the client). */
    public ResourceManager(List<Path> packs, String root) {
        this.packs = packs;
        this.root = root;
    }

    /** The file at the id, from the last pack that has it. */
    public Optional<Resource> getResource(ResourceLocation id) {
        for (int pack = packs.size() - 1; pack >= 0; pack--) {
            Path file = packs.get(pack).resolve(root).resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) {
                return Optional.of(new Resource(file));
            }
        }
        return Optional.empty();
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve(root);
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path folder = namespace.resolve(path);
                    if (!Files.isDirectory(folder)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String relative = namespace.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                    namespace.getFileName().toString(), relative);
                            if (filter.test(id)) {
                                found.put(id, new Resource(file));
                            }
                        }
                    }
                }
            } catch (IOException exception) {
                // A listing error fails the call here, where Minecraft's pack resources log it and
                // go on.
                throw new UncheckedIOException(exception);
            }
        }
        return found;
    }
}
