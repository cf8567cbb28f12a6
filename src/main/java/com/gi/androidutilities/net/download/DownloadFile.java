/*
 * Downloads a JSON file and returns the value it holds: a JSONObject, a JSONArray, a String, a
 * number or a Boolean.
 */
package com.gi.androidutilities.net.download;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile
{

    /**
     * Returns the first value JSONTokener.nextValue reads from the body, decoded with the given
     * charset, so the caller must cast it; any status other than 200 becomes an IOException naming
     * the status and the url.
     */
    public static Object download(String url, String encoding, boolean useCaches) throws IOException, JSONException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(useCaches);
        try
        {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1, so the whole body is held
            // in memory before it is decoded.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer))
            {
                body.write(buffer, 0, read);
            }
            in.close();
            return new JSONTokener(body.toString(encoding)).nextValue();
        } finally
        {
            // Runs on every exit, including the status exception and parse errors, so the
            // connection is released either way.
            connection.disconnect();
        }
    }

}
