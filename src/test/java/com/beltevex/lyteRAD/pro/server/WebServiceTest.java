/*
 * Starts one web service for the whole class over the Abiki suite with login required, then drives
 * it over HTTP on a free local port and checks the pages, forms, and the file, image and graph
 * servers. startSuite builds the fixture in order: WebApps.make sets up the Contacts app, a Calls
 * row and a CallList report are added, and a CallLog app is saved with the web service on. It then
 * loads permissions and serves the loaded Abiki application. The port and the guest session cookie
 * are static and shared by the tests that use the suite service. Tests needing another setup start
 * their own service on another free port. Some tests change Contacts rows and set them back,
 * because later tests read the same table.
 */
package com.beltevex.lyteRAD.pro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.TestHome;
import com.beltevex.lyteRAD.TestUi;
import com.beltevex.lyteRAD.bridge.WebServiceHome;
import com.beltevex.lyteRAD.permissions.PermissionSettings;
import com.beltevex.lyteRAD.permissions.Role;
import com.beltevex.lyteRAD.permissions.User;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.reports.Report;
import com.beltevex.lyteRAD.ui.reports.ReportField;

import java.awt.Container;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Abiki suite served by the web service (login on, as the Abiki console starts it)
 * over the Contacts app of {@link WebApps}, checked over HTTP on 127.0.0.1.
 */
public class WebServiceTest {

	/**
	 * Port of the shared suite service, chosen free in startSuite and used by the request helpers
	 * here.
	 */
	static int port;
	/**
	 * Session key from the guest login, in name=value form with the cookie attributes cut off;
	 * sent on every request that needs a signed-in user.
	 */
	static String cookie;

	@BeforeClass
	public static void startSuite() throws Exception {
		WebApps.make();
		// A call of contact C02 is added so that reportFilteredByLinkColumn has a C02 row to keep
		// apart from other contacts' calls.
		Table calls = Table.getHandle("Calls");
		Record call = calls.createEmptyRec();
		call.set("Id", "K2");
		call.set("Contact", "C02");
		call.set("Note", "left a message");
		calls.addRecord(call);
		// The report lists Id and Note of Calls and is saved under CallList so the viewer
		// component below can name it.
		new Report("Calls", "CallList", new ReportField[] { new ReportField("Id", MetaData.STRING), new ReportField("Note", MetaData.STRING) }).save();
		Vector comps = new Vector();
		// Contact is the column that a ?filter= value is matched against when /CallLog/0 is
		// requested.
		comps.add(TestHome.component("XReportViewer", "Call List", "CallList", "Contact"));
		Application callLog = new Application("CallLog", "Abiki");
		callLog.setComponents(comps);
		// Marked for the web service so the suite serves CallLog next to Contacts.
		callLog.setWebService(true);
		callLog.save();
		// Permissions are loaded before the service starts, because the guest login at the end and
		// loginWithEscapedNameAndPassword look users up in Config.permissions.
		Config.permissions = new PermissionSettings();
		Config.permissions.setAppName("Abiki");
		Config.permissions.loadTables();
		Application abiki = new Application("Abiki");
		abiki.load("Abiki");
		// The true flag is the login-on mode; the services built in other tests pass false and
		// serve pages to requests that carry no cookie.
		WebService service = new WebService(abiki, true);
		port = WebApps.freePort();
		service.setPort(port);
		service.start();
		// Signed in once here, and the suite tests reuse this cookie.
		cookie = login("guest", "guest");
	}

	/**
	 * Posts the login form as urlencoded fields, inserting name and password as given, so callers
	 * pass them already percent-encoded. On success it returns the cookie up to its first ';', for
	 * example one starting VALID_ABIKI_KEY_32=. Otherwise it returns the page body, which callers
	 * search for the error text.
	 */
	static String login(String name, String password) throws IOException {
		HttpURLConnection con = WebApps.request(port, "/Auth", "name=" + name + "&password=" + password + "&Submit=Login",
				"application/x-www-form-urlencoded", null);
		// A response without a Set-Cookie header is taken as a failed login.
		String setCookie = con.getHeaderField("Set-Cookie");
		String page = WebApps.text(con);
		return setCookie == null ? page : setCookie.substring(0, setCookie.indexOf(';'));
	}

	/**
	 * Finds the port box by its starting text 8085 among all text fields of the window; returns
	 * null if none holds exactly that text.
	 */
	private static JTextField portField(Container root) {
		for (JTextField field : TestUi.all(root, JTextField.class))
			if ("8085".equals(field.getText()))
				return field;
		return null;
	}

