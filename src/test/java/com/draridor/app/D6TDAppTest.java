/*
 * Robolectric tests for the game activity. Three shadows replace the native entry points of the GL
 * view, the text input wrapper and the activity with recorders that append to the shared calls
 * list, and each test asserts on what was recorded. Setup launches D6TDApp and finds the frame and
 * the GL view by child position. The tests therefore rely on this layout order: the edit field at
 * index 0 and the GL view at 1 in the frame, and the splash image as the content's second child.
 */
package com.draridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.BrireNex.lib.Cocos2dxGLSurfaceView;
import org.BrireNex.lib.Cocos2dxTextInputWraper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {D6TDAppTest.Engine.class, D6TDAppTest.Input.class, D6TDAppTest.App.class})
public class D6TDAppTest {
	/** What reached the engine's native methods. */
	static final List<String> calls = new ArrayList<>();

	// Shadow methods are static, so they write to the static list, which start() clears before
	// each test.
	@Implements(Cocos2dxGLSurfaceView.class)
	public static class Engine extends ShadowGLSurfaceView {
		@Implementation
		protected static void NativeInsertText(int start, String text, int before, int count) {
			// Records the four arguments as a list string: start 1, empty text, 2 removed, 0 added
			// becomes "[1, , 2, 0]".
			calls.add(Arrays.asList(start, text, before, count).toString());
		}
	}

	@Implements(Cocos2dxTextInputWraper.class)
	public static class Input {
		@Implementation
		protected static void KeyBoardReturnCallBack() {
			// The thread name is recorded so a test can check which thread ran the callback.
			calls.add("return on " + Thread.currentThread().getName());
		}
	}

	@Implements(D6TDApp.class)
	public static class App extends ShadowActivity {
		@Implementation
		protected void NativeMemoryWarnReturn() {
			calls.add("memory warning");
		}
	}

	private D6TDApp app;
	private ViewGroup frame;
	private Cocos2dxGLSurfaceView glView;

	@Before
	public void start() {
		calls.clear();
		app = Robolectric.setupActivity(D6TDApp.class);
		ViewGroup content = app.findViewById(android.R.id.content);
		frame = (ViewGroup) content.getChildAt(0);
		// Index 1 because Cocos2dxActivity adds the edit field to the frame before the GL view.
		glView = (Cocos2dxGLSurfaceView) frame.getChildAt(1);
	}

	/** Waits until the GL thread has run every event queued before. */
	private void drainGLThread() throws InterruptedException {
		// The GL thread runs queued events in order, so when this latch counts down every earlier
		// event has run; the 10-second bound fails the test instead of hanging it.
		CountDownLatch done = new CountDownLatch(1);
		glView.queueEvent(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void startsWithGLViewAndEditFieldUnderTheSplash() {
		ViewGroup content = app.findViewById(android.R.id.content);
		assertTrue(frame.getChildAt(0) instanceof EditText);
		// The GL view's config chooser, read by reflection, asks for a 16-bit depth buffer, which
		// shows the activity set its own chooser.
		assertEquals(16, (int) ReflectionHelpers.getField(
				ReflectionHelpers.getField(glView, "mEGLConfigChooser"), "mDepthSize"));
		ImageView splash = (ImageView) content.getChildAt(1);
		assertEquals(R.drawable.first_load, shadowOf(splash.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, splash.getVisibility());

		// Advancing the main looper by 2 seconds must hide the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void typedTextReachesTheEngine() throws InterruptedException {
		EditText edit = (EditText) glView.getCocos2dxEditText();
		edit.append("abc");
		// Deleting "bc" from "abc" is reported as start 1, empty text, 2 before, 0 count.
		edit.getText().delete(1, 3);
		drainGLThread();
		assertEquals(Arrays.asList("[0, abc, 0, 3]", "[1, , 2, 0]"), calls);
	}

	@Test
	public void doneSearchAndSendReachKeyBoardReturnOnTheGLThread() throws InterruptedException {
		EditText edit = (EditText) glView.getCocos2dxEditText();
		// NEXT comes first and must not be counted: only DONE, SEARCH and SEND make up the 3
		// expected calls.
		edit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		drainGLThread();
		assertEquals(3, calls.size());
		// The thread name starting with GLThread shows the callback was queued to the GL view and
		// not run on the main thread.
		assertTrue(calls.get(0), calls.get(0).startsWith("return on GLThread"));
	}

	@Test
	public void lowMemoryWarnsTheEngine() {
		app.onLowMemory();
		assertEquals(Arrays.asList("memory warning"), calls);
	}
}
