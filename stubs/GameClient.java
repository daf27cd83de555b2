/*
 * Stand-in for the game's desktop client, which can't be had here: a plain web interface on
 * 127.0.0.1:9999 serving a world read from a file, as client/Client.java reads it.
 * Start: java stubs/GameClient.java <world file>   (sample: stubs/world.txt)
 *
 * World file, one line each, '#' for comments:
 *   pilot <doid> <name>
 *   <doid> <clide> <productId> <ownerDoid> <posMode> <ssot> <x,y,z> <dropPaidThrough> [edprop=value ...]
 * dropPaidThrough is in ticks (30 a second since 1970), 0 for none, or +<hours>h from the start.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameClient {

    /** One object of the world: its fields by name, and its edprops. */
    private record Thing(Map<String, String> fields, Map<String, String> edprops) {}

    public static HttpServer start(String worldFile) throws IOException {
        String[] pilot = null;
        Map<String, Thing> things = new LinkedHashMap<>();
        String[] names = {"doid", "clide", "productId", "ownerDoid", "posMode", "ssot", "position", "dropPaidThrough"};
        for (String line : Files.readAllLines(Path.of(worldFile))) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            if (w[0].equals("pilot")) {
                pilot = w;
                continue;
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, String> edprops = new HashMap<>();
            for (int i = 0; i < w.length; i++) {
                if (i < names.length) {
                    fields.put(names[i], w[i]);
                } else {
                    edprops.put(w[i].substring(0, w[i].indexOf('=')), w[i].substring(w[i].indexOf('=') + 1));
                }
            }
            String paid = fields.get("dropPaidThrough");
            if (paid.startsWith("+")) {
                long millis = System.currentTimeMillis() + (long) (Double.parseDouble(paid.substring(1, paid.length() - 1)) * 3600000);
                fields.put("dropPaidThrough", Long.toString(millis * 30 / 1000));
            }
            things.put(w[0], new Thing(fields, edprops));
        }
        String[] me = pilot;

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9999), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex);
            if (path.equals("/ClientLoginGui/pilotInfo")) {
                reply(ex, 200, "<Answer>\n<PilotDoid>" + me[1] + "</PilotDoid>\n<PilotName>" + me[2] + "</PilotName>\n</Answer>\n");
            } else if (path.equals("/ihost/")) {
                StringBuilder b = new StringBuilder("<html><body><table>\n");
                for (Thing t : things.values()) {
                    Map<String, String> f = t.fields();
                    b.append("<tr><td><a href=\"details?doid=").append(f.get("doid")).append("\">").append(f.get("doid"))
                        .append("</a><td>").append(f.get("clide")).append("<td>").append(f.get("ownerDoid"))
                        .append("<td><!-- state2 -->active<td>(").append(f.get("position")).append(")\n");
                }
                reply(ex, 200, b.append("</table></body></html>\n").toString());
            } else if (path.equals("/ihost/details") && things.containsKey(query.get("doid"))) {
                Map<String, String> f = things.get(query.get("doid")).fields();
                reply(ex, 200, "<html><body><pre>\nownerDoid=" + f.get("ownerDoid") + "\nproductId=" + f.get("productId")
                    + "\nclide=\"" + f.get("clide") + "\"\ndropPaidThrough=" + f.get("dropPaidThrough")
                    + "\nposMode=" + f.get("posMode") + "\n</pre><table>\n"
                    + "<tr><td>Sector source of truth (SSOT)</td><td>" + f.get("ssot") + "</td></tr>\n"
                    + "<tr><td>Position</td><td>(" + f.get("position") + ")</td></tr>\n</table></body></html>\n");
            } else if (path.startsWith("/ScriptHook/")) {
                // Path=/thobs/<doid>/edprops/<prop>/value or /thobs/<doid>/presence0/interactions/<name>
                String[] p = query.getOrDefault("Path", "").split("/");
                Thing t = p.length > 5 ? things.get(p[2]) : null;
                String value = t == null ? null : t.edprops().get(p[4]);
                if (path.equals("/ScriptHook/Invoke") && t != null) {
                    System.out.println("Invoked " + p[5] + " on " + p[2]);
                    reply(ex, 200, "<Answer><Result>1</Result></Answer>\n");
                } else if (path.equals("/ScriptHook/Get") && value != null) {
                    reply(ex, 200, "<Answer><Result>1</Result><Node><Version>1</Version><Type>string</Type><Value>"
                        + value + "</Value></Node></Answer>\n");
                } else {
                    reply(ex, 200, "<Answer><Result>0</Result><ErrorCode>404</ErrorCode><ErrorDetails>no such object or property"
                        + "</ErrorDetails></Answer>\n");
                }
            } else if (path.equals("/")) {
                reply(ex, 200, "<html><body>Client login page</body></html>\n");
            } else {
                reply(ex, 404, "not found\n");
            }
        });
        server.start();
        return server;
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> result = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args[0]);
        System.out.println("Game client stand-in on http://127.0.0.1:9999/ serving " + args[0]);
    }
}
