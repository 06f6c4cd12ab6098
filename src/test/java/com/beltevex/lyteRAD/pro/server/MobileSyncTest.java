/*
 * Stores a one-row Items table and an app whose only component is MobileSyncUp, configured with a
 * free port and the path "/sync". It starts the app, opens the sync settings from the Tools menu,
 * starts the server, and takes the URL from the status window's title. It then posts form-encoded
 * insert, update and delete changes, including bad ones, and checks the replies and the table.
 * After the mobile side's end post and closing the window, it rereads the table from the store.
 */
package com.beltevex.lyteRAD.pro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.XAppContainer;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/** The app runner's Tools menu starts the sync server; the mobile side posts changes to it, and they are kept in the store. */
public class MobileSyncTest {

	/**
	 * Sends the body as UTF-8 in one POST and returns the reply body, which the server sets to
	 * "PASS" or "FAIL".
	 */
	private static String post(String url, String body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void syncsPostedChangesIntoTheTable() throws Exception {
		TestHome.make("sync");
		TestHome.add(TestHome.table("Items", "Item", MetaData.STRING, "Qty", MetaData.INTEGER), "a", 1);
		int port = WebApps.freePort();
		// Parameter 0 of MobileSyncUp is set to the port and parameter 1 to the path.
		List params = WidgetFactory.getWidgetParams("MobileSyncUp");
		((WidgetParameter) params.get(0)).setValue(String.valueOf(port));
		((WidgetParameter) params.get(1)).setValue("/sync");
		Vector comps = new Vector();
		comps.add(new AppComponent(params, "MobileSyncUp"));
		Application app = new Application("SyncApp", "sync");
		app.setComponents(comps);
		app.save();

		DialogAnswerer.start("OK"); // the start's licence check says the trial cannot be granted
		XAppContainer runner = new XAppContainer("SyncApp", "sync");
		TestUi.click(TestUi.menuItem(runner.getJMenuBar(), "SyncUpFromMobile"));
		XSyncServerSettings settings = TestUi.window(XSyncServerSettings.class);
		assertEquals(port, settings.getPortNo());
		TestUi.click(TestUi.button(settings.getContentPane(), "Start"));
		XSyncStatus status = TestUi.window(XSyncStatus.class);
		String url = status.getTitle().substring(status.getTitle().indexOf("http://"));

		// Inserts b with 5, changes it to 7, then deletes a; the asserts below expect b at 7 and
		// no a.
		assertEquals("PASS", post(url, "TABLE=Items&OP=INSERT&Item=b&Qty=5"));
		assertEquals("PASS", post(url, "TABLE=Items&OP=UPDATE&Item=b&Qty=7"));
		assertEquals("PASS", post(url, "TABLE=Items&OP=DELETE&Item=a&Qty=1"));
		assertEquals("PASS", post(url, "TABLE=Items&OP=INSERT&Item=e&Qty=")); // a field left empty on the phone
		// An unknown table and a non-numeric integer field are both refused, and c is never
		// stored.
		assertEquals("FAIL", post(url, "TABLE=Nothing&OP=INSERT&Item=c&Qty=1"));
		assertEquals("FAIL", post(url, "TABLE=Items&OP=INSERT&Item=c&Qty=many"));
		// This handle shows the changes as the running app holds them.
		Table shown = Table.getHandle("Items");
		assertEquals(7, shown.getRecord("b").get("Qty"));
		assertNull(shown.getRecord("a"));
		assertNull(shown.getRecord("c"));
		assertEquals("", shown.getRecord("e").get("Qty").toString());

		assertEquals("PASS", post(url, "CTRL=END&")); // the mobile side's last post
		TestUi.click(TestUi.button(status.getContentPane(), "Ok"));
		assertFalse(status.isShowing());
		runner.dispose();
		// After clearHandles the table is read back from the workspace's store, so these asserts
		// expect the synced changes to have been saved.
		Table.clearHandles(); // what the runner's next start reads: the workspace's store
		Table stored = Table.getHandle("Items");
		assertEquals(7, stored.getRecord("b").get("Qty"));
		assertNull(stored.getRecord("a"));
	}
}