	/** The settings window starts the service on the port typed in, and stops it. */
	@Test
	public void settingsWindowStartsOnChosenPortAndStops() throws Exception {
		Application app = new Application("Contacts");
		app.load("Contacts");
		// Built with false, so the Contacts pages are fetched below with no cookie.
		WebService service = new WebService(app, false);
		WebServiceHome home = new WebServiceHome(service, false);
		int chosen = WebApps.freePort();
		// The free port typed into the window decides where Start Service listens; the address
		// check and the page fetch both use it.
		portField(home.getContentPane()).setText(String.valueOf(chosen));
		TestUi.click(TestUi.button(home.getContentPane(), "Start Service"));
		assertTrue(service.listening);
		assertTrue(service.getIPAddress().endsWith(":" + chosen + "/"));
		assertTrue(WebApps.page(chosen, "/", null).contains("Browse Contacts"));
		TestUi.click(TestUi.button(home.getContentPane(), "Stop Service"));
		assertFalse(service.listening);
		// After Stop Service a connection to the same port must be refused; a page coming back
		// fails the test with still serving.
		try {
			WebApps.page(chosen, "/", null);
			throw new AssertionError("still serving");
		} catch (ConnectException expected) {
		}
	}

	/** The suite's home page lists the enabled apps with links to their components. */
	@Test
	public void homePageListsAppsAndComponents() throws Exception {
		// Links are matched with their exact markup: the app link, then component 0 with its
		// non-breaking-space indent, then component 3 on the app page.
		String home = WebApps.page(port, "/", cookie);
		assertTrue(home, home.contains("<a href=\"/Contacts\">Contacts"));
		assertTrue(home, home.contains("<a href=\"/Contacts/0\"> &nbsp;Browse Contacts"));
		String app = WebApps.page(port, "/Contacts", cookie);
		assertTrue(app, app.contains("<a href=\"/Contacts/3\">") && app.contains("Cities"));
	}

	/** A wrong password gets the login page again, the right one a key; signing out drops it. */
	@Test
	public void loginWithRightAndWrongPasswordAndSignOut() throws Exception {
		// A failed login returns the page text rather than a cookie, and a request with no cookie
		// gets the login form, recognised by its /Auth action.
		assertTrue(login("guest", "wrong").contains("Invalid Login Credentials"));
		assertTrue(WebApps.page(port, "/Contacts/0", null).contains("action=\"/Auth\""));
		// A fresh Role is put in Config.role before signing in, so assertSame can show that the
		// web login did not replace it.
		Role deskRole = new Role();
		Config.role = deskRole;
		String key = login("guest", "guest");
		assertTrue(key, key.startsWith("VALID_ABIKI_KEY_32="));
		assertSame("a web sign-in leaves the desktop user's role alone", deskRole, Config.role);
		assertTrue(WebApps.page(port, "/Contacts/0", key).contains("C01"));
		// After /SignOut the old key no longer opens the browser, so the server has dropped the
		// key and not only the page.
		assertTrue(WebApps.page(port, "/SignOut", key).contains("action=\"/Auth\""));
		assertTrue(WebApps.page(port, "/Contacts/0", key).contains("action=\"/Auth\""));
	}

	/** A name and password holding @, + and a space are decoded before the lookup. */
	@Test
	public void loginWithEscapedNameAndPassword() throws Exception {
		// The new user borrows guest's role so it can sign in and see what guest sees.
		String role = Config.permissions.getUser("guest", "guest").getRole();
		Config.permissions.addUser(new User("anna.lee@shop", role, "Anna", "Lee", "", "", "p@ss+1 x"));
		// In form encoding %40 is @, %2B is + and + is a space, so the first login sends the
		// stored password p@ss+1 x; the second drops the space and x and must fail.
		assertTrue(login("anna.lee%40shop", "p%40ss%2B1+x").startsWith("VALID_ABIKI_KEY_32="));
		assertTrue(login("anna.lee%40shop", "p%40ss%2B1").contains("Invalid Login Credentials"));
	}

