/*
 * Fetches a URL with a blocking HTTP GET and returns the response body as a single string, with
 * each line followed by a newline.
 */
package com.hm.mtube;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JSONDownloader {

    public static String download(String url)
    {
        InputStream is = null;
        String result = "";

         try
         {
             HttpClient client = new DefaultHttpClient();
             HttpGet get = new HttpGet(url);
             // Blocks until the server answers, so callers need a background thread.
             HttpResponse response = client.execute(get);
             HttpEntity entity = response.getEntity();
             is = entity.getContent();

         }catch (Exception e)
         {
             // A failure is only logged; is stays null, so the read below throws and is logged
             // too, and the caller gets the empty starting result.
             Log.e("json_downloader", "Error in http connection " + e.toString());
         }

        //convert response to string
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null)
            {
                // readLine strips each line ending and "\n" is added back, so input with CRLF
                // endings comes out with LF endings.
                builder.append(line + "\n");
            }

            result = builder.toString();

        }catch (Exception e)
        {
            Log.e("json_downloader", "Error converting result " + e.toString());
        }finally
        {
            // Closing the content also releases the connection, on the error path too.
            try { if (is != null) is.close(); } catch (Exception e) {}
        }
        return result;
    }
}
