/*
 * Stand-in for the SDK's config server: the JDK's HTTP server on the loopback port and path of
 * the config URL. It answers each request with the JSON object of properties that it was started
 * with, and writes what it got to the log, tag "ConfigServer": the decoded "params" of a form
 * POST, or the query of a GET. Other paths answer 404.
 */
package configserver;

import android.util.Base64;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ConfigServer {
    private final HttpServer server;

    public ConfigServer(String configUrl, Map<String, String> properties) throws IOException {
        URI uri = URI.create(configUrl);
        final byte[] answer = new JSONObject(properties).toString().getBytes(StandardCharsets.UTF_8);
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        this.server.createContext(uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String got = exchange.getRequestURI().getRawQuery();
                for (String pair : body.split("&")) {
                    if (pair.startsWith("params=")) {
                        String params = URLDecoder.decode(pair.substring("params=".length()), "UTF-8");
                        got = new String(Base64.decode(params, Base64.DEFAULT), StandardCharsets.UTF_8);
                    }
                }
                Log.i("ConfigServer", exchange.getRequestMethod() + " " + got);
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        this.server.start();
    }

    public void stop() {
        this.server.stop(0);
    }
}
