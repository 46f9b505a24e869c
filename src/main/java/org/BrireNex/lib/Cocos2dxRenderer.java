/*
 * Maps each GLSurfaceView callback to one native call and keeps no Java state: init when the
 * surface is created, the new pixel size on every change, and one render per frame, all on the GL
 * thread.
 */
package org.BrireNex.lib;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

/**
 * Hands surface creation, size changes and each frame to the engine's native code.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	@Override
	public void onSurfaceCreated(final GL10 pGL10, final EGLConfig pEGLConfig) {
		Cocos2dxRenderer.NativeInit();
	}

	@Override
	public void onSurfaceChanged(final GL10 pGL10, final int pWidth, final int pHeight) {
		Cocos2dxRenderer.NativeResize(pWidth, pHeight);
	}

	@Override
	public void onDrawFrame(final GL10 pGL10) {
		Cocos2dxRenderer.NativeRender();
	}

	static native void NativeInit();

	static native void NativeResize(int width, int height);

	static native void NativeRender();
}
