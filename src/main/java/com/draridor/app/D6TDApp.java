/*
 * Runs a Cocos2d-x activity that puts a full-screen splash image over the engine view, hides it
 * after two seconds, prepares the sharing SDK, and passes low-memory events to native code in the
 * library loaded when the class initializes.
 */
package com.draridor.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.ShareSDKUtils;

import com.elderia.tool.EldeRiaTool;

import org.BrireNex.lib.Cocos2dxActivity;
import org.BrireNex.lib.Cocos2dxGLSurfaceView;

@SuppressLint("NewApi")
public class D6TDApp extends Cocos2dxActivity {
	
	private ImageView splashImv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new EldeRiaTool(this);
		//add splash view
		splashImv = new ImageView(this);
		splashImv.setImageResource(R.drawable.first_load);
		splashImv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams splashframe = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// addContentView layers the splash above the content already set, so the GL view keeps
		// running underneath.
		addContentView(splashImv, splashframe);
			
		// hide the splash view after two seconds
		Handler handler = new Handler();
		// The Handler is made on the UI thread, so the hiding runnable also runs there.
		handler.postDelayed(new Runnable() {
			public void run() {
				splashImv.setVisibility(View.GONE);
			}
		}, 2000);
		
		//初始化SDK
        ShareSDKUtils.prepare();
	}
	public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        NativeMemoryWarnReturn();
    }
    
    static {
        // Loading the library here, before any instance exists, lets NativeMemoryWarnReturn
        // resolve when it is called.
        System.loadLibrary("BrireNex_cpp");
    }
    
    native void NativeMemoryWarnReturn();
}
