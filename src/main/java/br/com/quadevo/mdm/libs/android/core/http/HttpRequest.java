/*
 * Sends JSON requests over HTTPS with up to a configured number of attempts, and fetches content
 * with a single GET-style request. Both public send methods open an HttpsURLConnection and pass it
 * through setIdentificationHeaders before connecting. They read the body as text, write a log
 * record through LogHandler when MDMCore is in debug mode, and disconnect in a finally block.
 * Neither method throws; failure is reported as a null return.
 */
package br.com.quadevo.mdm.libs.android.core.http;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest
{

    /**
     * Writes postData as a UTF-8 body with the given method and returns the body of the first
     * attempt whose status is 2xx. A non-2xx status or any thrown error ends that attempt, and the
     * loop tries again with a new connection. If MDMConfig.getAttemptsToSendQueueItem gives 3 and
     * every attempt fails, the server is contacted three times and null is returned. The limit is
     * read on each loop check, so a value of zero or less sends nothing.
     */
    public static String send(String postData, String url, String method, Context context)
    {
        HttpsURLConnection urlConnection = null;
        String response = null;

        // Stays -1 until a response arrives; -1 is also what getResponseCode reports when the
        // reply is not valid HTTP, which the later check excludes.
        Integer responseCode = -1;
        Integer numberOfAttempts = 0;

        while(numberOfAttempts < MDMConfig.getAttemptsToSendQueueItem(context))
        {
            try
            {
                // The cast requires an https URL; any other scheme throws inside the try and
                // counts as a failed attempt.
                urlConnection = (HttpsURLConnection) new URL(url).openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // The method name is upper-cased, so "post" goes out as POST.
                urlConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));

// send headers of identification
                urlConnection = setIdentificationHeaders(urlConnection, context);

// Send data
                OutputStream os = urlConnection.getOutputStream();
                // Getting the output stream connects, so every header, including the
                // identification ones, must already be set by this point.
                OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                osw.write(postData);
                osw.flush();
                osw.close();
                os.close();

                // Only statuses 200 to 299 count as success: 204 passes, while 304 or 404 go to
                // the error branch.
                Boolean isRequestSuccessful = urlConnection.getResponseCode() >= HttpURLConnection.HTTP_OK && urlConnection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE;
                BufferedReader rd = null;

// get response
                if (isRequestSuccessful)
                {
                    rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                }
                else
                {
                    // getErrorStream returns null when the server sent no error body; that is
                    // read as an empty body, so the 401/403 handling below still runs.
                    InputStream errorStream = urlConnection.getErrorStream();
                    rd = new BufferedReader(new InputStreamReader(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]), "UTF-8"));
                }

                StringBuilder sb = new StringBuilder();
                String line;

                // Lines are joined without their line breaks, so a multi-line body comes back as a
                // single line.
                while ((line = rd.readLine()) != null)
                {
                    sb.append(line);
                }

                rd.close();

                response = sb.toString();

                responseCode = urlConnection.getResponseCode();

                if(MDMCore.isInDebugMode())
                {
                    String httpLog = String.format("%s %s\nCode:%s\neuid:%s\nRequest: %s\nResponse: %s",
                                                        method,
                                                        url,
                                                        responseCode,
                                                        urlConnection.getRequestProperty("euid"),
                                                        postData,
                                                        response);

                    LogHandler.logHttpRequestToFile(httpLog, context);
                }

                // check response
                if(isRequestSuccessful)
                {
                    return response;
                }
                else if(responseCode > -1)
                {
                    // A 401 or 403 restarts MDMCore, and the loop still goes on to its next
                    // attempt; any other error status just moves to the next attempt.
                    if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN)
                    {
                        MDMCore.restart(context);
                    }
                }
            }
            catch (Throwable err)
            {
                // a failed attempt is logged without response code
                if(MDMCore.isInDebugMode())
                {
                    String httpLog = String.format("%s %s\nRequest: %s\nResponse: %s",
                                                        method,
                                                        url,
                                                        postData,
                                                        response);

                    LogHandler.logHttpRequestToFile(httpLog, context);
                }
            }
            finally
            {
                // Counted in finally so thrown errors and failed statuses both use up an attempt,
                // and each connection is released before the next one opens.
                numberOfAttempts++;

                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }
        }

        // Reached only after every attempt has failed.
        return null;
    }

    /**
     * Makes one request with no retry, leaving the method at the connection default, GET, and
     * returns the body via Util.convertInputStreamToString. Returns null when opening, connecting
     * or reading throws, which includes error statuses, where getInputStream throws.
     */
    public static String send(String urlString, Context context)
    {
        HttpsURLConnection urlConnection = null;
        String response = null;

        try
        {
            urlConnection = (HttpsURLConnection) new URL(urlString).openConnection();
            urlConnection.setUseCaches(false);

// send headers of identification
            urlConnection = setIdentificationHeaders(urlConnection, context);

// receive the content
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

// read the content
            response = Util.convertInputStreamToString(in);
        }
        catch (Throwable err)
        {

        }
        finally
        {
            // Logged in finally so failed requests are recorded too, with a null response.
            if(MDMCore.isInDebugMode())
            {
                String httpLog = String.format("GET %s\nResponse: %s", urlString, response);
                LogHandler.logHttpRequestToFile(httpLog, context);
            }

            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }

        return response;
    }

    /**
     * Adds the euid and apid headers from the user MDMCore holds for the application context; with
     * no user, the request goes out without them. Any exception while reading the user is logged
     * at INFO level, and the same connection is returned so sending continues.
     */
    private static HttpsURLConnection setIdentificationHeaders(HttpsURLConnection urlConnection, Context context)
    {
        try
        {
            MDMUser user = MDMCore.getUser(context.getApplicationContext());

            if (user != null)
            {
                urlConnection.setRequestProperty("euid", user.getEuid());
                urlConnection.setRequestProperty("apid", user.getAppId());
            }
        }
        catch (Exception ex)
        {
            Throwable err = new Throwable("Could not add identification headers to http request.", ex);
            LogHandler.logException(err, "mdm-core", Log.INFO);
        }

        return urlConnection;
    }

}
