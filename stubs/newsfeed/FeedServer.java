// Stand-in for the news feed service: a small HTTP server on loopback that serves RSS 2.0 built
// from a tab-separated data file (topic or geo:city, edition, source, title, date, link, description).
package newsfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FeedServer {

    private final List<String[]> mRows = new ArrayList<>();
    private final HttpServer mServer;

    /** Serves the data file on this port of the loopback address; 0 takes a free port. */
    public FeedServer(Path data, int port) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                mRows.add(line.split("\t"));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/rss/", this::handle);
        mServer.start();
    }

    /** The address to store as the app's feed base address. */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + "/rss";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String edition = param(exchange, "ned");
        String query = param(exchange, "q");
        String name = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>")
                .append(escape(name)).append("</title>");
        boolean known = false;
        for (String[] row : mRows) {
            boolean match;
            if (path.equals("/rss/search")) {
                match = query != null && (row[3] + " " + row[6]).toLowerCase().contains(query.toLowerCase());
            } else if (path.startsWith("/rss/headlines/section/geo/")) {
                match = row[0].equalsIgnoreCase("geo:" + name);
            } else {
                match = path.startsWith("/rss/headlines/section/topic/") && row[0].equals(name);
            }
            known |= match;
            if (match && row[1].equals(edition)) {
                rss.append("<item><title>").append(escape(row[3])).append("</title><link>").append(escape(row[5]))
                        .append("</link><pubDate>").append(row[4]).append("</pubDate><description>").append(escape(row[6]))
                        .append("</description><source>").append(escape(row[2])).append("</source></item>");
            }
        }
        byte[] body = rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8);
        // A topic that the data file does not hold is unknown; a search or a city just finds nothing.
        boolean unknown = !known && path.startsWith("/rss/headlines/section/topic/");
        exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
        exchange.sendResponseHeaders(unknown ? 404 : 200, unknown ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!unknown) {
                out.write(body);
            }
        }
    }

    private static String param(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
