/*
 * Wraps OpenGL ES 2.0 state for drawing: blending, depth and color masks, transforms, textures,
 * vertex attributes and shader programs. Callers set the projection, view and model matrices and
 * the color, UV, light and morph values on this object, then bind a shader, a texture and a vertex
 * buffer before calling render. Each render call first runs prepareToRender, which pushes the
 * combined projection-view-model matrix and the other stored values into the current shader's
 * uniforms. The constructor needs a current GL context, and a shader must be bound with useShader
 * before the first render.
 */
package com.tellavia.spinthosegears;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

public class Renderer {

    /**
     * Attribute slots 0 to 5 are fixed here, generateShader binds the matching a_ names to the
     * same numbers, and useVertexBuffer feeds those numbers, so all three must stay in step.
     */
    public final int m_positionHandle;     // positions
    public final int m_position2Handle;    // positions2
    public final int m_normalHandle;       // normals
    public final int m_colorHandle;        // colors 4 x unsigned byte!
    public final int m_UV0Handle;          // UV0s
    public final int m_UV1Handle;          // UV1s

    /**
     * Scratch matrices used only by the setTransform overloads to build rotation and translation
     * parts before combining them.
     */
    private float[] mTempMatrix1 = new float[16];
    private float[] mTempMatrix2 = new float[16];
    private float[] mModelMatrix = new float[16];
    public float[] mProjectionMatrix = new float[16];
    /**
     * Holds projection times view times model, sent as u_ProjMatrix, which the default vertex
     * shader multiplies with each position.
     */
    private float[] mFinalMatrix = new float[16];
    public float[] mViewMatrix = new float[16];
    private float[] mLightPos = new float[3] ;
    private float[] mCamPos = new float[3] ;
    /**
     * Multiplied into the texture color, stored with RGB already scaled by alpha (see
     * setMultColor); white opaque by default.
     */
    private float[] mColor = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Added after the multiply in the default fragment shader; all zero by default, so it changes
     * nothing until setAddColor is called.
     */
    private float[] mColor2 = new float[4] ;
    private float[] mUVOffset = new float[2] ;
    /**
     * Sent unchanged as u_morphFactor on every draw.
     */
    private float[] mMorph = new float[] {1.0f, 0.0f};
    /**
     * Gates the matrix uniform upload in prepareToRender; set by every transform, projection and
     * shader change.
     */
    private boolean mNeedUpdateMatrix = true;

    /**
     * Viewport size stored by setViewport and read by set2DProjection and set3DProjection; 100 by
     * 100 until the first setViewport.
     */
    public float mWidth = 100;
    public float mHeight = 100;
    private boolean m2D = true;

    /**
     * Null until useShader is first called; prepareToRender reads its uniform locations on every
     * draw.
     */
    public Shader shaderInUse;
    private Shader defaultShader;

    public enum TextureAddressMode {CLAMP, REPEAT}

    /**
     * Calls GLES20, so it must run on the thread that owns the GL context, after that context
     * exists.
     */
    public Renderer() {

        m_positionHandle = 0;
        m_position2Handle = 1;
        m_normalHandle = 2;
        m_colorHandle = 3;
        m_UV0Handle = 4;
        m_UV1Handle = 5;

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable( GLES20.GL_BLEND );
        // Source RGB is added unscaled and the destination is scaled by one minus source alpha,
        // which expects colors premultiplied by alpha, as setMultColor produces.
        GLES20.glBlendFunc(GLES20.GL_ONE , GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // Set the model, projection and view matrices to the identity matrix
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mProjectionMatrix, 0);
        Matrix.setIdentityM(mViewMatrix, 0);


        // Built once here and used by useShader whenever it is given null.
        defaultShader = generateShader(ShaderSource_PT_CaCm.vertexShader, ShaderSource_PT_CaCm.fragmentShader);


    }


    /**
     * Adds source RGB straight onto the destination, so overlapping draws brighten;
     * setAlphaBlending returns to the constructor's mode.
     */
    public void setAdditiveBlending()
    {
        GLES20.glBlendFunc(GLES20.GL_ONE , GLES20.GL_ONE);
    }

