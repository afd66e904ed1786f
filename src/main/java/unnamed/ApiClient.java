/*
 * Posts a JSON string to AppConfig.apiUrl and returns the response body as a UTF-8 string. The
 * shown tasks and tests send their requests through this one static method and catch its
 * IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one JSON request to the app's backend.
 */
public class ApiClient {

    public static String post(String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.apiUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting may take up to 10 s and each read up to 30 s before an exception is
            // thrown.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
            // HttpURLConnection throws here on an error status such as 500, so callers get an
            // exception instead of an error body.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
