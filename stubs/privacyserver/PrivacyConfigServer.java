package privacyserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the maker's privacy-config server. It answers every GET on this machine's loopback
 * address with the privacy-config JSON file it is given, read anew each time, and prints each
 * request. Run: java stubs/privacyserver/PrivacyConfigServer.java FILE [PORT]
 */
public class PrivacyConfigServer {

    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            System.out.println("privacy-config server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " Host: " + exchange.getRequestHeaders().getFirst("Host"));
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18089;
        start(port, Paths.get(args[0]));
        System.out.println("privacy-config server: serving " + args[0] + " on port " + port);
    }
}
