/*
 * Holds a linked program id and its uniform locations, filled by Renderer.generateShader; -1 marks
 * a uniform the program lacks.
 */
package com.tellavia.spinthosegears;

public class Shader {
    public int m_id; // GL program id
    public int m_texture0Handle;
    public int m_texture1Handle;
    public int m_projectionMatrixHandle;
    public int m_modelMatrixHandle;
    public int m_colorHandle;
    public int m_color2Handle;
    public int m_uvOffsetHandle;
    public int m_morphFactorHandle;
    public int m_lightDirHandle;
    public int m_cameraPosHandle;
}
