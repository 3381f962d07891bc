/*
 * A Wavefront OBJ model read from the mod's assets: its vertex positions and its faces, each face
 * a list of vertex indices, sorted into the named groups of its "o" and "g" lines (faces before
 * any such line belong to the group with the empty name). renderCachedAll draws the whole mesh
 * through a StaticMachineVboCache, which bakes it once for each texture and then draws the baked
 * copy; renderAll and renderGroup send the faces (or one group's) to a vertex consumer.
 */
package com.torrezo.hbm.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class EntityObjMesh {
    private final List<float[]> vertices;
    private final List<int[]> faces;
    private final Map<String, List<int[]>> groups;

    private EntityObjMesh(List<float[]> vertices, List<int[]> faces, Map<String, List<int[]>> groups) {
        this.vertices = vertices;
        this.faces = faces;
        this.groups = groups;
    }

    /** Reads assets/namespace/path; "v" lines give positions and "f" lines faces, the rest is skipped. */
    public static EntityObjMesh load(ResourceLocation location) {
        String resource = "/assets/" + location.getNamespace() + "/" + location.getPath();
        List<float[]> vertices = new ArrayList<>();
        List<int[]> faces = new ArrayList<>();
        Map<String, List<int[]>> groups = new LinkedHashMap<>();
        String group = "";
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
                    groups.computeIfAbsent(group, name -> new ArrayList<>()).add(face);
                } else if (parts[0].equals("o") || parts[0].equals("g")) {
                    group = parts.length > 1 ? parts[1] : "";
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return new EntityObjMesh(List.copyOf(vertices), List.copyOf(faces), groups);
    }

    public void renderCachedAll(StaticMachineVboCache cache, ResourceLocation texture, PoseStack pose, int packedLight,
            int packedOverlay, int color) {
        cache.draw(this, texture, pose, packedLight, packedOverlay, color);
    }

    public void renderAll(PoseStack pose, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        render(faces, pose, consumer, packedLight, packedOverlay, color);
    }

    /** A group the file does not have draws nothing. */
    public void renderGroup(String group, PoseStack pose, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        render(groups.getOrDefault(group, List.of()), pose, consumer, packedLight, packedOverlay, color);
    }

    /** Each face goes out as a quad (a triangle repeats its last corner); color is 0xAARRGGBB. */
    private void render(List<int[]> drawn, PoseStack pose, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        for (int[] face : drawn) {
            for (int corner = 0; corner < 4; corner++) {
                float[] position = vertices.get(face[Math.min(corner, face.length - 1)]);
                consumer.addVertex(pose.last(), position[0], position[1], position[2])
                        .setColor((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, color >>> 24)
                        .setUv(0.0F, 0.0F).setOverlay(packedOverlay).setLight(packedLight).setNormal(pose.last(), 0.0F, 1.0F, 0.0F);
            }
        }
    }

    /** The greatest distance from the point to any vertex a face uses. */
    public double maximumFaceRadius(double x, double y, double z) {
        double maximum = 0.0D;
        for (int[] face : faces) {
            for (int index : face) {
                float[] position = vertices.get(index);
                double dx = position[0] - x;
                double dy = position[1] - y;
                double dz = position[2] - z;
                maximum = Math.max(maximum, Math.sqrt(dx * dx + dy * dy + dz * dz));
            }
        }
        return maximum;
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
