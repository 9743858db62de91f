/*
 * Sets up a GLSurfaceView, built in code or from layout XML, with an RGBA 8888 surface and no
 * depth or stencil buffer, then attaches a GLRenderer to draw on it.
 */
package com.sh.sdk.shareinstall.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CustomGLSurfaceView extends GLSurfaceView
{
	private Context context = null;
	GLRenderer renderer = null;

	public CustomGLSurfaceView(Context paramContext)
	{
		this(paramContext, null);
	}


	public CustomGLSurfaceView(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		this.context = paramContext;
		setupRenderer();
	}

	private void setupRenderer()
	{
		// RGBA 8888, no depth or stencil buffer
		setEGLConfigChooser(8, 8, 8, 8, 0, 0);


		// GLSurfaceView needs the config chooser set before setRenderer, and setRenderer can be
		// called only once.
		this.renderer = new GLRenderer();
		setRenderer(this.renderer);
	}



}
