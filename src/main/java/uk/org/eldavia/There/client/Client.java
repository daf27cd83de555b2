package uk.org.eldavia.There.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import uk.org.eldavia.There.Doid;

/**
 * Access to the web interface of the local There client
 * on port 9999.
 */
public class Client {

    /**
     * Instances known about.
     */
    private final ThobStore thobs;

    /**
     * Get the Thob for a DOID from the store.
     */
    public final Thob thob(final Doid doid) {

        // Every Thob comes from the shared store, keyed by DOID.
        return thobs.get(doid);
    }

    /**
     * Create a client.
     *
     * @see ThobStore
     */
    public Client() {

        thobs = new ThobStore(this);
    }

    /**
     * Perform login by fetching the root page.
     *
     * @throws ClientException if there is an error
     */
    public void performLogin() throws ClientException {

        fetchPage("/");
    }

    /**
     * Fetch a page of data.
     * The URL is relative to the base.
     * Returns an input stream on the page.
     *
     * @param pageUrl page URL
     *
     * @return an input stream on the page
     */
    public InputStream fetchStream(final String pageUrl) throws ClientException {

        final InputStream in;
        try {

            // Always targets the local client on loopback port 9999. pageUrl must start with "/".
            final URL url = new URL("http", "127.0.0.1", 9999, pageUrl);
            in = url.openStream();
        }
        catch (MalformedURLException mue) {

            throw new ClientException("malformed URL " + pageUrl, mue);
        }
        catch (IOException ioe) {

            throw new ClientException("I/O exception in fetchStream", ioe);
        }

        return in;
    }

    /**
     * Fetch a page of data.
     * The URL is relative to the base.
     * Returns a string holding the contents.
     *
     * @param pageUrl page URL
     *
     * @return a string with the page contents
     */
    public String fetchPage(final String pageUrl) throws ClientException {

        try (final Reader in = new InputStreamReader(fetchStream(pageUrl), StandardCharsets.UTF_8)) {

            final StringBuffer b = new StringBuffer();

            int read;
            // Reads the page as UTF-8 text, one char at a time; the stream is closed however
            // the read ends.
            while ((read = in.read()) >= 0) {

                b.append((char)read);
            }

            return b.toString();
        }
        catch (IOException ioe) {

            throw new ClientException("fetchPage I/O error", ioe);
        }
    }

    /**
     * Fetch a page of data.
     * The page URL is formed as {@code base + id}.
     *
     * @param base base URL
     * @param id ID for page
     */
    public String fetchPage(final String base, final String id) throws ClientException {

        return fetchPage(base + id);
    }

    /**
     * Fetch a page of data.
     * The page URL is formed as {@code base + id}.
     *
     * @param base base URL
     * @param id ID for page
     */
    public String fetchPage(final String base, final Doid id) throws ClientException {

        return fetchPage(base + id);
    }

    /**
     * Fetch the iHost page.
     */
    private String fetchIHostPage() throws ClientException {

        return fetchPage("/ihost/");
    }

    /**
     * Fetch the iHost document.
     */
    public IHostDocument fetchIHostDocument() throws ClientException {

        return new IHostDocument(fetchIHostPage(), this);
    }

    /**
     * Fetch the details page for an object.
     *
     * @param doid the DOID
     */
    public String fetchDetails(final Doid doid) throws ClientException {

        return fetchPage("/ihost/details?doid=", doid);
    }

    /**
     * Fetch user name and DOID of running pilot.
     */
    public PilotInfo fetchPilotInfo() throws ClientException {

        return new PilotInfo(fetchPage("/ClientLoginGui/pilotInfo"));
    }

    /**
     * Performs an operation on a Client Script Object path.
     *
     * @param path the script path
     * @param operation the operation name
     *
     * @return an input stream on the result
     */
    public InputStream scriptOperation(final String path,
                                       final String operation) throws ClientException {

        // path and operation are placed into the query without URL encoding. Callers must pass
        // names that are already encoded, such as "%20".
        return fetchStream("/ScriptHook/"+operation+"?Path="+path);
    }

    /**
     * Get a Client Script Object property.
     *
     * @param path the script path
     *
     * @return a value document
     */
    public ValueDocument scriptValue(String path) throws ClientException {

        final InputStream in = scriptOperation(path, "Get");
        return new ValueDocument(in);
    }

    /**
     * Invoke a Client Script Object method.
     *
     * @param path the script path
     *
     * @see AnswerDocument
     */
    public void scriptInvoke(String path) throws ClientException {

        final InputStream in = scriptOperation(path, "Invoke");
        // The document is built only to validate the answer, so a failure result is raised as an
        // exception.
        new AnswerDocument(in);
    }

    /**
     * Current generation.
     * Avoids multiple fetches for different properties of one object.
     */
    private int generation = 1;

    /**
     * Bump generation.
     */
    public void bumpGeneration() {

        generation++;
    }

    /**
     * Current generation.
     */
    public int getGeneration() {

        return generation;
    }

    /**
     * Whether the given generation is the current one.
     */
    public boolean isGeneration(int g) {

        return generation == g;
    }
}
