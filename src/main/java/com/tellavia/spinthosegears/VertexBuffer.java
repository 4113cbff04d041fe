package com.tellavia.spinthosegears;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wrapper class for vertex materials
 */
public class VertexBuffer
{
	/**
	 * Instantiates a new VertexBuffer from the provided parameters.
	 * 
	 * Note, that the correct order of the vertex attributes is a contractual agreement between the coder and the
	 * shader code. If the attributes are not provided in the correct order, the buffer will happily load the
	 * wrong materials into wrong parameters, because this is just a raw data store, not an object.
	 * 
	 *  E.g. if an extra piece of data is never used in the shaders (e.g. the vertex normal is not used),
	 *  don't include it in order not to waste memory.
	 */
	public VertexBuffer(int numVertices, boolean hasPos, boolean hasPos2, boolean hasNormal, boolean hasColor, boolean hasUV0, boolean hasUV1)
	{
		// Only contemplate what is going to be included into the vertex buffer.
		// These offsets serve as markers of the start positions of the respective parameters
		int currentOffset = 0;
	
		// Offsets are in bytes. Attributes always lie in this fixed order, whatever order the put
		// methods write them in. Position, color and UV give offsets 0, 12 and 16 and a stride of
		// 24, so 6 vertices take 144 bytes.
		vertexBufferPositionIndex = 0;
		
		// An absent attribute gets offset -1 and adds nothing to the stride.
		if(hasPos)
		{
			posOffset = currentOffset;
			currentOffset += posSize * 4;
		}
		else
			posOffset = -1;
	
		if(hasPos2)
		{
			pos2Offset = currentOffset;
			currentOffset += pos2Size * 4;
		}
		else
			pos2Offset = -1;

		if(hasNormal)
		{
			normalOffset = currentOffset;
			currentOffset += normalSize * 4;
		}
		else
			normalOffset = -1;

		if(hasColor)
		{
			colorOffset = currentOffset;
			// colorSize counts bytes here, so color adds 4 while a position adds 12.
			currentOffset += colorSize * 1; // Color is stored as a packed int
		}
		else
			colorOffset = -1;

		if(hasUV0)
		{
			uv0Offset = currentOffset;
			currentOffset += uv0Size * 4;
		}
		else
			uv0Offset = -1;

		if(hasUV1)
		{
			uv1Offset = currentOffset;
			currentOffset += uv1Size * 4;
		}
		else
			uv1Offset = -1;
	
		// Stride should indicate the full width of each index of the render vertex buffer
		// This width then should be passed to glVertexAttribPointer
		stride = currentOffset;
		
		// Create a new gl data buffer that will store all our info
		data = ByteBuffer.allocateDirect(stride * numVertices).order(ByteOrder.nativeOrder());

		// Store the number of vertices to render for reference
		this.numVertices = numVertices;
	}

	/**
	 * Each put advances one vertex; writing at index numVertices or beyond throws.
	 */
	public void moveToVertex(int index) { this.vertexBufferPositionIndex = index; }
	
	/**
	 * Overwrites from byte 0 and leaves the vertex index unchanged; a source longer than the
	 * buffer throws BufferOverflowException.
	 */
	public void putData(byte[] srcData)
	{
		((Buffer) data).position(0);
		data.put(srcData);
	}
	
	/**
	 * Adds vertex coordinates, 2nd vertex coordinates, color and UV to the buffer data
	 */
	public void putVerVerTexCol(	float verX, 	float verY, 	float verZ,
									float ver2X, 	float ver2Y, 	float ver2Z,
									float u, 		float v,
									int color)
	{
		// Casting to Buffer binds position to the Buffer method present on all runtimes, not the
		// ByteBuffer override added in Java 9.
		int position = vertexBufferPositionIndex * stride;

		((Buffer) data).position(position + posOffset);
		data.putFloat(verX);
		data.putFloat(verY);
		data.putFloat(verZ);
		
		((Buffer) data).position(position + pos2Offset);
		data.putFloat(ver2X);
		data.putFloat(ver2Y);
		data.putFloat(ver2Z);

		((Buffer) data).position(position + colorOffset);
		data.putInt(color);
		((Buffer) data).position(position + uv0Offset);
		data.putFloat(u);
		data.putFloat(v);

		vertexBufferPositionIndex++;
	}
	
	public void putVerTexCol(float verX, 	float verY, 	float verZ,
			float u, 	float v,
			int color)
	{
		int position = vertexBufferPositionIndex * stride;
		
		((Buffer) data).position(position + posOffset);
		data.putFloat(verX);
		data.putFloat(verY);
		data.putFloat(verZ);

		((Buffer) data).position(position + colorOffset);
		data.putInt(color);
		((Buffer) data).position(position + uv0Offset);
		data.putFloat(u);
		data.putFloat(v);

		vertexBufferPositionIndex++;
	}

	/**
	 * Adds vertex coordinates, UV and normal to the buffer data
	 */
	public void putVerTexNor(	float posX,		float posY, 	float posZ, 
								float u, 		float v,
								float normalX, 	float normalY,	float normalZ)
	{
		int position = vertexBufferPositionIndex * stride;
		
		((Buffer) data).position(position + posOffset);
		data.putFloat(posX);
		data.putFloat(posY);
		data.putFloat(posZ);
		

		((Buffer) data).position(position + uv0Offset);
		data.putFloat(u);
		data.putFloat(v);
		
		((Buffer) data).position(position + normalOffset);
		data.putFloat(normalX);
		data.putFloat(normalY);
		data.putFloat(normalZ);

		vertexBufferPositionIndex++;
	}
	
	/**
	 * Adds just vertex coordinates and UV to the buffer data
	 */
	public void putVerTex(	float posX, 	float posY, 	float posZ,
							float u, 		float v)
	{
		// Writes only position and UV; the color and other slots of this vertex keep whatever
		// bytes they held.
		int position = vertexBufferPositionIndex * stride;
		
		((Buffer) data).position(position + posOffset);
		data.putFloat(posX);
		data.putFloat(posY);
		data.putFloat(posZ);
		
		((Buffer) data).position(position + uv0Offset);
		data.putFloat(u);
		data.putFloat(v);

		vertexBufferPositionIndex++;
	}




	int	vertexBufferPositionIndex;

	/**
	 * Native order lets GL read the floats directly from this direct buffer.
	 */
	public final ByteBuffer data;
	
	public final int stride;
	
	public final int posOffset, pos2Offset, normalOffset, colorOffset, uv0Offset, uv1Offset;
	
	public final int posSize = 3, pos2Size = 3, normalSize = 3, colorSize = 4, uv0Size = 2, uv1Size = 2;
	
	public final int numVertices;
}
