package com.beltevex.lyteRAD.pro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import com.beltevex.lyteRAD.DialogAnswerer;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.XAppContainer;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 4: the app runner's Tools menu starts the sync server; the mobile side posts changes to it. */
public class MobileSyncTest {

	private static String post(String url, String body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static AbstractButton button(Container root, String text) {
		for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	@Test
	public void syncsPostedChangesIntoTheTable() throws Exception {
		TestHome.make("sync");
		MetaData md = new MetaData();
		md.add("Item", MetaData.STRING);
		md.add("Qty", MetaData.INTEGER);
		md.setKey(0);
		Table items = TableFactory.createTableImpl("Items", md);
		Record r = new Record(md);
		r.set("Item", "a");
		r.set("Qty", 1);
		items.addRecord(r);
		items.save();
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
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
		JMenuBar bar = runner.getJMenuBar();
		AbstractButton syncItem = null;
		for (int i = 0; i < bar.getMenuCount() && syncItem == null; i++)
			syncItem = button(bar.getMenu(i), "SyncUpFromMobile");
		assertNotNull(syncItem);
		SwingUtilities.invokeAndWait(((JMenuItem) syncItem)::doClick);
		XSyncServerSettings settings = window(XSyncServerSettings.class);
		assertEquals(port, settings.getPortNo());
		AbstractButton start = button(settings.getContentPane(), "Start");
		SwingUtilities.invokeAndWait(start::doClick);
		XSyncStatus status = window(XSyncStatus.class);
		String url = status.getTitle().substring(status.getTitle().indexOf("http://"));

		assertEquals("PASS", post(url, "TABLE=Items&OP=INSERT&Item=b&Qty=5"));
		assertEquals("PASS", post(url, "TABLE=Items&OP=UPDATE&Item=b&Qty=7"));
		assertEquals("PASS", post(url, "TABLE=Items&OP=DELETE&Item=a&Qty=1"));
		assertEquals("FAIL", post(url, "TABLE=Nothing&OP=INSERT&Item=c&Qty=1"));
		assertEquals("FAIL", post(url, "TABLE=Items&OP=INSERT&Item=c&Qty=many"));
		Table shown = Table.getHandle("Items");
		assertEquals(7, shown.getRecord("b").get("Qty"));
		assertNull(shown.getRecord("a"));
		assertNull(shown.getRecord("c"));

		assertEquals("PASS", post(url, "CTRL=END&")); // the mobile side's last post
		SwingUtilities.invokeAndWait(button(status.getContentPane(), "Ok")::doClick);
		assertFalse(status.isShowing());
		runner.dispose();
	}
}
