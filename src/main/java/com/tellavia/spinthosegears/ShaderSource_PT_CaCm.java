/*
 * Default shader pair used by Renderer: each fragment is the texture sampled at the shifted UV,
 * times a uniform color, plus a uniform additive color.
 */
package com.tellavia.spinthosegears;

public class ShaderSource_PT_CaCm {
    /**
     * Positions are multiplied by the single combined matrix Renderer sends as u_ProjMatrix; the
     * color comes from the u_Color uniform, and the UV is shifted by u_uvOffset.
     */
    public static final String vertexShader =
            "uniform mat4 u_ProjMatrix;     \n" +
                    "uniform vec4 u_Color;          \n" +
                    "uniform vec2 u_uvOffset;       \n" +
                    "attribute vec4 a_Position;     \n" +
                    "attribute vec2 a_UV0;     \t    \n" +
                    "attribute vec4 a_Color;        \n" +
                    "varying vec4 v_Color;          \n" +
                    "varying vec2 v_UV0;            \n" +
                    "void main()                    \n" +
                    "{                              \n" +
                    "   v_UV0 = a_UV0 + u_uvOffset; \n" +
                    "   v_Color = u_Color;          \n" +
                    "   gl_Position = u_ProjMatrix  \n" +
                    "               * a_Position;   \n" +
                    "}                              \n";

    /**
     * With a white texel, u_Color black at full alpha and u_Color2 zero, the result is black, as
     * used for the score text.
     */
    public static final String fragmentShader =
            "precision mediump float;       \n" +
                    "uniform sampler2D u_Texture0;\t\n" +
                    "uniform vec4 u_Color2;         \n" +
                    "varying vec2 v_UV0;            \n" +
                    "varying vec4 v_Color;          \n" +
                    "void main()                    \n" +
                    "{                              \n" +
                    "   gl_FragColor = u_Color2 + v_Color * texture2D(u_Texture0, v_UV0);\n" +
                    "}                              \n";
}
