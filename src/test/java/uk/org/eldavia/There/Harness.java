package uk.org.eldavia.There;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import com.sun.net.httpserver.HttpServer;

import stubs.WebAppsServer;

/**
 * What the tests share: the stand-ins' sample files, the web apps stand-in, a freshly loaded
 * schema, SQL on the test database and the output of a program.
 */
public final class Harness {

    /**
     * This lets tests pass lambdas that throw checked exceptions.
     */
    public interface Program {
        void run() throws Exception;
    }

    public static Path stub(String name) {
        // The stubs directory resolves against the basedir property, or against the parent of the
        // working directory when that property is unset.
        return Path.of(System.getProperty("basedir", ".."), "stubs", name);
    }

    /** Starts the web apps stand-in on its sample and points WebApps at it. */
    public static HttpServer startWebApps() throws Exception {
        // Port 0 lets the system choose a free port, so the URL is built from the port actually
        // bound.
        HttpServer server = WebAppsServer.start(0, stub("webapps.txt").toString());
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        // System properties are global to the JVM, so every later WebApps in the run talks to this
        // server until the properties change.
        System.setProperty("there.webapps.url", url);
        System.setProperty("there.forums.login", url + "/forums/login.pl");
        return server;
    }

    /** Runs a program and gives what it printed. */
    public static String output(Program program) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Restoring in finally keeps stdout from staying captured when the program throws. The
        // capture is echoed only when the program returns.
        System.setOut(new PrintStream(buffer, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        System.out.print(buffer);
        return buffer.toString();
    }

    public static Connection connect() throws Exception {
        return DriverManager.getConnection(System.getProperty("there.db.url", "jdbc:mysql://127.0.0.1:3306/there"),
            System.getProperty("there.db.user", "there"), System.getProperty("there.db.password", "there"));
    }

    /** Drops the tables and loads the schema that ships with the program. */
    public static void freshSchema() throws Exception {
        String schema = new String(Harness.class.getResourceAsStream("/schema.sql").readAllBytes());
        // The tables are dropped first, so each call starts from the schema with no rows left by
        // earlier tests.
        sql("DROP TABLE IF EXISTS avatars, clubs, avsearches, memtypes");
        // "--" comments are stripped to end of line before splitting on ';'. The schema must hold
        // neither sequence inside a string literal.
        for (String statement : schema.replaceAll("--.*", "").split(";")) {
            if (!statement.isBlank()) {
                sql(statement);
            }
        }
    }

    public static void sql(String statement) throws Exception {
        // Each statement gets its own connection, so nothing carries over between calls.
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.execute(statement);
        }
    }

    /** The rows of a query, one line each, columns split by '|'. */
    public static String rows(String query) throws Exception {
        StringBuilder b = new StringBuilder();
        try (Connection c = connect(); ResultSet rs = c.createStatement().executeQuery(query)) {
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                for (int i = 1; i <= columns; i++) {
                    // A NULL column prints as "null", because getString gives null and
                    // StringBuilder appends it as that word.
                    b.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                b.append('\n');
            }
        }
        return b.toString();
    }
}
