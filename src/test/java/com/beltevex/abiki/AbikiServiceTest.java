/*
 * Starts the console's web service from its button and checks that the root page holds a form
 * posting to /Auth. It then stops the service and expects the button to read Start Service again
 * and the port to refuse requests.
 */
package com.beltevex.abiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.pro.server.WebApps;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Assume;
import org.junit.Test;

/** Start Service serves the Abiki suite (its sign-in page first) on port 8085; Stop Service stops it. */
public class AbikiServiceTest {

	@Test
	public void startAndStopTheWebService() throws Exception {
		// Binding and closing a socket probes the fixed port; if the port is in use, the test is
		// skipped rather than failed.
		try (ServerSocket free = new ServerSocket(8085)) {
		} catch (IOException inUse) {
			Assume.assumeNoException("port 8085 is taken by another program", inUse);
		}
		AbikiFrame frame = AbikiHome.start();
		TestUi.click(TestUi.button(frame.getContentPane(), "Start Service"));
		try {
			assertTrue(WebApps.page(8085, "/", null).contains("action=\"/Auth\""));
		} finally {
			TestUi.click(TestUi.button(frame.getContentPane(), "Stop Service"));
		}
		assertEquals("Start Service", TestUi.button(frame.getContentPane(), "Start Service").getText());
		// An IOException here is the pass condition.
		try {
			WebApps.page(8085, "/", null);
			fail("the service still answers");
		} catch (IOException expected) {
		}
	}
}
