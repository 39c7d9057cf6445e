package com.zenronix.gx.ui;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start (README "## Start"): the backend stand-in up, the app launched from its launcher
 * activity on a phone (permissions granted, storage mounted), run to the first screen that waits
 * for the user; prints that screen and saves its picture under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		AppRun.phoneState();
		Activity shown = new AppRun().launch();
		File png = AppRun.screenshot(shown, new File("target/start-screen.png"));
		System.out.println("Showing: " + shown.getClass().getName());
		System.out.println("Screenshot: " + png.getAbsolutePath());
		BackendServer.stop();
	}
}
