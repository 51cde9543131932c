// Stand-in for Minecraft's ShaderInstance (net.minecraft.client.renderer): a core shader read from
// assets/<ns>/shaders/core/<name>.json, holding the uniforms that file declares (nothing is compiled).
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    /** A built-in shader of the game, with no declared uniforms. */
    public ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
    }

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat vertexFormat) throws IOException {
        this(id.toString(), vertexFormat);
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/core/" + id.getPath() + ".json");
        try (Reader reader = provider.openAsReader(file)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // The programs it names must exist, as the game loads them next.
            program(provider, json, "vertex", ".vsh");
            program(provider, json, "fragment", ".fsh");
            if (json.has("uniforms")) {
                for (JsonElement element : json.getAsJsonArray("uniforms")) {
                    JsonObject uniform = element.getAsJsonObject();
                    String uniformName = uniform.get("name").getAsString();
                    // Each uniform's type is not read, and samplers, attributes and blend settings
                    // in the file are skipped, unlike the game.
                    int count = uniform.get("count").getAsInt();
                    var values = uniform.getAsJsonArray("values");
                    float[] floats = new float[values.size()];
                    for (int i = 0; i < floats.length; i++) floats[i] = values.get(i).getAsFloat();
                    uniforms.put(uniformName, new Uniform(uniformName, count, floats));
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader definition " + file, e);
        }
    }

    private static void program(ResourceProvider provider, JsonObject json, String key, String extension) throws IOException {
        ResourceLocation program = ResourceLocation.parse(json.get(key).getAsString());
        provider.getResourceOrThrow(ResourceLocation.fromNamespaceAndPath(program.getNamespace(),
                "shaders/core/" + program.getPath() + extension));
    }

    @Nullable
    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    /**
     * Nothing is released; the game deletes its GL program and uniforms here.
     */
    @Override
    public void close() {
    }
}
