// Stand-in for the provider's panel, which can't be had here: serves /xmltv.php on 127.0.0.1 and
// answers 200 with an empty XMLTV document for an account it was started with, 401 for any other.
// Run: java stubs/panel/PanelStub.java <port> <user:pass>...
package panel;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class PanelStub {

    public static HttpServer start(int port, String... accounts) throws IOException {
        List<String> known = Arrays.asList(accounts);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/xmltv.php", exchange -> {
            String username = null, password = null;
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                String value = pair.substring(pair.indexOf('=') + 1);
                if (pair.startsWith("username=")) username = value;
                if (pair.startsWith("password=")) password = value;
            }
            byte[] body = "<?xml version=\"1.0\"?><tv/>".getBytes(StandardCharsets.UTF_8);
            boolean valid = known.contains(username + ":" + password);
            exchange.sendResponseHeaders(valid ? 200 : 401, valid ? body.length : -1);
            if (valid) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }
}
