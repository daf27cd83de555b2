package uk.org.eldavia.There.webapps;

import java.io.IOException;
import java.net.ConnectException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.Jdk14Logger;
import org.apache.commons.logging.impl.SimpleLog;
import org.xml.sax.SAXException;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.ThereException;

/**
 * Encapsulate web based 'app' access.
 */

public class WebApps extends HttpClient {

    private final static String userAgentIE =
                                "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0; Q312461; .NET CLR 1.0.3705; .NET CLR 1.1.4322)";

    private final static String urlBase = System.getProperty("there.webapps.url", "http://webapps.prod.there.com");

    private Header userAgentHeader = new Header("User-Agent", userAgentIE);

    /**
     * The base state for each operation.
     */

    private HttpState baseState;

    public WebApps() {
        super();

        // The log category is HttpClient's class; its instance type decides how its noise is
        // silenced below.
        Log log = LogFactory.getLog(HttpClient.class);

        if (log instanceof SimpleLog) {
            SimpleLog slg = (SimpleLog) log;
            slg.setLevel(SimpleLog.LOG_LEVEL_ERROR);
        } else if (log instanceof Jdk14Logger) {
            // Under java.util.logging the HttpMethodBase logger is switched off entirely rather
            // than the HttpClient category; it is held here, as java.util.logging holds it weakly.
            Logger jlg = httpMethodBaseLogger = Logger.getLogger("org.apache.commons.httpclient.HttpMethodBase");
            jlg.setLevel(Level.OFF);
        }
        // Compatibility policy accepts cookies more loosely than strict RFC handling.
        getState().setCookiePolicy(CookiePolicy.COMPATIBILITY);
    }

    /**
     * Execute an HttpMethod.
     * Ensure that the passed method always uses the correct initial state with the
     * cookies.
     * @param method The method to be executed
     * @throws HttpException
     * @throws IOException
     */

    public int executeMethod(HttpMethod method) throws HttpException, IOException {
        // A fresh HttpState seeded with the login cookies keeps each request from seeing cookies
        // set by an earlier fetch; before performLogin runs, baseState is null and the current
        // state is reused.
        if(baseState != null) {
            setState(new HttpState());
            getState().addCookies(baseState.getCookies());
        }

        try {
           Thread.sleep(0);
        } catch(InterruptedException ie) {}

        // Every request carries the fixed browser User-Agent, replacing any value the caller set.
        method.setRequestHeader(userAgentHeader);
        // Up to 10 attempts may fail on recoverable or connect errors with a 10 second pause after
        // each, about 100 seconds in all; the final call after the loop lets any error propagate.
        int max = 10;
        for(int i = 0; i < max; ++i) {
            try {
                return super.executeMethod(method);
            } catch(HttpRecoverableException hre) {
                System.out.println("waiting for retry...");
                try {
                    // Interruption during the pause is swallowed, so the retry continues and the
                    // interrupt flag is lost.
                    Thread.sleep(10000);
                } catch(InterruptedException reE) {
                }
            } catch(ConnectException ce) {
                System.out.println("Connect exception, waiting for retry...");
                try {
                    Thread.sleep(10000);
                } catch(InterruptedException reE) {
                }
            }
        }
        return super.executeMethod(method);
    }

    /**
     * Clean up cookies after successful Tu Wee!! login.
     */

    public void cleanCookies() {
        Cookie[] cookies = getState().getCookies();
        for (int i = 0; i < cookies.length; i++) {
            Cookie c = cookies[i];
            // Prefixing a dot widens each cookie to the whole domain and its subdomains; a cookie
            // with an empty domain would throw here.
            if (c.getDomain().charAt(0) != '.') {
                c.setDomain("." + c.getDomain());
            }
        }
    }

    public void showCookies() {
        Cookie[] cookies = getState().getCookies();
        System.out.println("Cookies: " + cookies.length);
        for (int i = 0; i < cookies.length; i++) {
            System.out.println("   Cookie: " + cookies[i] + " @ " + cookies[i].getDomain());
        }
    }

    /**
     * Perform login to the Tu Wee!! forum.
     * @param name The user's loginName.
     * @param password The user's password.
     * @throws HttpException
     * @throws IOException
     */

