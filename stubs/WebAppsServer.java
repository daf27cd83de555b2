/*
 * Stand-in for the game's web apps (profiles, clubs, name listings, forum login), which can't be
 * had here: serves, on 127.0.0.1:<port>, the avatars and clubs of a data file. Point WebApps at it
 * with -Dthere.webapps.url=http://127.0.0.1:<port> -Dthere.forums.login=http://127.0.0.1:<port>/forums/login.pl
 * Start: java stubs/WebAppsServer.java <port> <data file>   (sample: stubs/webapps.txt)
 *
 * Data file, fields split by '|', '#' for comments:
 *   avatar|<name>|<doid>|<private 0/1>|<voice 0/1>|<explorer 0/1>|<music 0/1>|<membership type file>|<country>|<club ids, comma separated>
 *   memtype|<membership type file>|<pretty name>|<pretty description>
 *   club|<id>|<name>|<private 0/1>|<deleted 0/1>|<member names, comma separated>
 *
 * The documents' plain XML form, as webapps/AvatarDocument, AvsearchDocument and ClubDocument read it:
 *   /profiles/profiles?op=view&AvatarName=<name>  (or &Mode=OutThere&AvatarDoid=<doid>)
 *     <Avatar><AvatarName/><Private/><Voice/><Explorer/><Music/><MemberType/><MembershipPrettyName/>
 *     <MembershipPrettyDescription/><Country/><Clubs><Club>id</Club>...</Clubs></Avatar>
 *   /clubs/clubs?op=home&id=<id>
 *     <Club><Name/><Private/><Deleted/><NumMembers/><Members><Member>name</Member>...</Members></Club>
 *   /listings/listings?...&v_AvatarName_1=<prefix>
 *     <Avatars><Avatar>name</Avatar>...</Avatars>
 * Flags are "1" or "0". The login POST to /forums/login.pl is answered with a session cookie.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WebAppsServer {

    public static HttpServer start(int port, String dataFile) throws IOException {
        List<String[]> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(dataFile))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                lines.add(line.split("\\|", -1));
            }
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex);
            StringBuilder b = new StringBuilder();
            if (path.equals("/forums/login.pl")) {
                ex.getRequestBody().readAllBytes();
                ex.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
                b.append("<html><body>Logged in.</body></html>\n");
            } else if (path.equals("/profiles/profiles")) {
                for (String[] a : find(lines, "avatar", query.containsKey("AvatarDoid") ? 2 : 1,
                        query.getOrDefault("AvatarDoid", query.get("AvatarName")))) {
                    String[] m = find(lines, "memtype", 1, a[7]).stream().findFirst().orElse(new String[4]);
                    b.append("<Avatar>\n").append(element("AvatarName", a[1])).append(element("Private", a[3]))
                        .append(element("Voice", a[4])).append(element("Explorer", a[5])).append(element("Music", a[6]))
                        .append(element("MemberType", a[7])).append(element("MembershipPrettyName", m[2]))
                        .append(element("MembershipPrettyDescription", m[3])).append(element("Country", a[8]))
                        .append(list("Clubs", "Club", a[9])).append("</Avatar>\n");
                }
            } else if (path.equals("/clubs/clubs")) {
                for (String[] c : find(lines, "club", 1, query.get("id"))) {
                    b.append("<Club>\n").append(element("Name", c[2])).append(element("Private", c[3]))
                        .append(element("Deleted", c[4]))
                        .append(element("NumMembers", Integer.toString(c[5].isEmpty() ? 0 : c[5].split(",").length)))
                        .append(list("Members", "Member", c[5])).append("</Club>\n");
                }
            } else if (path.equals("/listings/listings")) {
                String prefix = query.getOrDefault("v_AvatarName_1", "").toLowerCase();
                b.append("<Avatars>\n");
                for (String[] a : lines) {
                    if (a[0].equals("avatar") && a[1].toLowerCase().startsWith(prefix)) {
                        b.append(element("Avatar", a[1]));
                    }
                }
                b.append("</Avatars>\n");
            }
            reply(ex, b.length() == 0 ? 404 : 200, b.length() == 0 ? "not found\n" : b.toString());
        });
        server.start();
        return server;
    }

    private static List<String[]> find(List<String[]> lines, String kind, int field, String value) {
        return lines.stream().filter(l -> l[0].equals(kind) && l[field].equals(value)).toList();
    }

    private static String element(String name, String text) {
        String escaped = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">\n";
    }

    private static String list(String name, String each, String items) {
        StringBuilder b = new StringBuilder("<" + name + ">\n");
        for (String item : items.split(",")) {
            if (!item.isEmpty()) {
                b.append(element(each, item));
            }
        }
        return b.append("</" + name + ">\n").toString();
    }

    private static Map<String, String> query(HttpExchange ex) {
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

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Web apps stand-in on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }
}
