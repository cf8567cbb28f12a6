/*
 * Tests DownloadFile.download against a real HTTP server on the loopback interface, checking that
 * a non-ASCII character survives UTF-8 encoding and decoding.
 */
package com.gi.androidutilities.net.download;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest
{

    /**
     * Serves body at /file.json on 127.0.0.1, on the given port (0: any free one).
     */
    public static HttpServer serve(int port, final String body) throws IOException
    {
        // A backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The context "/" answers every path, not only /file.json, with the same body and status
        // 200.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                byte[] bytes = body.getBytes("UTF-8");
                // The length is that of the UTF-8 bytes, not of the string: "más" is three
                // characters but four bytes.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    @Test
    public void returnsTheFilesJsonObject() throws Exception
    {
        HttpServer server = serve(0, "{\"url_more_apps\": \"http://books.example/más\"}");
        try
        {
            JSONObject json = (JSONObject) DownloadFile.download("http://127.0.0.1:" + server.getAddress().getPort() + "/file.json", "UTF-8", false);
            assertEquals("http://books.example/más", json.getString("url_more_apps"));
        } finally
        {
            // Stops with no delay even when the download or the assertion fails, so the port is
            // freed.
            server.stop(0);
        }
    }

}
