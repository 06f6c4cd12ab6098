package com.beltevex.abiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Assume;
import org.junit.Test;

/** Job 6: Start Service serves the Abiki suite (its sign-in page first) on port 8085; Stop Service stops it. */
public class AbikiServiceTest {

	private static String home() throws IOException {
		return new String(new URL("http://127.0.0.1:8085/").openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void startAndStopTheWebService() throws Exception {
		try (ServerSocket free = new ServerSocket(8085)) {
		} catch (IOException inUse) {
			Assume.assumeNoException("port 8085 is taken by another program", inUse);
		}
		AbikiFrame frame = AbikiHome.start();
		AbikiHome.press(frame.getContentPane(), "Start Service");
		try {
			assertTrue(home().contains("action=\"/Auth\""));
		} finally {
			AbikiHome.press(frame.getContentPane(), "Stop Service");
		}
		assertEquals("Start Service", AbikiHome.button(frame.getContentPane(), "Start Service").getText());
		try {
			home();
			fail("the service still answers");
		} catch (IOException expected) {
		}
	}
}
