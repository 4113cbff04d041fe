package com.tellavia.spinthosegears;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class SurfaceView extends GLSurfaceView
{
	public SurfaceView(Activity context)
	{
        super(context);

        // Set the EGL configuration chooser
        setEGLConfigChooser(new MyConfigChooser());
        
        // Tell the surface view we want to create an OpenGL ES 2.0-compatible context
        // and set an OpenGL ES 2.0-compatible renderer
        setEGLContextClientVersion(2);
        
        // Assign our renderer
        renderer = new RenderThread(context);
        // GLSurfaceView requires the config chooser and client version before this call, which
        // starts the render thread.
        setRenderer(renderer);
    }

	@Override
	public boolean performClick()
	{
		return super.performClick();
	}

	public boolean onBackPressed()
	{
		return renderer.onBackPressed();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP)
			performClick();
		
		renderer.onTouchEvent(event);
		// Consumes every event, so the view keeps receiving the rest of a gesture after
		// ACTION_DOWN.
		return true;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		renderer.saveState();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		renderer.resumeState();
	}

	public final RenderThread renderer;
}
