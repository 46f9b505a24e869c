/*
 * Gets its edit field through setCocos2dxEditText, which attaches one Cocos2dxTextInputWraper as
 * both the text watcher and the editor-action listener. That wrapper reports each edit back
 * through willInsertText, which queues the native call onto the GL thread. Queued events run in
 * order, so the engine sees edits in the order they happened.
 */
package org.BrireNex.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.widget.EditText;

/**
 * The engine's GL view: hands text edits from its edit field to native code on the GL thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	// ===========================================================
	// Fields
	// ===========================================================

	private EditText mCocos2dxEditText;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxGLSurfaceView(final Context context) {
		super(context);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public EditText getCocos2dxEditText() {
		return this.mCocos2dxEditText;
	}

	/**
	 * Each call adds another text watcher to the field, while the editor-action listener replaces
	 * any earlier one.
	 */
	public void setCocos2dxEditText(final EditText pCocos2dxEditText) {
		this.mCocos2dxEditText = pCocos2dxEditText;
		Cocos2dxTextInputWraper wraper = new Cocos2dxTextInputWraper(this);
		this.mCocos2dxEditText.addTextChangedListener(wraper);
		this.mCocos2dxEditText.setOnEditorActionListener(wraper);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void willInsertText(final int start, final String text, final int before, final int count) {
		// The final arguments are captured by the runnable. For example, appending "abc" to an
		// empty field arrives as start 0, text "abc", before 0, count 3.
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxGLSurfaceView.NativeInsertText(start, text, before, count);
			}
		});
	}

	static native void NativeInsertText(int start, String text, int before, int count);
}