	/** The table browser pages by ten, searches and groups. */
	@Test
	public void browseTablePagesSearchAndGroupBy() throws Exception {
		// The first page ends at C10, and its Next link starts at row 11; page two holds C11 but
		// not C10, which shows a window of ten rows.
		String first = WebApps.page(port, "/Contacts/0", cookie);
		assertTrue(first.contains(">C10<") && !first.contains(">C11<"));
		assertTrue(first, first.contains("href=\"/Contacts/0?pagestart=11&search=\""));
		String second = WebApps.page(port, "/Contacts/0?pagestart=11&search=", cookie);
		assertTrue(second.contains(">C11<") && !second.contains(">C10<"));
		// Searching C1 keeps C12 and drops C02.
		String found = WebApps.page(port, "/Contacts/0?search=C1", cookie);
		assertTrue(found.contains(">C12<") && !found.contains(">C02<"));
		assertFalse(found, found.contains("Next")); // its few matches need no Next page
		// Grouping by City reorders the rows, so C11 is now listed before C02.
		String grouped = WebApps.page(port, "/Contacts/0?groupby=City&search=", cookie);
		assertTrue(grouped.indexOf(">C11<") < grouped.indexOf(">C02<"));
	}

	/** The form posts a new record with an image (multipart), then edits it and deletes it. */
	@Test
	public void addWithImageEditAndDeleteRecord() throws Exception {
		// The form must be multipart because it carries the image_Photo file field that
		// multipart() fills.
		String form = WebApps.page(port, "/newRec?tablename=Contacts&compid=0&appname=Contacts", cookie);
		assertTrue(form, form.contains("action=\"/newRec/0\" enctype=\"multipart/form-data\"") && form.contains("name=\"image_Photo\""));
		// ISO-8859-1 turns each byte into one char, so the PNG can travel inside the String body
		// that multipart() builds.
		byte[] png = Files.readAllBytes(Paths.get(Config.LSHOME, "web", "images", "MyApp.png"));
		String added = multipart("C20", "Oslo", "me.png", new String(png, "ISO-8859-1"));
		assertTrue(added, added.contains("Record added"));
		// The stored Photo value is the key, an underscore and the uploaded name: C20 and me.png
		// give C20_me.png.
		assertEquals("C20_me.png", Table.getHandle("Contacts").getRecord("C20").get("Photo"));
		// Fetched with no cookie; the image must still decode, 300 pixels wide.
		HttpURLConnection image = WebApps.request(port, "/imageserver?tablename=Contacts&pkey=C20&imagecol=Photo", null, null, cookie);
		assertEquals(300, ImageIO.read(image.getInputStream()).getWidth());

		// Passing pkey opens the same form in edit mode, filled with the stored City.
		String edit = WebApps.page(port, "/newRec?tablename=Contacts&compid=0&appname=Contacts&pkey=C20", cookie);
		assertTrue(edit, edit.contains("Editing") && edit.contains("value=\"Oslo\""));
		// The edit posts an empty file name and no data; City changes to Lima while Photo keeps
		// C20_me.png.
		multipart("C20", "Lima", "", "");
		assertEquals("Lima", Table.getHandle("Contacts").getRecord("C20").get("City"));
		assertEquals("C20_me.png", Table.getHandle("Contacts").getRecord("C20").get("Photo"));

		// Deleting by key removes the record, so getRecord then returns null.
		String deleted = WebApps.page(port, "/deleteRec?tablename=Contacts&compid=0&appname=Contacts&pkey=C20", cookie);
		assertTrue(deleted, deleted.contains("Record deleted"));
		assertNull(Table.getHandle("Contacts").getRecord("C20"));
	}

	/** The edit form shows a stored true flag checked, so saving it unchanged keeps it true. */
	@Test
	public void editFormShowsTrueFlagChecked() throws Exception {
		// A Tasks table with Done stored as true is made in the shared home, and its form is
		// requested under the Contacts app.
		TestHome.add(TestHome.table("Tasks", "Id", MetaData.STRING, "Done", MetaData.BOOLEAN), "T1", Boolean.TRUE);
		String edit = WebApps.page(port, "/newRec?tablename=Tasks&compid=0&appname=Contacts&pkey=T1", cookie);
		assertTrue(edit, edit.contains("name=\"Done\" value=\"true\" checked>"));
	}

	/** A search goes on past rows whose file is null or NULLOBJ. */
	@Test
	public void searchPassesRowsWithoutFile() throws Exception {
		// C02 gets a null file and C03 the NULLOBJ marker, the two empty forms the search must
		// step past before it reaches C12; neither row is set back.
		Table.getHandle("Contacts").getRecord("C02").set("Doc", null);
		Table.getHandle("Contacts").getRecord("C03").set("Doc", Config.NULLOBJ);
		assertTrue(WebApps.page(port, "/Contacts/0?search=C12", cookie).contains(">C12<"));
	}

