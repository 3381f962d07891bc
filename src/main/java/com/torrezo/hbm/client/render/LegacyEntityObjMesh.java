/*
 * A Wavefront OBJ model of the old kind, drawn through a vertex consumer: positions, texture
 * coordinates and normals, with its faces sorted into the named groups ("o" or "g" lines) that a
 * renderer moves on their own (a rotor, coils, a payload). Faces before any group line belong to
 * a group with the empty name. Each face goes out as a quad; a triangle repeats its last corner.
 * A group the file does not have draws nothing.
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

public final class LegacyEntityObjMesh {
    /** One corner of a face: indices into the positions, texture coordinates and normals (-1 for none). */
    private record Corner(int position, int uv, int normal) {
    }

    private final List<float[]> positions;
    private final List<float[]> uvs;
    private final List<float[]> normals;
    private final Map<String, List<Corner[]>> groups;

    private LegacyEntityObjMesh(List<float[]> positions, List<float[]> uvs, List<float[]> normals,
            Map<String, List<Corner[]>> groups) {
        this.positions = positions;
        this.uvs = uvs;
        this.normals = normals;
        this.groups = groups;
    }

    /** Reads assets/namespace/path; lines other than v, vt, vn, o, g and f are skipped. */
    public static LegacyEntityObjMesh load(ResourceLocation location) {
        String resource = "/assets/" + location.getNamespace() + "/" + location.getPath();
        List<float[]> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        Map<String, List<Corner[]>> groups = new LinkedHashMap<>();
        String group = "";
        try (InputStream stream = LegacyEntityObjMesh.class.getResourceAsStream(resource)) {
            if (stream == null) {
                throw new IllegalStateException("Missing OBJ model " + location);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] parts = line.trim().split("\\s+");
                switch (parts[0]) {
                    case "v" -> positions.add(floats(parts, 3));
                    case "vt" -> uvs.add(floats(parts, 2));
                    case "vn" -> normals.add(floats(parts, 3));
                    case "o", "g" -> group = parts.length > 1 ? parts[1] : "";
                    case "f" -> {
                        Corner[] face = new Corner[parts.length - 1];
                        for (int corner = 0; corner < face.length; corner++) {
                            String[] indices = parts[corner + 1].split("/");
                            face[corner] = new Corner(index(indices, 0, positions.size()), index(indices, 1, uvs.size()),
                                    index(indices, 2, normals.size()));
                        }
                        groups.computeIfAbsent(group, name -> new ArrayList<>()).add(face);
                    }
                    default -> {
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return new LegacyEntityObjMesh(List.copyOf(positions), List.copyOf(uvs), List.copyOf(normals), groups);
    }

    public void renderAll(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        for (List<Corner[]> faces : groups.values()) {
            render(faces, poseStack, consumer, packedLight, packedOverlay, color);
        }
    }

    public void renderGroup(String group, PoseStack poseStack, VertexConsumer consumer, int packedLight,
            int packedOverlay, int color) {
        render(groups.getOrDefault(group, List.of()), poseStack, consumer, packedLight, packedOverlay, color);
    }

    /**
     * Draws the group's faces as flat-coloured triangles (position and colour only, no texture or
     * light), each face fanned from its first corner.
     */
    public void renderGroupPositionColorTriangles(String group, PoseStack poseStack, VertexConsumer consumer, int color) {
        PoseStack.Pose pose = poseStack.last();
        for (Corner[] face : groups.getOrDefault(group, List.of())) {
            for (int corner = 1; corner + 1 < face.length; corner++) {
                for (Corner at : new Corner[]{face[0], face[corner], face[corner + 1]}) {
                    float[] position = positions.get(at.position());
                    consumer.addVertex(pose, position[0], position[1], position[2]).setColor(
                            (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, color >>> 24);
                }
            }
        }
    }

    /** The greatest distance from the point to any corner of any face: the mesh's reach around it. */
    public double maximumFaceRadius(double x, double y, double z) {
        double maximum = 0.0D;
        for (List<Corner[]> faces : groups.values()) {
            for (Corner[] face : faces) {
                for (Corner at : face) {
                    float[] position = positions.get(at.position());
                    double dx = position[0] - x;
                    double dy = position[1] - y;
                    double dz = position[2] - z;
                    maximum = Math.max(maximum, Math.sqrt(dx * dx + dy * dy + dz * dz));
                }
            }
        }
        return maximum;
    }

    /** Color is packed as 0xAARRGGBB. */
    private void render(List<Corner[]> faces, PoseStack poseStack, VertexConsumer consumer, int packedLight,
            int packedOverlay, int color) {
        PoseStack.Pose pose = poseStack.last();
        int alpha = color >>> 24;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        for (Corner[] face : faces) {
            for (int corner = 0; corner < 4; corner++) {
                Corner at = face[Math.min(corner, face.length - 1)];
                float[] position = positions.get(at.position());
                float[] uv = at.uv() < 0 ? new float[]{0.0F, 0.0F} : uvs.get(at.uv());
                float[] normal = at.normal() < 0 ? new float[]{0.0F, 1.0F, 0.0F} : normals.get(at.normal());
                // OBJ texture coordinates grow upward; the texture's rows grow downward.
                consumer.addVertex(pose, position[0], position[1], position[2]).setColor(red, green, blue, alpha)
                        .setUv(uv[0], 1.0F - uv[1]).setOverlay(packedOverlay).setLight(packedLight)
                        .setNormal(pose, normal[0], normal[1], normal[2]);
            }
        }
    }

    private static float[] floats(String[] parts, int count) {
        float[] values = new float[count];
        for (int i = 0; i < count && i + 1 < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i + 1]);
        }
        return values;
    }

    /** An OBJ index counts from 1; a negative one counts back from the latest entry; a missing one is -1. */
    private static int index(String[] indices, int slot, int size) {
        if (slot >= indices.length || indices[slot].isEmpty()) {
            return -1;
        }
        int index = Integer.parseInt(indices[slot]);
        return index < 0 ? size + index : index - 1;
    }
}
