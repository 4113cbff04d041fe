/*
 * Holds 16-bit indices in a direct, native-order buffer. They are written one at a time at a
 * movable cursor, or as a whole array from the start.
 */
package com.tellavia.spinthosegears;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class IndexBuffer
{
    public final ShortBuffer data;
    public final int numIndexes;
    int indexBufferPositionIndex = 0;

    public IndexBuffer(int numIndexes)
    {
        // Two bytes per short, so 6 indexes take 12 bytes.
        data = ByteBuffer.allocateDirect(numIndexes * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        this.numIndexes = numIndexes;
    }

    public void moveToIndex(int index)
    {
        indexBufferPositionIndex = index;
    }

    void putIndex(short x)
    {
        data.put(indexBufferPositionIndex++, x);
    }
    void putIndex(int x)
    {
        // The cast keeps the low 16 bits, so values above 32767 are stored as negative shorts.
        data.put(indexBufferPositionIndex++, (short)x);
    }

    void putData(short[] coords)
    {
        ((Buffer) data).position(0);
        data.put(coords);
    }
}