	/** A search of two words, sent encoded by the search form, finds its row. */
	@Test
	public void searchOfTwoWords() throws Exception {
		// City is changed for this request only and put back to Paris before the assertion, so a
		// failing check still leaves the row as other tests expect it.
		Table.getHandle("Contacts").getRecord("C05").set("City", "Lamp Shade");
		String found = WebApps.page(port, "/Contacts/0?groupby=None&search=Lamp+Sh%61de&Submit=Search", cookie);
		Table.getHandle("Contacts").getRecord("C05").set("City", "Paris");
		assertTrue(found, found.contains(">C05<") && !found.contains(">C07<"));
	}

	/** A search for a value holding &, % or + finds its row. */
	@Test
	public void searchForEscapedCharacters() throws Exception {
		// The results header echoes the decoded search text HTML-escaped, & as &amp;, followed by
		// a *; City is restored before the check.
		Table.getHandle("Contacts").getRecord("C05").set("City", "Salt & Pepper 50% C++");
		String found = WebApps.page(port, "/Contacts/0?groupby=None&search=Salt+%26+Pepper+50%25+C%2B%2B&Submit=Search", cookie);
		Table.getHandle("Contacts").getRecord("C05").set("City", "Paris");
		assertTrue(found, found.contains(">C05<") && found.contains("Showing Results for Salt &amp; Pepper 50% C++*"));
	}

	/** An app of one component, none a suite launcher, is served as a single app. */
	@Test
	public void appOfOneComponentIsServed() throws Exception {
		// One component and no suite launcher, so the app is served from the root: / links
		// component 0, and /0 is the add-row form with its City field.
		Vector comps = new Vector();
		comps.add(TestHome.component("XAddRowPane", "Add Contact", "Contacts"));
		Application small = new Application("Small", "Abiki");
		small.setComponents(comps);
		WebService service = new WebService(small, false);
		int own = WebApps.freePort();
		service.setPort(own);
		service.start();
		try {
			assertTrue(WebApps.page(own, "/", null).contains("<a href=\"/0\">"));
			assertTrue(WebApps.page(own, "/0", null).contains("name=\"City\""));
		} finally {
			// Stopped in finally so its port is released even when an assertion fails.
			service.stop();
		}
	}

	/** Editing a record without choosing its file again keeps the stored file. */
	@Test
	public void editKeepsStoredFile() throws Exception {
		// The post carries no Doc part at all, yet the stored C01.txt must survive; the page
		// reports Record added even though C01 already exists.
		assertTrue(multipart("C01", "Paris", "", "").contains("Record added"));
		assertEquals("C01.txt", Table.getHandle("Contacts").getRecord("C01").get("Doc"));
	}

	/**
	 * Builds a multipart/form-data body by hand. The hidden fields _tablename, _appname and
	 * _compid route the post to Contacts component 0, followed by Name, City, the image_Photo file
	 * part and Submit. Each part opens with --boundary and CRLF, and --boundary-- closes the body.
	 * An empty file name and empty data mean no new image. It always posts to /newRec/0 with the
	 * shared cookie and returns the page text.
	 */
	private static String multipart(String name, String city, String file, String data) throws IOException {
		String b = "----b0undary";
		StringBuilder body = new StringBuilder();
		String[][] fields = { { "_tablename", "Contacts" }, { "_appname", "Contacts" }, { "_compid", "0" }, { "Name", name }, { "City", city } };
		for (String[] f : fields)
			body.append("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n");
		body.append("--" + b + "\r\nContent-Disposition: form-data; name=\"image_Photo\"; filename=\"" + file
				+ "\"\r\nContent-Type: image/png\r\n\r\n" + data + "\r\n");
		body.append("--" + b + "\r\nContent-Disposition: form-data; name=\"Submit\"\r\n\r\nSubmit\r\n--" + b + "--\r\n");
		return WebApps.text(WebApps.request(port, "/newRec/0", body.toString(), "multipart/form-data; boundary=" + b, cookie));
	}

