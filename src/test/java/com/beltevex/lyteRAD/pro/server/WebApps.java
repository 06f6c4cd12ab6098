package com.beltevex.lyteRAD.pro.server;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.MultiItemData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TableFactory;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.graphs.GraphData;
import com.beltevex.lyteRAD.ui.graphs.XGraphPane;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.ReportField;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Test helper: a fresh LSHOME whose Abiki workspace (with the shipped Abiki suite) holds the app
 * Contacts, built as the packager builds one: components Browse (0), Add (1), Report (2), Graph (3)
 * over Contacts(Name, City, Photo image, Doc file) with twelve records C01..C12 (cities Paris and
 * Rome in turn; C01 has a photo and a document) and Calls(Id, Contact link, Note) shown per
 * contact; report ContactList, graph CityGraph (contacts per city). Also small HTTP helpers against 127.0.0.1.
 */
public final class WebApps {

	private WebApps() {
	}

	public static File make() throws Exception {
		File home = TestHome.make("Abiki");
		MetaData md = new MetaData();
		md.add("Name", MetaData.STRING);
		md.add("City", MetaData.STRING);
		md.add("Photo", MetaData.SMALLIMAGE);
		md.add("Doc", MetaData.FILE);
		md.setKey(0);
		Table contacts = TableFactory.createTableImpl("Contacts", md);
		MetaData cmd = new MetaData();
		cmd.add("Id", MetaData.STRING);
		cmd.addLink("Contact", MetaData.LINK, "Contacts", "Name");
		cmd.add("Note", MetaData.STRING);
		cmd.setKey(0);
		Table calls = TableFactory.createTableImpl("Calls", cmd);
		contacts.addMultiItem(new MultiItemData("Calls", "Contact", "Name", "Calls", "Calls", null, null));
		for (int i = 1; i <= 12; i++) {
			Record r = new Record(contacts.metaData);
			r.set("Name", String.format("C%02d", i));
			r.set("City", i % 2 == 1 ? "Paris" : "Rome");
			r.set("Photo", i == 1 ? "C01_p.png" : (Object) Config.NULLOBJ);
			r.set("Doc", i == 1 ? "C01.txt" : "");
			contacts.addRecord(r);
		}
		contacts.save();
		Record call = new Record(cmd);
		call.set("Id", "K1");
		call.set("Contact", "C01");
		call.set("Note", "rang back");
		calls.addRecord(call);
		calls.save();
		new File(Config.getImagesRoot("Contacts")).mkdirs();
		Files.copy(new File(home, "web/images/java_src.png").toPath(), new File(Config.getImagesRoot("Contacts") + "C01_p.png").toPath());
		new File(Config.getCMSRoot("Contacts")).mkdirs();
		Files.write(new File(Config.getCMSRoot("Contacts"), "C01.txt").toPath(), "notes of C01".getBytes());

		new Report("Contacts", "ContactList", new ReportField[] { new ReportField("Name", MetaData.STRING), new ReportField("City", MetaData.STRING) }).save();
		GraphData gd = new GraphData("Contacts", "Contacts:City", "Contacts:Name");
		gd.setCountXColumn(true);
		gd.setChartTitle("Cities");
		gd.setChartType(XGraphPane.BAR);
		gd.save("CityGraph");

		Vector comps = new Vector();
		comps.add(TestHome.component("XQueryPane", "Browse Contacts", "Contacts"));
		comps.add(TestHome.component("XAddRowPane", "Add Contact", "Contacts"));
		comps.add(TestHome.component("XReportViewer", "Contact List", "ContactList"));
		comps.add(TestHome.component("XGraphViewer", "Cities", "CityGraph"));
		Application app = new Application("Contacts", "Abiki");
		app.setComponents(comps);
		app.setWebService(true);
		app.save();
		return home;
	}

	public static int freePort() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/** GET (body null) or POST of a form body; the cookie is sent when not null. */
	public static HttpURLConnection request(int port, String path, String body, String contentType, String cookie) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		if (cookie != null)
			con.setRequestProperty("Cookie", cookie);
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contentType);
			con.getOutputStream().write(body.getBytes(StandardCharsets.ISO_8859_1));
		}
		return con;
	}

	public static String page(int port, String path, String cookie) throws IOException {
		return text(request(port, path, null, null, cookie));
	}

	public static String text(HttpURLConnection con) throws IOException {
		return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
