package activeteam.license;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A simple client for sending data to a server as HTTP query parameters
 *
 */
final class RegistrationClient
{

    /** Store key/value pairs of data. * */
    private HashMap params = new HashMap();

    /** Store the base url for this request. * */
    private String baseUrl = "localhost";

    /** Store the port for this request. * */
    private int port = 80;

    /** Construct an instance with the given base url. * */
    public RegistrationClient(String baseUrl)
    {
        this.baseUrl = baseUrl;
        this.port = 80;
    }

    /**
     * Execute this request.
     *
     * @return The string given by the server in response to this request.
     * @throws java.io.IOException
     */
    public final String execute() throws IOException
    {
        String response = "";
        // open up the connection
        URL url = new URL(buildUrl());
        URLConnection conn = url.openConnection();
        // tell the url connection that we will be sending some data
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // get the result for this request
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String line;
        while ((line = rd.readLine()) != null)
        {
            // Lines are joined without separators, so a multi-line response comes back as one
            // string with its line breaks dropped.
            response += line;
        }
        return response;
    }

    /** Add a parameter to this request. * */
    public final void addParam(String key, String value)
    {
        params.put(key, value);
    }

    /** Combine the data of this request into a url. * */
    private String buildUrl() throws IOException
    {
        String pt = baseUrl + (port == 80 ? "" : port) + "?";
        // With no parameters the url ends in a bare "?".
        if (params.isEmpty())
            return pt; // no params
        // HashMap order is unspecified, so parameters may appear in any order.
        Set keys = params.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();)
        {
            String key = (String) iterator.next();
            String val = (String) params.get(key);
            // encode values so that user data cannot break or inject query parameters
            if (val != null)
                val = URLEncoder.encode(val, "UTF-8");
            // Keys go in unencoded, so they must already be url-safe; a null value is written as
            // "null".
            pt += key + "=" + val + "&";
        }
        // Drops the trailing "&"; e.g. "a=1&b=2&" becomes "a=1&b=2".
        return pt.substring(0, pt.lastIndexOf("&")); // cut the end off
    }
}