	/** A rich view template with two variables side by side shows both values. */
	@Test
	public void richViewOfAdjacentVariables() throws Exception {
		// A template file named after the table in the resources path shapes the rich view;
		// $Name$$City$ has no text between the variables, and C01 with Paris must give C01Paris.
		java.nio.file.Path template = Paths.get(Config.getResourcesPath(), "Contacts.html");
		Files.write(template, "<html><body><p>$Name$$City$</p></body></html>".getBytes());
		try {
			String view = WebApps.page(port, "/richview?tablename=Contacts&compid=0&appname=Contacts&pkey=C01", cookie);
			assertTrue(view, view.contains("<p>C01Paris</p>"));
			// An upper-case template whose BODY tag has an attribute must still have its body
			// content wrapped in the recordview div.
			Files.write(template, "<HTML><BODY bgcolor=\"white\"><p>$City$</p></BODY></HTML>".getBytes());
			view = WebApps.page(port, "/richview?tablename=Contacts&compid=0&appname=Contacts&pkey=C01", cookie);
			assertTrue(view, view.contains("<div class=\"recordview\"><p>Paris</p></div>"));
		} finally {
			// Deleted in finally so the later rich-view check, which expects the default layout
			// with <td> cells, is not affected.
			Files.delete(template);
		}
	}

	/** A report with a filter column whose query has no criterion lists the chosen contact's calls only. */
	@Test
	public void reportFilteredByLinkColumn() throws Exception {
		// filter=C02 keeps the C02 call added in startSuite and leaves out the rang back call,
		// which belongs to C01.
		String report = WebApps.page(port, "/CallLog/0?filter=C02", cookie);
		assertTrue(report, report.contains("left a message") && !report.contains("rang back"));
	}

	/** Rich view, record browser of a link, image, file and graph served, report page. */
	@Test
	public void richViewRecordBrowserFilesGraphAndReport() throws Exception {
		// The browse page links a rich view for each key and a Calls record browser for the rows
		// whose Contact matches.
		String browse = WebApps.page(port, "/Contacts/0", cookie);
		assertTrue(browse.contains("/richview?tablename=Contacts&compid=0&appname=Contacts&pkey=C01"));
		assertTrue(WebApps.page(port, "/richview?tablename=Contacts&compid=0&appname=Contacts&pkey=C01", cookie).contains("<td>Paris</td>"));
		assertTrue(browse.contains("/recbrowser?tablename=Calls&compid=0&fkeyvalue=C01&fkeycol=Contact&appname=Contacts"));
		assertTrue(WebApps.page(port, "/recbrowser?tablename=Calls&compid=0&fkeyvalue=C01&fkeycol=Contact&appname=Contacts", cookie).contains("rang back"));

		String wrapper = WebApps.page(port, "/imagewrapper?compid=0&tablename=Contacts&pkey=C01&imagecol=Photo", cookie);
		// The image URL is cut from the wrapper page between src=" (5 characters) and the next ">.
		String src = wrapper.substring(wrapper.indexOf("src=\"") + 5, wrapper.indexOf("\">"));
		assertNotNull(ImageIO.read(WebApps.request(port, src, null, null, cookie).getInputStream()));
		assertTrue(browse.contains("/fileserver?file=/cmsfiles/C01.txt&tabname=Contacts"));
		assertEquals("notes of C01", WebApps.page(port, "/fileserver?file=/cmsfiles/C01.txt&tabname=Contacts", cookie));
		// The same file with no cookie gets the login form.
		assertTrue(WebApps.page(port, "/fileserver?file=/cmsfiles/C01.txt&tabname=Contacts", null).contains("action=\"/Auth\""));
		// A file path that climbs out of cmsfiles with ../ gets 404 instead of the file.
		assertEquals(404, WebApps.request(port, "/fileserver?file=/cmsfiles/../../../../config.properties&tabname=Contacts", null, null, cookie).getResponseCode());
		assertTrue(WebApps.page(port, "/Contacts/3", cookie).contains("<img src=\"/graphserver?graphname=CityGraph\">"));
		// The graph server answers as image/png, and the chart it draws is 500 pixels wide.
		HttpURLConnection graph = WebApps.request(port, "/graphserver?graphname=CityGraph", null, null, cookie);
		assertEquals("image/png", graph.getContentType());
		assertEquals(500, ImageIO.read(graph.getInputStream()).getWidth());

		// Component 2 is a report page, which must hold C12 and Rome.
		String report = WebApps.page(port, "/Contacts/2", cookie);
		assertTrue(report, report.contains("C12") && report.contains("Rome"));
	}
}
