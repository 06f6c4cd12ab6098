/*
 * Runs a JDK HttpServer with one context that routes each request by path to an HTMLView renderer
 * or to a file, image, chart or advert sender. start must run before any request, because it
 * builds the view the handler uses and prepares its home and login pages. stop removes the context
 * and drops the server. Each request's raw query is turned into two forms: a re-escaped name=value
 * string that the views parse themselves, and a map of decoded values used for routing. A POST
 * body replaces the string form. The login keys issued by /Auth sit in a synchronized set shared
 * by all handler threads, and rendering is serialized by locking on the view.
 */
package com.beltevex.lyteRAD.pro.server;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.adwave.AD;
import com.beltevex.lyteRAD.adwave.ADProxy;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.HTMLView;
import com.beltevex.lyteRAD.ui.graphs.GraphData;
import com.beltevex.lyteRAD.ui.graphs.XGraphPane;
import com.beltevex.lyteRAD.ui.htmlwidgets.HtmlDoc;
import com.beltevex.lyteRAD.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Serves an application's pages (made by HTMLView and the html widgets) over HTTP. With login on,
 * every page but the login page and its files needs the key that /Auth hands out as a cookie.
 */
public class WebService {

    InetSocketAddress addr = null;
    String ipAddr = null;
    HttpServer server;
    /**
     * Read only by start and getIPAddress, so a change after start affects the shown address but
     * not the bound port.
     */
    public int port = 8085;
    public String handle = "/";
    /**
     * Set to true only after the server has started, and reset by stop. If binding fails, start
     * throws before this is set.
     */
    public boolean listening = false;
    private Application app;
    private boolean login;
    private HTMLView view;
    /**
     * The advert most recently served by /adserver. It is shared by all clients, so a "jump"
     * redirects to whichever advert anyone received last.
     */
    private AD currentAD;
    /**
     * A request counts as logged in when its cookie carries one of these keys, and /SignOut
     * removes the key. The keys live only in memory, so a new instance starts with none.
     */
    private Set keys = Collections.synchronizedSet(new HashSet());

    public WebService(Application app, boolean login) {
        this.app = app;
        this.login = login;
        try {
            ipAddr = InetAddress.getLocalHost().getHostAddress();
        } catch (IOException ex) {
            // Used only for the address getIPAddress shows; the server itself binds through port
            // alone.
            ipAddr = "localhost";
        }
    }

    public void setPort(Integer port) {
        this.port = port.intValue();
    }

    public String getIPAddress() {
        return "http://" + ipAddr + ":" + port + handle;
    }

    public void start() {
        Utils.copyWebSvcDefaults();
        view = new HTMLView(app);
        // the home page sets the view up (suite or single app), the auth page the login form
        view.getHomePageContent(false, new HtmlDoc(), null);
        view.getAuthPage();
        try {
            // The address is built from the port only, so the server listens on every local
            // address. A backlog of 0 lets the system choose its default.
            addr = new InetSocketAddress(port);
            server = HttpServer.create(addr, 0);
            server.createContext(handle, new MyHandler());
            // A cached pool serves requests on separate threads, which is why keys is a
            // synchronized set and dispatch locks the view.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            listening = true;
            Logger.debug(addr, "Web Service started!");
        } catch (IOException ex) {
            Logger.error(this, "Web Service NOT started on port " + port, ex);
            // A bind failure is logged and rethrown unchecked, so the caller learns of it and
            // listening stays false.
            throw new IllegalStateException("Cannot start the web service on port " + port + ": " + ex.getMessage());
        }
    }

    public void stop() {
        if (server != null) {
            server.removeContext(handle);
            // stop(0) closes the server without waiting for exchanges that are still running.
            server.stop(0);
        }
        // Clearing server lets stop be called twice, and lets a later start create a new one.
        server = null;
        listening = false;
    }

    class MyHandler implements HttpHandler {

