// Stand-in for Minecraft's ResourceProvider (net.minecraft.server.packs.resources): finds a resource by id.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> getResource(ResourceLocation id);

    default Resource getResourceOrThrow(ResourceLocation id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    default BufferedReader openAsReader(ResourceLocation id) throws IOException {
        return getResourceOrThrow(id).openAsReader();
    }
}
