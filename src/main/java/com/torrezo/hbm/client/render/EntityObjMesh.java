/*
 * A Wavefront OBJ model read from the mod's assets: its vertex positions and its faces, each face
 * a list of vertex indices. renderCachedAll draws the whole mesh through a StaticMachineVboCache,
 * which bakes it once for each texture and then draws the baked copy.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class EntityObjMesh {
    private final List<float[]> vertices;
    private final List<int[]> faces;

    private EntityObjMesh(List<float[]> vertices, List<int[]> faces) {
        this.vertices = vertices;
        this.faces = faces;
    }

    /** Reads assets/namespace/path; "v" lines give positions and "f" lines faces, the rest is skipped. */
    public static EntityObjMesh load(ResourceLocation location) {
        String resource = "/assets/" + location.getNamespace() + "/" + location.getPath();
        List<float[]> vertices = new ArrayList<>();
        List<int[]> faces = new ArrayList<>();
        try (InputStream stream = EntityObjMesh.class.getResourceAsStream(resource)) {
            if (stream == null) {
                throw new IllegalStateException("Missing OBJ model " + location);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("v")) {
                    vertices.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                } else if (parts[0].equals("f")) {
                    int[] face = new int[parts.length - 1];
                    for (int corner = 0; corner < face.length; corner++) {
                        // "7/3/2" names vertex 7; a negative index counts back from the latest vertex.
                        int index = Integer.parseInt(parts[corner + 1].split("/")[0]);
                        face[corner] = index < 0 ? vertices.size() + index : index - 1;
                    }
                    faces.add(face);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return new EntityObjMesh(List.copyOf(vertices), List.copyOf(faces));
    }

    public void renderCachedAll(StaticMachineVboCache cache, ResourceLocation texture, PoseStack pose, int packedLight,
            int packedOverlay, int color) {
        cache.draw(this, texture, pose, packedLight, packedOverlay, color);
    }

    /** Every face fanned into triangles, three positions of three floats each. */
    float[] bakeTriangles() {
        List<Float> baked = new ArrayList<>();
        for (int[] face : faces) {
            for (int corner = 1; corner + 1 < face.length; corner++) {
                for (int index : new int[]{face[0], face[corner], face[corner + 1]}) {
                    for (float coordinate : vertices.get(index)) {
                        baked.add(coordinate);
                    }
                }
            }
        }
        float[] triangles = new float[baked.size()];
        for (int i = 0; i < triangles.length; i++) {
            triangles[i] = baked.get(i);
        }
        return triangles;
    }
}
