package org.BrireNex.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Lays out the engine's content: an edit field for text input under the GL view that
 * onCreateView() returns.
 */
public class Cocos2dxActivity extends Activity {
	// ===========================================================
	// Fields
	// ===========================================================

	private Cocos2dxGLSurfaceView mGLSurfaceView;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout framelayout = new FrameLayout(this);
		EditText edittext = new EditText(this);
		framelayout.addView(edittext, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		this.mGLSurfaceView = this.onCreateView();
		framelayout.addView(this.mGLSurfaceView);
		// Set after onCreateView returns, so a subclass's setEGLConfigChooser comes first.
		this.mGLSurfaceView.setRenderer(new Cocos2dxRenderer());
		this.mGLSurfaceView.setCocos2dxEditText(edittext);

		setContentView(framelayout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mGLSurfaceView.onPause();
	}
}
