/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView. chooseConfig first asks for an
 * OpenGL ES 2 RGB buffer with 8 bits per channel and 24-bit depth. If EGL reports no match, it
 * falls back to chooseConfigForEmulator, which drops the renderable and buffer-type constraints
 * and accepts 16-bit depth. Both count matches with one eglChooseConfig call, fetch them with a
 * second, and keep the candidate with the most samples up to 4.
 */
package com.tellavia.spinthosegears;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class MyConfigChooser implements GLSurfaceView.EGLConfigChooser {

    public EGLConfig chooseConfigForEmulator(EGL10 egl, EGLDisplay display) {
        EGLConfig config = null;
        int[] mConfigSpec = {
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_NONE};
        // Passing a null config array makes EGL write only the match count into mValue[0].
        egl.eglChooseConfig(display, mConfigSpec, null, 0, mValue);
        int numConfigs = mValue[0];
        if (numConfigs > 0) {
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, mValue);
            int maxScoreSoFar = 0;
            for (int i = 0; i < numConfigs; i++) {
                EGLConfig c = configs[i];
                findConfigAttrib(egl, display, c,
                        EGL10.EGL_RENDERABLE_TYPE, -1);
                findConfigAttrib(egl, display, c,
                        EGL10.EGL_COLOR_BUFFER_TYPE, -1);
                findConfigAttrib(egl, display, c,
                        EGL10.EGL_DEPTH_SIZE, -1);
                findConfigAttrib(egl, display, c,
                        EGL10.EGL_SAMPLE_BUFFERS, -1);
                int samples = findConfigAttrib(egl, display, c,
                        EGL10.EGL_SAMPLES, -1);
                // && binds tighter than ||. The first config is taken, then replaced only by one
                // with more samples that is not above 4; e.g. samples 0, 8, 4, 2 picks the third.
                if (config == null || maxScoreSoFar < samples
                        && samples <= 4) {
                    maxScoreSoFar = samples;
                    config = c;
                }
            }
        }
        // Null when even this looser spec has no match.
        return config;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig config = null;
        int[] mConfigSpec = {
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 24,
                EGL10.EGL_NONE};
        egl.eglChooseConfig(display, mConfigSpec, null, 0, mValue);
        int numConfigs = mValue[0];
        if (numConfigs > 0) {
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, mValue);
            int maxScoreSoFar = 0;
            for (int i = 0; i < numConfigs; i++) {
                EGLConfig c = configs[i];
                findConfigAttrib(egl, display, c,
                        EGL10.EGL_RENDERABLE_TYPE, -1);
                findConfigAttrib(egl, display, c,
                        EGL10.EGL_COLOR_BUFFER_TYPE, -1);
                findConfigAttrib(egl, display, c,
                        EGL10.EGL_DEPTH_SIZE, -1);
                findConfigAttrib(egl, display, c,
                        EGL10.EGL_SAMPLE_BUFFERS, -1);
                int samples = findConfigAttrib(egl, display, c,
                        EGL10.EGL_SAMPLES, -1);
                if (config == null || maxScoreSoFar < samples && samples <= 4) {
                    maxScoreSoFar = samples;
                    config = c;
                }
            }
            return config;
        } else {
            // Reached only when the first query reported zero matches.
            return chooseConfigForEmulator(egl, display);
        }
    }

    private int findConfigAttrib(EGL10 egl, EGLDisplay display,
                                 EGLConfig config, int attribute, int defaultValue) {
        // Reads into the shared mValue; returns defaultValue when EGL rejects the query.
        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }
        return defaultValue;
    }

    /**
     * One-element scratch array shared by every method for counts and attribute values, so calls
     * must not overlap.
     */
    int[] mValue = new int[1];
}
