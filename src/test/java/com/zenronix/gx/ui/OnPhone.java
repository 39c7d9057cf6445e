package com.zenronix.gx.ui;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/** A phone whose user granted the app's permissions, with storage mounted and the backend stand-in up. */
abstract class OnPhone {

	@Before
	public void phone() throws Exception {
		BackendServer.start();
		AppRun.phoneState();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}
}
