/*
 * Listens to the Cocos2dx edit text and forwards each inserted piece of text to the GL surface
 * view through willInsertText. Done, search and send editor actions queue a native return-key
 * callback on the GL thread. afterTextChanged keeps the latest full text only when the input
 * method is not in fullscreen mode.
 */
package org.BrireNex.lib;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

public class Cocos2dxTextInputWraper implements TextWatcher, OnEditorActionListener {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = Cocos2dxTextInputWraper.class.getSimpleName();

	// ===========================================================
	// Fields
	// ===========================================================

	private final Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

	/**
	 * mOriginText is set from outside through setOriginText, and mText keeps the last text seen
	 * outside fullscreen input.
	 */
	private String mOriginText;
	private String mText;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxTextInputWraper(final Cocos2dxGLSurfaceView pCocos2dxGLSurfaceView) {
		this.mCocos2dxGLSurfaceView = pCocos2dxGLSurfaceView;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	private boolean isFullScreenEdit() {
		// This asks the InputMethodManager from the edit text's own context whether the keyboard
		// is showing its fullscreen editor.
		TextView textField = mCocos2dxGLSurfaceView.getCocos2dxEditText();
		InputMethodManager inputMethodManager = (InputMethodManager) textField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputMethodManager.isFullscreenMode();
	}
	public void setOriginText(final String pOriginText) {
		this.mOriginText = pOriginText;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void afterTextChanged(final Editable s) {
		if (!isFullScreenEdit()) {
			this.mText = s.toString();
		}
	}

	@Override
	public void beforeTextChanged(final CharSequence pCharSequence, final int start, final int count, final int after) {
	}

	/**
	 * Called when the input compositionString changes.
	 * 
	 * @param pCharSequence
	 *           the changed compositionString char sequence
	 * @param start
	 *           start index
	 * @param before
	 *           length before change
	 * @param count
	 *           length after change
	 */
	@Override
	public void onTextChanged(final CharSequence pCharSequence, final int start, final int before, final int count) {
		// This covers only the newly inserted characters: typing "c" after "ab" gives start=2,
		// count=1, end=3 and subReplace "c".
		int end = start + count;
		String subReplace = "";
		try {
			CharSequence cs = pCharSequence.subSequence(start, end);
			if (cs != null) {
				subReplace = cs.toString();
			}
		} catch (IndexOutOfBoundsException e) {
			Log.d(Cocos2dxTextInputWraper.TAG, e.toString());
			return;
		}

		String tmp = subReplace;
		if (start < subReplace.length()) {
			tmp = subReplace.substring(start);
		}
		// This loop only logs. A high surrogate is skipped, and the pair is logged at its low
		// half, so U+1F600 (D83D DE00) logs 0x1f600. Negative bytes print sign-extended, so 0xE4
		// prints as ffffffe4.
		char[] cc = tmp.toCharArray();
		for (int i = 0; i < cc.length; ++i) {
			int codePoint = 0;
			if (!Character.isHighSurrogate(cc[i])) {
				if (Character.isLowSurrogate(cc[i])) {
					// a low surrogate without its high half is skipped
					if (i <= 0 || !Character.isSurrogatePair(cc[i - 1], cc[i])) {
						continue;
					}
					codePoint = Character.toCodePoint(cc[i - 1], cc[i]);
				} else {
					codePoint = cc[i];
				}
				String utf8 = "";
				for (byte b : subReplace.getBytes()) {
					utf8 += Integer.toHexString(b);
				}
				Log.d(Cocos2dxTextInputWraper.TAG, "pCharSequence =0x" +
						Integer.toHexString(codePoint) + " len=" +
						subReplace.length() + " len2=" +
						utf8);
			}
		}

		// The start, new text, replaced length and inserted length are passed on so the view can
		// apply the same edit.
		this.mCocos2dxGLSurfaceView.willInsertText(start, subReplace, before, count);
	}

	@Override
	public boolean onEditorAction(final TextView pTextView, final int pActionID, final KeyEvent pKeyEvent) {
		// Done, search and send all act the same way, and queueEvent runs the native callback on
		// the GL render thread, not the UI thread.
		if (EditorInfo.IME_ACTION_DONE == pActionID) {
			this.mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxTextInputWraper.KeyBoardReturnCallBack();
				}
			});
		}
		else if (EditorInfo.IME_ACTION_SEARCH == pActionID) {
			this.mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxTextInputWraper.KeyBoardReturnCallBack();
				}
			});
		}
		else if (EditorInfo.IME_ACTION_SEND == pActionID) {
			this.mCocos2dxGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxTextInputWraper.KeyBoardReturnCallBack();
				}
			});
		}
		// This returns true for every action, so the event counts as handled.
		return true;
	}

	static native void KeyBoardReturnCallBack();
}
