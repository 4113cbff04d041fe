/*
 * A text label that keeps the vertex buffer its LabelGenerator base fills and draws it at the
 * label's position. It does not bind m_texture itself, so the caller binds the font texture first.
 */
package com.tellavia.spinthosegears;

public class Label extends LabelGenerator
{
    public VertexBuffer m_vb;
    public Texture m_texture;


    public Label(Texture texture, FontDefinition fontDefinition)
    {
        this.m_texture = texture;
        this.m_fontDefinition = fontDefinition;
    }

    public void renderShadow(Renderer renderer)
    {
        // Same geometry offset by -2 in x and +2 in y.
        renderer.setTransform(m_x - 2.0f, m_y + 2.0f);
        renderer.useVertexBuffer(m_vb);
        renderer.render(m_vb.numVertices);
    }
    public void render(Renderer renderer)
    {
        renderer.setTransform(m_x, m_y);
        renderer.useVertexBuffer(m_vb);
        renderer.render(m_vb.numVertices);
    }

    @Override
    public VertexBuffer vertexBufferPrepare(int numVertices)
    {
        // m_vb stays null until this runs, so render needs a generated label. Each call replaces
        // the previous buffer.
        m_vb = new VertexBuffer(numVertices, true, false, false, true, true, false);
        return m_vb;
    }

    @Override
    public void vertexBufferFinalize()
    {

    }
}