    public void performLogin(String name, String password) throws HttpException, IOException {
        String login = System.getProperty("there.forums.login", "https://forums.prod.there.com/forums/login.pl");
        String redirectLogin = "http://forums.prod.there.com/forums/ubbthreads.pl";
        PostMethod postMethod = new PostMethod(login);
        postMethod.addParameter("Username", name);
        postMethod.addParameter("Password", password);
        postMethod.addParameter("fromform", "1");
        postMethod.addParameter("redirect", redirectLogin);
        // Redirects are not followed so the login response itself is read and its cookies kept.
        postMethod.setFollowRedirects(false);
        try {
            executeMethod(postMethod);
            // The body is read so the connection can be released after the response is fully consumed.
            postMethod.getResponseBody();
        } finally {
            postMethod.releaseConnection();
        }
        cleanCookies();
        // The cleaned state becomes the template copied into every later executeMethod call.
        baseState = getState();
    }

    /**
     * Perform a general fetch.
     * @param url The URL to fetch.
     * @return The text body of the response.
     * @throws HttpException
     * @throws IOException
     */

    public String fetchXmlPage(String url) throws HttpException, IOException {
        // Callers pass a path with its query string; it is appended to urlBase unencoded.
        String fetchUrl = urlBase + url;
        GetMethod method = new GetMethod(fetchUrl);
        method.setFollowRedirects(true);
        byte[] responseBody;
        try {
            executeMethod(method);
            responseBody = method.getResponseBody();
        } finally {
            method.releaseConnection();
        }
        // Bytes are decoded with the platform default charset, not the response's declared one.
        return new String(responseBody);
    }

    /**
     * Fetch the XML for an object.
     * @param add The web address preceeding the object identifier.
     * @param id The object identifier.
     * @return The XML.
     * @throws HttpException
     * @throws IOException
     */

    public String fetchXmlPage(String add, String id) throws HttpException, IOException {
        return fetchXmlPage(add + id);
    }

    /**
     * Fetch the XML for an object.
     * @param add The web address preceeding the object identifier.
     * @param id The object identifier.
     * @return The XML.
     * @throws HttpException
     * @throws IOException
     */

    public String fetchXmlPage(String add, Doid id) throws HttpException, IOException {
        return fetchXmlPage(add + id);
    }

    /**
     * Fetch the XML for a Tu Wee!! club.
     * @param id The DOID of the club.
     * @return The XML.
     */

    public String fetchClub(Doid id) throws HttpException, IOException {
        return fetchXmlPage("/clubs/clubs?op=home&id=",id );
    }

    /**
     * Fetch the XML for a Tu Wee!! avatar.
     * @param name The name of the avatar.
     * @return The XML.
     */

    public String fetchAvatar(String name) throws HttpException, IOException {
        return fetchXmlPage("/profiles/profiles?op=view&AvatarName=",name );
    }

    public String fetchAvatar(Doid doid) throws HttpException, IOException {
        return fetchXmlPage("/profiles/profiles?op=view&Mode=OutThere&AvatarDoid=", doid);
    }

    public AvatarDocument fetchAvatarDocument(Doid doid)
                            throws HttpException, IOException,
                            SAXException, ParserConfigurationException, ThereException {
        return(new AvatarDocument(fetchAvatar(doid)));
    }

    /**
     * Fetch a list of avatars that start with the given prefix.
     * @param prefix The avatar name prefix.
     * @return The XML response.
     * @throws HttpException
     * @throws IOException
     */

    public String fetchAvatars(String prefix) throws HttpException, IOException {
        StringBuffer sb = new StringBuffer("/listings/listings?Type=12&Filter=12&PageSize=9999&");
        sb.append("Stylesheet=%2Fprofiles%2Fpeople-search-results.xsl&");
        sb.append("o_AvatarName_1=LIKE&t_AvatarName_1=S&x=14&y=7&v_AvatarName_1=");
        // The prefix is appended as is, so characters special in a query string must already be
        // encoded by the caller.
        sb.append(prefix);
        return fetchXmlPage(sb.toString());
    }

    /**
     * Fetch the XML for a Tu Wee!! document.
     * @param id The DOID of the document.
     * @return The XML.
     */

    public String fetchDocument(Doid id)
                throws HttpException, IOException {
        return fetchXmlPage("/theredoc/theredoc?op=view&doid=",id );
    }

    static Logger httpMethodBaseLogger;
}
