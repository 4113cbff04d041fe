/*
 * Loads an indexed mesh from a binary stream into a vertex buffer, an index buffer and a list of
 * subsets (index ranges), and draws them through a Renderer. loadFromFile reads a fixed layout in
 * order: a four-byte tag, a version int, the subset, vertex and index counts, and an attribute
 * mask. Raw vertex bytes, big-endian short indices and subset start/end pairs follow. Rendering
 * does nothing until a load has set all three fields.
 */
package com.tellavia.spinthosegears;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Mesh {
    /**
     * A range of the shared index buffer for one part of the mesh, passed unchanged to
     * Renderer.render.
     */
    class Subset {
        int startIndex;
        int endIndex;
    }

    VertexBuffer vertexBuffer;
    IndexBuffer indexBuffer;
    Subset[] subsets;

    public int getNumSubsets() {
        return subsets == null ? 0 : subsets.length;
    }

    public void render(Renderer r) {
        if (subsets == null || vertexBuffer == null || indexBuffer == null) return;
        for (int i = 0; i < subsets.length; ++i) {
            render(r, i);
        }
    }

    /**
     * subset must lie in 0 to getNumSubsets()-1. Each call rebinds the vertex buffer, so a subset
     * can be drawn on its own between other draws.
     */
    public void render(Renderer r, int subset) {
        if (subsets == null || vertexBuffer == null || indexBuffer == null) return;
        Subset s = subsets[subset];
        r.useVertexBuffer(vertexBuffer);
        r.render(indexBuffer, s.startIndex, s.endIndex);
    }

    public void loadFromResource(Renderer r, Context context, int resID) {
        // try-with-resources closes the raw resource stream on both success and failure; the
        // boolean result of loadFromFile is not checked here.
        try (InputStream is = context.getResources().openRawResource(resID)) {
            loadFromFile(r, is);
        } catch (IOException e) {
            subsets = null; // half loaded: render nothing
        }
    }

    public boolean loadFromFile(Renderer r, InputStream is) throws IOException {
        DataInputStream dis = new DataInputStream(is);

        // Read and test for valid header
        byte[] header = new byte[4];
        dis.read(header);
        boolean isValid = Arrays.equals(header, new byte[]{'J', 'K', 'M', 'F'});
        // Every false return up to the mask check happens before any field is assigned, so an
        // earlier load stays in place.
        if (!isValid) return false;

        // Read version
        int version = dis.readInt();
        if (version != 1) return false;

        // DataInputStream reads these ints big-endian.
        int numSubsets = dis.readInt();
        int numVertices = dis.readInt();
        int numIndices = dis.readInt();
        int mask = dis.readInt();

        // Some of content was not compiled in? - reject!
        if (numSubsets < 1 || numVertices < 1 || numIndices < 1) return false;

        // For example, mask 0x5 sets only position and the first texture coordinate.
        boolean allocPosition = (mask & 0x1) != 0;
        boolean allocNormal = (mask & 0x2) != 0;
        boolean allocTexcoord0 = (mask & 0x4) != 0;
        boolean allocTexcoord1 = (mask & 0x8) != 0;
        boolean allocTangent = (mask & 0x10) != 0;

        if (!allocPosition) return false; // without position the mesh makes no sense

        vertexBuffer = new VertexBuffer(numVertices, allocPosition, false, allocNormal, false, allocTexcoord0, allocTexcoord1);
        indexBuffer = new IndexBuffer(numIndices);
        subsets = new Subset[numSubsets];

        // 32 bytes per vertex
        byte[] vertexData = new byte[numVertices * 32];
        dis.read(vertexData);
        vertexBuffer.putData(vertexData);

        // Each index is a signed 16-bit value read as two bytes.
        short[] indexData = new short[numIndices];
        for (int i = 0; i < numIndices; ++i) {
            indexData[i] = dis.readShort();
        }
        indexBuffer.putData(indexData);

        // Subset ranges come after the index data and are stored exactly as read.
        for (int i = 0; i < numSubsets; ++i) {
            subsets[i] = new Subset();
            subsets[i].startIndex = dis.readInt();
            subsets[i].endIndex = dis.readInt();
        }

        return true;
    }
}
