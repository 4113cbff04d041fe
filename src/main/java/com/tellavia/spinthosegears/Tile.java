/*
 * Draws a rectangle as two triangles in a six-vertex buffer holding position, colour and texture
 * coordinates. The vertices are built relative to (0,0) from the current size and texture mapping,
 * and each change to size, rectangle or mapping rebuilds them. The element's position is applied
 * only as a transform when rendering. Rotation and axis stored on the tile affect only the
 * no-argument renderWithRotation.
 */
package com.tellavia.spinthosegears;

public class Tile extends UIElement
{
	public Tile(boolean gradient)
	{
		m_gradient = gradient;
		m_vb = new VertexBuffer(6, true, false, false, true, true, false);
		// Field initializers, including the default 0..1 mapping, have already run here, so the
		// buffer is valid with the inherited 64 by 64 size.
		this.fillVertexBuffer();
	}

	public Tile() { this(false); }
	
	public void setRotation(float rotation)
	{
		m_rotation = rotation;
	}
	
	public void setAxis(float xAxis, float yAxis)
	{
		m_xAxis = xAxis;
		m_yAxis = yAxis;
	}
	
	@Override
	public void setRectangle(float x, float y, float width, float height)
	{
		super.setRectangle(x, y, width, height);
		this.fillVertexBuffer();
	}
	
	public void setMapping(float xStart, float xEnd, float yStart, float yEnd)
	{
		m_uvXStart = xStart;
		m_uvXEnd = xEnd;

		m_uvYStart = yStart;
		m_uvYEnd = yEnd;
		
		this.fillVertexBuffer();
	}
	
	@Override
	public void setSize(float width, float height)
	{
		super.setSize(width, height);
		this.fillVertexBuffer();
	}
	
	public void render(Renderer renderer)
	{
		renderer.useVertexBuffer(m_vb);
		renderer.setTransform(m_x, m_y);
		renderer.render(m_vb.numVertices);
	}
	
	public void renderWithRotation(Renderer renderer)
	{
		renderer.useVertexBuffer(m_vb);
		renderer.setTransform(m_x, m_y, m_rotation, m_xAxis, m_yAxis);
		renderer.render(m_vb.numVertices);
	}
	
	/**
	 * Uses the passed rotation and axis instead of the stored ones.
	 */
	public void renderWithRotation(Renderer renderer, float rot, float xAxis, float yAxis)
	{
		renderer.useVertexBuffer(m_vb);
		renderer.setTransform(m_x, m_y, rot, xAxis, yAxis);
		renderer.render(m_vb.numVertices);
	}
	
	public void fillVertexBuffer()
	{
		float xStart, xEnd, yStart, yEnd;
		float x, y, w, h;
		
		xStart = 0f;
		yStart = 0f;
		
		x = xStart;
		y = yStart;
		
		w = xStart + m_width;
		h = xStart + m_height;
		
		xStart = m_uvXStart;
		xEnd = m_uvXEnd;
		
		yStart = m_uvYStart;
		yEnd = m_uvYEnd;
		
		m_vb.moveToVertex(0);
		
		// The gradient variant gives the (x, y) corner one packed colour and the other three
		// corners another, writing colour into each vertex; the plain variant writes only position
		// and UV.
		if(m_gradient)
		{
			m_vb.putVerTexCol(x, y, 0f, xStart, yStart, 0xFF330712);
			m_vb.putVerTexCol(w, h, 0f, xEnd, yEnd, 0xFF0F0205);
			m_vb.putVerTexCol(w, y, 0f, xEnd, yStart, 0xFF0F0205);

			m_vb.putVerTexCol(w, h, 0f, xEnd, yEnd, 0xFF0F0205);
			m_vb.putVerTexCol(x, y, 0f, xStart, yStart, 0xFF330712);
			m_vb.putVerTexCol(x, h, 0f, xStart, yEnd, 0xFF0F0205);
		}
		else
		{
			m_vb.putVerTex(x, y, 0f, xStart, yStart);
			m_vb.putVerTex(w, h, 0f, xEnd, yEnd);
			m_vb.putVerTex(w, y, 0f, xEnd, yStart);

			m_vb.putVerTex(w, h, 0f, xEnd, yEnd);
			m_vb.putVerTex(x, y, 0f, xStart, yStart);
			m_vb.putVerTex(x, h, 0f, xStart, yEnd);
		}
	}
	
	public VertexBuffer m_vb;
	
	protected float m_uvXStart = 0f, m_uvXEnd = 1f;
	protected float m_uvYStart = 0f, m_uvYEnd = 1f;
	
	protected float m_xAxis = 0f, m_yAxis = 0f;
	protected float m_rotation = 0f;
	
	protected boolean m_gradient;
}