    public void setAlphaBlending()
    {
        GLES20.glBlendFunc(GLES20.GL_ONE , GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * glClear honors the depth mask, so writes are turned on first to let the depth buffer clear,
     * then turned off again; callers that want depth written must call depthWrite(true) afterward.
     */
    public void clear()
    {
        GLES20.glDepthMask(true);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glDepthMask(false);
    }

    public void depthTest(boolean enable)
    {
        if (enable)
        {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // LEQUAL lets a fragment at exactly the stored depth pass, so geometry drawn twice at
            // the same depth still shows.
            GLES20.glDepthFunc( GLES20.GL_LEQUAL );
        }
        else
        {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }

    }

    public void depthWrite(boolean enable)
    {
        if (enable)
        {
            GLES20.glDepthMask(true);
        }
        else
        {
            GLES20.glDepthMask(false);
        }

    }

    public void colorWrite(boolean enable)
    {
        if (enable)
        {
            GLES20.glColorMask(true,true,true,true);
        }
        else
        {
            GLES20.glColorMask(false,false,false,false);
        }

    }

    /**
     * Copies the view matrix into mat1 and the projection matrix into mat2; each array needs at
     * least 16 floats.
     */
    public void getViewProjMat(float mat1[], float mat2[])
    {
        for (int i = 0; i < mViewMatrix.length; ++i)
        {
            mat1[i] = mViewMatrix[i];
        }
        for (int i = 0; i < mProjectionMatrix.length; ++i)
        {
            mat2[i] = mProjectionMatrix[i];
        }
    }

    /**
     * The combined matrix is projection times (view times model). Color, additive color, UV
     * offset, light, camera and morph values are sent on every call, so changing them between
     * draws needs no flag.
     */
    private void prepareToRender()
    {
        if (mNeedUpdateMatrix) {
            Matrix.setIdentityM(mFinalMatrix, 0);
            if (m2D) {
                Matrix.multiplyMM(mFinalMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
                Matrix.multiplyMM(mFinalMatrix, 0, mProjectionMatrix, 0, mFinalMatrix, 0);
            } else {
                Matrix.multiplyMM(mFinalMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
                Matrix.multiplyMM(mFinalMatrix, 0, mProjectionMatrix, 0, mFinalMatrix, 0);
            }
            // The model matrix alone goes to u_ModelMatrix; a location of -1 for a uniform the
            // program lacks makes GL ignore the call.
            GLES20.glUniformMatrix4fv(shaderInUse.m_projectionMatrixHandle, 1, false, mFinalMatrix, 0);
            GLES20.glUniformMatrix4fv(shaderInUse.m_modelMatrixHandle, 1, false, mModelMatrix, 0);
        }
        GLES20.glUniform4fv(shaderInUse.m_colorHandle, 1, mColor, 0);
        GLES20.glUniform4fv(shaderInUse.m_color2Handle, 1, mColor2, 0);
        GLES20.glUniform2fv(shaderInUse.m_uvOffsetHandle, 1, mUVOffset, 0);
        GLES20.glUniform3fv(shaderInUse.m_lightDirHandle, 1, mLightPos, 0);
        GLES20.glUniform3fv(shaderInUse.m_cameraPosHandle, 1, mCamPos, 0);
        GLES20.glUniform2fv(shaderInUse.m_morphFactorHandle, 1, mMorph, 0);
    }

    /**
     * Draws numVertexes vertices from the currently bound attribute arrays, three per triangle,
     * starting at vertex 0.
     */
    public void render(int numVertexes)
    {
        prepareToRender();
        // Draw the triangles
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, numVertexes);
    }


    public void render(IndexBuffer indexBuffer)
    {
        // The index buffer's position is where GL starts reading, so it is reset to 0 to draw from
        // the first index.
        indexBuffer.data.position(0);
        prepareToRender();
        // Draw the triangles
        GLES20.glDrawElements(GLES20.GL_TRIANGLES,indexBuffer.numIndexes,GLES20.GL_UNSIGNED_SHORT,indexBuffer.data);
    }

    /**
     * Draws indexes from startInOffset up to but not including endInOffset; for example start 6
     * and end 12 draws 6 indexes, which is two triangles.
     */
    public void render(IndexBuffer indexBuffer, int startInOffset, int endInOffset)
    {
        indexBuffer.data.position(startInOffset);
        prepareToRender();
        // Draw the triangles
        GLES20.glDrawElements(GLES20.GL_TRIANGLES,endInOffset-startInOffset,GLES20.GL_UNSIGNED_SHORT,indexBuffer.data);
    }

    /**
     * Replaces the whole view matrix with a plain translation, so any earlier setCamera view is
     * lost.
     */
    public void setScrollView(float offsetX, float offsetY) {
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.translateM(mViewMatrix, 0, offsetX, offsetY,0.0f);
        mNeedUpdateMatrix = true;
    }

    public void setTransform(float posX, float posY)
    {
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, posX, posY,0.0f);
        mNeedUpdateMatrix = true;
    }

    /**
     * The model matrix is translation times rotation, so a vertex is first turned about the local
     * origin around Z, then moved. rot is in radians and is turned into degrees for
     * Matrix.rotateM.
     */
    public void setTransform(float posX, float posY, float rot)
    {
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mTempMatrix1, 0);
        Matrix.setIdentityM(mTempMatrix2, 0);

        Matrix.rotateM(mTempMatrix1, 0, (float)Math.toDegrees(rot), 0.0f,0.0f,1.0f);
        Matrix.translateM(mTempMatrix2, 0, posX, posY,0.0f);
        Matrix.multiplyMM(mModelMatrix, 0, mTempMatrix2, 0, mTempMatrix1, 0);
        mNeedUpdateMatrix = true;
    }

    /**
     * Builds translate(pos + pivot) times rotate times translate(-pivot), so the shape turns about
     * its local pivot point. With pivot (10, 10), pos (100, 50) and rot 0, the local point (0, 0)
     * lands at (100, 50); the pivot itself always lands at pos + pivot.
     */
    public void setTransform(float posX, float posY, float rot, float pivotX, float pivotY)
    {
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mTempMatrix1, 0);
        Matrix.setIdentityM(mTempMatrix2, 0);

        Matrix.translateM(mTempMatrix1, 0, -pivotX, -pivotY, 0);
        Matrix.rotateM(mTempMatrix2, 0, (float)Math.toDegrees(rot), 0,0,1);

        Matrix.multiplyMM(mModelMatrix, 0, mTempMatrix2, 0, mTempMatrix1, 0 );

        Matrix.setIdentityM(mTempMatrix1, 0);
        Matrix.translateM(mTempMatrix1, 0, posX+pivotX, posY+pivotY, 0);

        Matrix.multiplyMM(mModelMatrix, 0, mTempMatrix1, 0, mModelMatrix, 0 );
        mNeedUpdateMatrix = true;
    }

