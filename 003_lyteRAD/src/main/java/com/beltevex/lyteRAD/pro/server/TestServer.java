/*
 * Starts a minimal HTTP server on port 8085 that answers every request with "PASS". It mirrors
 * SyncServer's setup and teardown (local host address, cached thread pool, context on "/") without
 * touching any table, so the main method can check that a client reaches the machine.
 */
package com.beltevex.lyteRAD.pro.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Executors;

public class TestServer {
    
    InetSocketAddress addr = null;
    String ipAddr =null;
    HttpServer server;
    /**
     * getIPAddress reports 8085 unless the port is changed, and a change must happen before
     * start().
     */
    public int port = 8085;
    public String handle = "/";
    public boolean listening = false;

    public TestServer(){

        InetAddress iaddr = null;

        try {
            iaddr = InetAddress.getLocalHost();
        } catch (UnknownHostException ex) {
            iaddr = InetAddress.getLoopbackAddress();
        }

        ipAddr = iaddr.getHostAddress();
        addr = new InetSocketAddress(iaddr, port);
    }

    public String getIPAddress(){
        return "http://" + ipAddr + ":" + (new Integer(port)).toString() + handle;
    }

    public void start() {
        try {
            // The local host is resolved again without the loopback fallback; a failure prints the
            // "NOT started" message and leaves listening false.
            addr = new InetSocketAddress(InetAddress.getLocalHost(), port);
            server = HttpServer.create(addr, 0);
            server.createContext(handle, new MyHandler());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            listening = true;
            System.out.println("Http Server started on " + addr);
        } catch (IOException ex) {
            System.out.println("Http Server NOT started!");
        }
    }

    public void stop() {
        if(server != null){
            server.removeContext(handle);
            server.stop(0);
        }
        server = null;
        listening = false;
    }

    class MyHandler implements HttpHandler {

        @Override
        public void handle(HttpExchange t) throws IOException {
            // Any HTTP method gets status 200 with a 4-byte body, which matches the length of
            // "PASS".
            Headers responseHeaders = t.getResponseHeaders();
            responseHeaders.set("Content-Type", "text/plain");

            t.sendResponseHeaders(200, 4);
            OutputStream responseBody = t.getResponseBody();

            responseBody.write(new String("PASS").getBytes());

            responseBody.flush();
            responseBody.close();
        }
    }

    /**
     * Builds the server and starts it; the printed address shows where the test endpoint listens.
     */
    public static void main(String[] args) {
            System.out.println("HTTPServer Test");
            TestServer server = new TestServer();
            server.start();
    }
}