        @Override
        public void handle(HttpExchange t) throws IOException {
            try {
                // Raw path and query keep their percent escapes, so each later step decodes them
                // exactly once.
                String path = t.getRequestURI().getRawPath();
                String query = t.getRequestURI().getRawQuery();
                if (query == null) {
                    query = "";
                }
                // paramStr and params come from the same query. The string goes to views that
                // split it themselves; the map is for this class's own lookups.
                String paramStr = decodeQuery(query);
                HashMap params = parseParams(query);
                // the login page's own files (under the resources) are served to anyone, a table's files are not
                if (login && !loggedIn(t) && !path.equals("/Auth") && !(path.equals("/fileserver") && !params.containsKey("tablename") && !get(params, "file").startsWith("/cmsfiles/"))) {
                    sendHtml(t, view.getAuthPage());
                    return;
                }
                // The body replaces only paramStr. params still comes from the URL query, so
                // routing keys such as tablename must be in the URL.
                if (t.getRequestMethod().equalsIgnoreCase("POST")) {
                    byte[] body = readAll(t.getRequestBody());
                    String type = t.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("multipart/form-data")) {
                        // The boundary is everything after "boundary=". For "multipart/form-data;
                        // boundary=XyZ" it is "XyZ".
                        paramStr = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
                    } else {
                        // Other bodies are passed on undecoded. ISO-8859-1 maps each byte to
                        // exactly one character.
                        paramStr = new String(body, "ISO-8859-1");
                    }
                }
                // one request at a time: the view keeps the widgets and pages it made
                synchronized (view) {
                    dispatch(t, path, query, paramStr, params);
                }
            } catch (Exception ex) {
                Logger.error(this, "error serving " + t.getRequestURI(), ex);
                // Any failure, such as an unknown table or a missing file, becomes a 404 page, and
                // the cause is written only to the log.
                send(t, 404, "text/html", "<html><body>Not found</body></html>".getBytes("UTF-8"));
            }
        }
    }

    private void dispatch(HttpExchange t, String path, String query, String paramStr, HashMap params) throws Exception {
        if (path.equals("/fileserver")) {
            serveFile(t, params);
        } else if (path.equals("/imageserver")) {
            serveImage(t, params);
        } else if (path.equals("/graphserver")) {
            // Loads the graph named by graphname and sends it as a 500 by 300 PNG drawn black on
            // white.
            GraphData gd = GraphData.load((String) params.get("graphname"));
            XGraphPane gp = new XGraphPane(gd);
            gp.setChartType(gd.getChartType());
            JFreeChart chart = gp.createChart(Color.black, Color.white);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ChartUtilities.writeChartAsPNG(out, chart, 500, 300);
            send(t, 200, "image/png", out.toByteArray());
        } else if (path.equals("/adserver")) {
            // A "jump" redirects only once an advert has been served. Before that, the request
            // falls through and serves the next advert.
            if (params.containsKey("jump") && currentAD != null) {
                t.getResponseHeaders().set("Location", currentAD.getAdURL());
                // A 302 with an empty body. send turns the zero length into -1, so no body is
                // announced.
                send(t, 302, "text/plain", new byte[0]);
            } else {
                currentAD = ADProxy.getInstance().getNextAD();
                sendImage(t, currentAD.image);
            }
        } else if (path.equals("/Auth")) {
            String page = view.verifyLogin(paramStr);
            if (page.startsWith("VALID_ABIKI_KEY_")) {
                // VALID_ABIKI_KEY_<length>=<key> comes before the page
                int eq = page.indexOf('=');
                // For example, "VALID_ABIKI_KEY_5=abcde<html>..." gives eq 17 and end 17+1+5=23.
                // The key "abcde" is stored, the cookie becomes "VALID_ABIKI_KEY_5=abcde; Path=/",
                // and the rest from "<html>" is sent as the page.
                int end = eq + 1 + Integer.parseInt(page.substring(16, eq));
                keys.add(page.substring(eq + 1, end));
                // The cookie keeps the prefix, so getKey can find it again. Path=/ makes the
                // browser send it with every page.
                t.getResponseHeaders().add("Set-Cookie", page.substring(0, end) + "; Path=/");
                page = page.substring(end);
            }
            sendHtml(t, page);
        } else if (path.equals("/SignOut")) {
            // Sign-out forgets the key on the server. The browser's cookie stays, but it no longer
            // matches any key.
            String key = getKey(t);
            if (key != null) {
                keys.remove(key);
            }
            if (login) {
                sendHtml(t, view.getAuthPage());
            } else {
                sendHtml(t, homePage());
            }
        } else if (path.equals("/")) {
            sendHtml(t, homePage());
        } else if (path.startsWith("/newRec")) {
            // A POST saves the submitted form; a GET opens the editor for the given table and
            // pkey.
            if (t.getRequestMethod().equalsIgnoreCase("POST")) {
                sendHtml(t, view.saveRecord(paramStr));
            } else {
                sendHtml(t, view.renderRecordEditor(get(params, "tablename"), get(params, "compid"), get(params, "appname"), get(params, "pkey")));
            }
        } else if (path.equals("/deleteRec")) {
            sendHtml(t, view.renderDeleteRecord(paramStr));
        } else if (path.equals("/richview")) {
            String tablename = get(params, "tablename");
            // The key column is taken from the table's metadata so the rich view can find the
            // record by pkey.
            sendHtml(t, view.renderRichView(tablename, get(params, "compid"), get(params, "appname"), Table.getHandle(tablename).metaData.getKeyColName(), get(params, "pkey")));
        } else if (path.equals("/recbrowser")) {
            sendHtml(t, view.renderTableBrowser(get(params, "tablename"), get(params, "compid"), get(params, "appname"), get(params, "fkeycol"), get(params, "fkeyvalue")));
        } else if (path.equals("/imagewrapper")) {
            // The raw query is passed on unchanged, so the image request carries the same escaped
            // parameters.
            sendHtml(t, "<html><body><img src=\"/imageserver?" + query + "\"></body></html>");
        } else {
            // "/<compid>", or "/<app>" and "/<app>/<compid>" in a suite
            sendHtml(t, view.renderComponent(URLDecoder.decode(path.substring(1), "UTF-8"), paramStr, null));
        }
    }

    private String homePage() {
        HtmlDoc html = new HtmlDoc();
        // The view fills the HtmlDoc it is given, so a fresh one is needed for each call.
        view.getHomePageContent(false, html, null);
        return html.genHtml();
    }

    private boolean loggedIn(HttpExchange t) {
        String key = getKey(t);
        return key != null && keys.contains(key);
    }

    private String getKey(HttpExchange t) {
        String cookies = t.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            // Cookies are split on ';'. The first one that starts with the prefix and contains '='
            // wins, and its value is everything after its first '='. For example, "a=1;
            // VALID_ABIKI_KEY_5=abcde" gives "abcde".
            StringTokenizer strtok = new StringTokenizer(cookies, ";");
            while (strtok.hasMoreTokens()) {
                String cookie = strtok.nextToken().trim();
                if (cookie.startsWith("VALID_ABIKI_KEY_") && cookie.contains("=")) {
                    return cookie.substring(cookie.indexOf('=') + 1);
                }
            }
        }
        return null;
    }

    /**
     * The files the pages load (under the workspace resources), a table's files (cmsfiles) and
     * a file a text column links to (file://...).
     */
    private void serveFile(HttpExchange t, HashMap params) throws Exception {
        File file;
        String name = get(params, "file");
        if (params.containsKey("tablename")) {
            Record rec = Table.getHandle(get(params, "tablename")).getRecord(get(params, "pkey"));
            file = new File(rec.get(get(params, "column")).toString().substring(7));
        } else if (name.startsWith("/cmsfiles/")) {
            file = new File(Config.getCMSRoot(get(params, "tabname")), name.substring(10));
            // Canonical paths resolve ".." and links. A name such as "/cmsfiles/../x" that
            // resolves outside the root of all table files throws, which the handler answers with
            // a 404.
            if (!file.getCanonicalPath().startsWith(new File(Config.getCMSRoot(null)).getCanonicalPath())) {
                throw new IOException("outside the table files: " + name);
            }
        } else {
            file = new File(Config.getResourcesPath(), name);
            // The same canonical-path check, against the resources folder.
            if (!file.getCanonicalPath().startsWith(new File(Config.getResourcesPath()).getCanonicalPath())) {
                throw new IOException("outside the resources: " + name);
            }
        }
        send(t, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    /**
     * A component's icon (icon=<id>, appname=<app> in a suite) or a record's image
     * (tablename, pkey, imagecol).
     */
    private void serveImage(HttpExchange t, HashMap params) throws Exception {
        if (params.containsKey("icon")) {
            sendImage(t, view.getIcon(get(params, "icon"), get(params, "appname")));
            return;
        }
        String tablename = get(params, "tablename");
        Object image = Table.getHandle(tablename).getRecord(get(params, "pkey")).get(get(params, "imagecol"));
        // An image column holds either an ImageIcon, which is sent as a PNG, or a file name under
        // the table's images folder, which is sent with a type taken from its extension.
        if (image instanceof ImageIcon) {
            sendImage(t, (ImageIcon) image);
        } else {
            // The root and the stored name are joined by plain concatenation, the same way
            // parseMultipart builds the path it writes to.
            File file = new File(Config.getImagesRoot(tablename) + image);
            send(t, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        }
    }

    /**
     * Turns a multipart form into the name=value&... string the views read. Uploaded images go to
     * the table's images folder as <key>_<file> and files to its cmsfiles folder, and the field
     * (image_<column> for images) then carries the stored name.
     */
    private String parseMultipart(byte[] body, String boundary) throws Exception {
        // ISO-8859-1 maps every byte to one character and back, so uploaded binary content
        // survives the string handling here and the getBytes at write time.
        String data = new String(body, "ISO-8859-1");
        // parts[0] is the preamble before the first delimiter, so the loop starts at 1. The
        // closing "--" part has no blank line and is skipped by the headEnd check.
        String[] parts = data.split("--" + java.util.regex.Pattern.quote(boundary));
        HashMap fields = new HashMap();
        HashMap files = new HashMap();
        StringBuilder paramStr = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            int headEnd = parts[i].indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = parts[i].substring(0, headEnd);
            // The value starts after the blank line that ends the headers and stops before the
            // CRLF that precedes the next delimiter.
            String value = parts[i].substring(headEnd + 4, parts[i].length() - 2);
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (filename == null) {
                fields.put(name, value);
                paramStr.append(paramStr.length() > 0 ? "&" : "").append(name).append("=").append(URLEncoder.encode(value, "ISO-8859-1"));
            } else if (!filename.isEmpty()) {
                // Only the last path segment of the uploaded name is kept, for either separator.
                // For example, "C:\pics\cat.png" gives "cat.png".
                files.put(name, new String[] { filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1), value });
            }
        }
        // The form must carry _tablename; it selects the target folders and the key column.
        String tablename = (String) fields.get("_tablename");
        Table table = Table.getHandle(tablename);
        Object[] names = files.keySet().toArray();
        for (int i = 0; i < names.length; i++) {
            String name = (String) names[i];
            String[] file = (String[]) files.get(name);
            String stored;
            File dest;
            if (name.startsWith("image_")) {
                name = name.substring(6);
                // The record's key value is put in front of the name: key 42 with cat.png gives
                // "42_cat.png". The field loses its "image_" prefix, so the stored name is filed
                // under the column itself.
                stored = fields.get(table.metaData.getKeyColName()) + "_" + file[0];
                dest = new File(Config.getImagesRoot(tablename) + stored);
            } else {
                stored = file[0];
                dest = new File(Config.getCMSRoot(tablename), stored);
            }
            // Missing folders are created first. Files.write with no options creates the file or
            // overwrites an existing one.
            dest.getParentFile().mkdirs();
            Files.write(dest.toPath(), file[1].getBytes("ISO-8859-1"));
            // Stored file names are appended after all the plain fields.
            paramStr.append("&").append(name).append("=").append(URLEncoder.encode(stored, "ISO-8859-1"));
        }
        return paramStr.toString();
    }

    private static String attribute(String head, String name) {
        // The leading space stops a search for name=" from matching inside filename=".
        int start = head.indexOf(" " + name + "=\"");
        if (start < 0) {
            return null;
        }
        // Skips the space, the name, '=' and the quote. For "name" that is 7 characters.
        start += name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static HashMap parseParams(String query) throws IOException {
        HashMap params = new HashMap();
        StringTokenizer strtok = new StringTokenizer(query, "&");
        while (strtok.hasMoreTokens()) {
            String token = strtok.nextToken();
            int eq = token.indexOf('=');
            if (eq < 0) {
                params.put(token, "");
            } else {
                // Values are decoded as UTF-8, and a token without '=' maps to "". A repeated name
                // keeps its last value.
                params.put(token.substring(0, eq), URLDecoder.decode(token.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * The query as the pages read it: each value decoded, with the characters their own splitting
     * and decoding read (%, &, +) escaped again.
     */
    private static String decodeQuery(String query) throws IOException {
        StringBuilder decoded = new StringBuilder();
        StringTokenizer strtok = new StringTokenizer(query, "&");
        while (strtok.hasMoreTokens()) {
            String token = strtok.nextToken();
            // indexOf+1 is 0 when a token has no '=', so the whole token is treated as a value.
            // '%' is escaped before '&' and '+', so the escapes added for those two are not
            // escaped again. For example, "a=x%26y" comes out unchanged, "c=50%25" does too, and
            // "a=x%20y" becomes "a=x y".
            int eq = token.indexOf('=') + 1;
            decoded.append(decoded.length() > 0 ? "&" : "").append(token, 0, eq)
                    .append(URLDecoder.decode(token.substring(eq), "UTF-8").replace("%", "%25").replace("&", "%26").replace("+", "%2B"));
        }
        return decoded.toString();
    }

    private static String get(HashMap params, String name) {
        Object value = params.get(name);
        // A missing parameter reads as "", so callers can test it with startsWith or pass it on
        // without null checks.
        return value == null ? "" : value.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String name) {
        // Matches extensions case-insensitively. Any other extension is sent as
        // application/octet-stream.
        name = name.toLowerCase();
        if (name.endsWith(".css")) {
            return "text/css";
        } else if (name.endsWith(".js")) {
            return "application/javascript";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".html") || name.endsWith(".htm")) {
            return "text/html";
        }
        return "application/octet-stream";
    }

    private void sendImage(HttpExchange t, ImageIcon icon) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(Utils.getBIFromImage(icon.getImage()), "png", out);
        send(t, 200, "image/png", out.toByteArray());
    }

    private void sendHtml(HttpExchange t, String html) throws IOException {
        send(t, 200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
    }

    private void send(HttpExchange t, int code, String type, byte[] data) throws IOException {
        t.getResponseHeaders().set("Content-Type", type);
        // For the JDK server, length -1 means no body and 0 means a chunked body of unknown
        // length, so an empty response is mapped to -1.
        t.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream responseBody = t.getResponseBody();
        responseBody.write(data);
        // Closing the response body completes the exchange.
        responseBody.close();
    }
}