    /**
     * Builds a look-at view matrix and keeps the eye position, which is sent as u_camPos on every
     * draw.
     */
    public void setCamera(float eyeX, float eyeY, float eyeZ,  float lookX, float lookY, float lookZ, float upX, float upY, float upZ )
    {
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);

        mCamPos[0] = eyeX;
        mCamPos[1] = eyeY;
        mCamPos[2] = eyeZ;

    }



    /**
     * RGB is premultiplied by alpha to match the blend function; (1, 0.5, 0, 0.5) is stored as
     * (0.5, 0.25, 0, 0.5).
     */
    public void setMultColor( float r,float g,float b, float a )
    {
        mColor[0] = r * a;
        mColor[1] = g * a;
        mColor[2] = b * a;
        mColor[3] = a;
    }

    /**
     * Stored as given with no alpha premultiply, unlike setMultColor.
     */
    public void setAddColor( float r,float g,float b, float a )
    {
        mColor2[0] = r;
        mColor2[1] = g;
        mColor2[2] = b;
        mColor2[3] = a;
    }

    /**
     * Fills the same array as setLightDirection; both end up in u_lightDir.
     */
    public void setLightPosition( float x,float y,float z )
    {
        mLightPos[0] = x;
        mLightPos[1] = y;
        mLightPos[2] = z;
    }

    public void setLightDirection( float x,float y,float z )
    {
        mLightPos[0] = x;
        mLightPos[1] = y;
        mLightPos[2] = z;
    }


    /**
     * The default vertex shader adds this to each UV, so moving it over time scrolls the texture;
     * with REPEAT wrapping the image tiles.
     */
    public void setUVOffset(float x,float y)
    {
        mUVOffset[0] = x;
        mUVOffset[1] = y;
    }
    public void setMorphFactor(float a, float b)
    {
        mMorph[0] = a;
        mMorph[1] = b;
    }


    /**
     * The stored size affects only projections built after this call, so call it before
     * set2DProjection or set3DProjection.
     */
    public void setViewport(int x, int y, int width, int height)
    {
        GLES20.glViewport(x, y, width, height);
        mWidth = width;
        mHeight = height;
    }

    public void set2DProjection()
    {
        Matrix.setIdentityM(mProjectionMatrix, 0);
        // Left 0, right mWidth, bottom mHeight, top 0 puts the origin at the top left with Y
        // growing downward, one unit per viewport pixel; Z from -100 to 100 is kept.
        Matrix.orthoM(mProjectionMatrix, 0, 0.0f, mWidth, mHeight, 0.0f, -100.0f, 100.0f);
        mNeedUpdateMatrix = true;
        m2D=true;
    }

    public void set3DProjection(float fovy)
    {
        Matrix.setIdentityM(mProjectionMatrix, 0);
        // Aspect is width over height, for example 1920 by 1080 gives about 1.78; near 0.1 and far
        // 1000 bound what is drawn.
        Matrix.perspectiveM(mProjectionMatrix, 0, fovy, mWidth / mHeight, 0.1f, 1000f);
        mNeedUpdateMatrix = true;
        m2D=false;
    }

    /**
     * Enables the scissor test and leaves it on; this class has no call that turns it off again.
     */
    public void setScissor(int x, int y, int width, int height)
    {
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, y, width, height);
    }

    /**
     * Uses REPEAT wrapping when no mode is given.
     */
    public Texture generateTexture(Bitmap image) {
        return generateTexture(image,TextureAddressMode.REPEAT);
    }

    /**
     * Generates a GL texture, sets linear filtering and the wrap mode, and uploads the bitmap at
     * mip level 0; the texture stays bound to the active unit afterward. No mipmaps are built, so
     * the minifying filter must not need them.
     */
    public Texture generateTexture(Bitmap image, TextureAddressMode addressMode) {
        int[] textureHandle = new int[1];
        Texture t = new Texture();
        t.w = image.getWidth();
        t.h = image.getHeight();

        GLES20.glGenTextures(1, textureHandle, 0);
        t.id = textureHandle[0];

        // Bind to the texture in OpenGL
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t.id);

        // Set filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // OpenGL ES 2.0 permits REPEAT only for power-of-two sizes; CLAMP suits other bitmaps.
        if (addressMode == TextureAddressMode.REPEAT)
        {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT );
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT );
        }
        else
        {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
        }
        // Load the bitmap into the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
        // w and h come from the bitmap size at upload time.
        return t;
    }

    /**
     * A null texture changes nothing, leaving whatever was bound on that unit. usageId 0 and 1
     * match the units useShader assigns to u_Texture0 and u_Texture1.
     */
    public void useTexture( Texture t, int usageId )
    {
        if (t!=null)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + usageId );

            // Set the active texture unit to the unit of usageId.
            // Bind the texture to this unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t.id);

        }
    }

    /**
     * For each attribute with an offset of zero or more, moves the shared buffer to that offset
     * and points the fixed slot at it with the buffer's stride. Negative offsets skip the
     * attribute.
     */
    public void useVertexBuffer(VertexBuffer vb) {
        // Pass in the position information
        if (vb.posOffset>=0) {
            vb.data.position(vb.posOffset);
            GLES20.glVertexAttribPointer(m_positionHandle, 3, GLES20.GL_FLOAT, false,
                    vb.stride, vb.data);
            GLES20.glEnableVertexAttribArray(m_positionHandle);
        }
        if (vb.pos2Offset>=0) {
            vb.data.position(vb.pos2Offset);
            GLES20.glVertexAttribPointer(m_position2Handle, 3, GLES20.GL_FLOAT, false,
                    vb.stride, vb.data);
            GLES20.glEnableVertexAttribArray(m_position2Handle);
        }

        if (vb.normalOffset>=0) {
            vb.data.position(vb.normalOffset);
            GLES20.glVertexAttribPointer(m_normalHandle, 3, GLES20.GL_FLOAT, false,
                    vb.stride, vb.data);
            GLES20.glEnableVertexAttribArray(m_normalHandle);
        }

        // Colors are four unsigned bytes normalized to 0 to 1; without color data the array is
        // disabled so the slot reads a constant value instead.
        if (vb.colorOffset>=0) {
            vb.data.position(vb.colorOffset);
            GLES20.glVertexAttribPointer(m_colorHandle, 4, GLES20.GL_UNSIGNED_BYTE, true,
                    vb.stride, vb.data);
            GLES20.glEnableVertexAttribArray(m_colorHandle);
        } else {
            GLES20.glDisableVertexAttribArray(m_colorHandle);
        }

        if (vb.uv0Offset>=0) {
            vb.data.position(vb.uv0Offset);
            GLES20.glVertexAttribPointer(m_UV0Handle, 2, GLES20.GL_FLOAT, false,
                    vb.stride, vb.data);
            GLES20.glEnableVertexAttribArray(m_UV0Handle);
        }
        if (vb.uv1Offset>=0) {
            vb.data.position(vb.uv1Offset);
            GLES20.glVertexAttribPointer(m_UV1Handle, 2, GLES20.GL_FLOAT, false,
                    vb.stride, vb.data);
            GLES20.glEnableVertexAttribArray(m_UV1Handle);

        }

    }

    /**
     * Compiles both stages, binds attribute names to the fixed slots, links, and looks up uniform
     * locations. Any failure deletes what was made and throws a RuntimeException.
     */
    public Shader generateShader(String vertexShader, String fragmentShader)
    {
        Shader s = new Shader();
        int vertexShaderHandle = 0;
        int fragmentShaderHandle = 0;
        int programHandle = 0;

        // glCreateShader returns 0 on failure, and a failed compile also sets the handle to 0, so
        // the single check below covers both.
        vertexShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (vertexShaderHandle != 0)
        {
            GLES20.glShaderSource(vertexShaderHandle, vertexShader);

            // Compile the shader.
            GLES20.glCompileShader(vertexShaderHandle);

            // Get the compilation status.
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(vertexShaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // If the compilation failed, delete the shader.
            if (compileStatus[0] == 0)
            {
                GLES20.glDeleteShader(vertexShaderHandle);
                vertexShaderHandle = 0;
            }
        }
        if (vertexShaderHandle == 0)
        {
            throw new RuntimeException("Error creating vertex shader.");
        }

        fragmentShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (fragmentShaderHandle != 0)
        {
            GLES20.glShaderSource(fragmentShaderHandle, fragmentShader);

            // Compile the shader.
            GLES20.glCompileShader(fragmentShaderHandle);

            // Get the compilation status.
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(fragmentShaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // If the compilation failed, delete the shader.
            if (compileStatus[0] == 0)
            {
                GLES20.glDeleteShader(fragmentShaderHandle);
                fragmentShaderHandle = 0;
            }
        }
        if (fragmentShaderHandle == 0)
        {
            // The vertex shader was already compiled, so it is deleted here before throwing.
            GLES20.glDeleteShader(vertexShaderHandle);
            throw new RuntimeException("Error creating fragment shader.");
        }

        // Create a program object and store the handle to it.
        programHandle = GLES20.glCreateProgram();

        if (programHandle != 0)
        {
            // Bind the vertex shader to the program object.
            GLES20.glAttachShader(programHandle, vertexShaderHandle);

            // Bind the fragment shader to the program object.
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);

            // Bind attributes
            GLES20.glBindAttribLocation(programHandle, m_positionHandle,"a_Position");

            // Names are bound only if they appear as substrings in the vertex source; a_Position
            // is always bound. Binding must come before linking to take effect.
            if (vertexShader.indexOf("a_Position2")>=0)
                GLES20.glBindAttribLocation(programHandle, m_position2Handle,"a_Position2");

            if (vertexShader.indexOf("a_Normal")>=0)
                GLES20.glBindAttribLocation(programHandle, m_normalHandle,"a_Normal");

            if (vertexShader.indexOf("a_Color")>=0)
                GLES20.glBindAttribLocation(programHandle, m_colorHandle,"a_Color");

            if (vertexShader.indexOf("a_UV0")>=0)
                GLES20.glBindAttribLocation(programHandle, m_UV0Handle, "a_UV0");

            if (vertexShader.indexOf("a_UV1")>=0)
                GLES20.glBindAttribLocation(programHandle, m_UV1Handle, "a_UV1");

            // Link the two shaders together into a program.
            GLES20.glLinkProgram(programHandle);

            // The program keeps them: they go when it does.
            GLES20.glDeleteShader(vertexShaderHandle);
            GLES20.glDeleteShader(fragmentShaderHandle);

            // Get the link status.
            final int[] linkStatus = new int[1];
            // The shaders were already deleted above, so a failed link frees them along with the
            // program.
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // If the link failed, delete the program.
            if (linkStatus[0] == 0)
            {
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }

        if (programHandle == 0)
        {
            throw new RuntimeException("Error creating program.");
        }
        else
        {
            s.m_id = programHandle;

            // Any uniform the program lacks gets -1; useShader and prepareToRender still work, as
            // GL ignores uploads to -1.
            s.m_texture0Handle =  GLES20.glGetUniformLocation(programHandle, "u_Texture0");
            s.m_texture1Handle =  GLES20.glGetUniformLocation(programHandle, "u_Texture1");

            s.m_projectionMatrixHandle =  GLES20.glGetUniformLocation(programHandle, "u_ProjMatrix");
            s.m_modelMatrixHandle =  GLES20.glGetUniformLocation(programHandle, "u_ModelMatrix");

            s.m_colorHandle =  GLES20.glGetUniformLocation(programHandle, "u_Color");
            s.m_color2Handle =  GLES20.glGetUniformLocation(programHandle, "u_Color2");

            s.m_uvOffsetHandle =  GLES20.glGetUniformLocation(programHandle, "u_uvOffset");

            s.m_morphFactorHandle = GLES20.glGetUniformLocation(programHandle, "u_morphFactor");

            s.m_lightDirHandle = GLES20.glGetUniformLocation(programHandle, "u_lightDir");
            s.m_cameraPosHandle = GLES20.glGetUniformLocation(programHandle, "u_camPos");

        }
        return s;
    }

    /**
     * Passing null selects the default shader. Sampler uniforms are pointed at units 0 and 1 once
     * per bind, and the matrix flag is raised for the new program.
     */
    public void useShader(Shader s)
    {
        if (s == null)
        {
            shaderInUse = defaultShader;
        }
        else
        {
            shaderInUse = s;
        }

        // Tell OpenGL to use this program when rendering.
        GLES20.glUseProgram(shaderInUse.m_id);
        // Set the texture units
        if (shaderInUse.m_texture0Handle>=0)
            GLES20.glUniform1i(shaderInUse.m_texture0Handle, 0);
        // A sampler absent from the program has location -1 and is skipped.
        if (shaderInUse.m_texture1Handle>=0)
            GLES20.glUniform1i(shaderInUse.m_texture1Handle, 1);

        mNeedUpdateMatrix = true;// matrices must be re-sent to the newly bound program

    }

}
