// Stand-in for the HttpUtils2 library's httpjob: an HttpURLConnection request run off the main thread.
// When it ends, JobDone(job) is raised in the target module (or resumes a Wait For on the job). A link
// with no scheme is resolved against the system property server.base (default http://127.0.0.1:8080/).
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class httpjob {
    public String _jobname = "";
    public boolean _success;
    public String _errormessage = "";
    private String target;
    private volatile String response = "";

    public String _initialize(BA ba, String name, Object target) {
        this._jobname = name;
        this.target = ((Class<?>) target).getName();
        return "";
    }

    public String _download(String link) {
        send(link, null);
        return "";
    }

    public String _download2(String link, String[] parameters) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < parameters.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(URLEncoder.encode(parameters[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(parameters[i + 1], "UTF-8"));
        }
        send(link + query, null);
        return "";
    }

    public String _poststring(String link, String text) {
        send(link, text);
        return "";
    }

    public String _getstring() {
        return response;
    }

    /**
     * Does nothing here because the response stays in memory, unlike HttpUtils2's Release, which
     * deletes the temporary file that holds the job's response.
     */
    public String _release() {
        return "";
    }

    private void send(String link, String body) {
        BA.submitRunnable(() -> {
            URL url = null;
            try {
                url = new URL(new URL(System.getProperty("server.base", "http://127.0.0.1:8080/")), link);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    response = read(in);
                }
                _success = code / 100 == 2;
                _errormessage = _success ? "" : code + " " + response;
            } catch (UnknownHostException e) {
                // worded as Android words it: the app's error paths read this text
                _errormessage = "java.net.UnknownHostException: Unable to resolve host \"" + url.getHost()
                        + "\": No address associated with hostname";
            } catch (Exception e) {
                _errormessage = e.toString();
            }
            BA.raiseDelayed(target, this, "jobdone", this);
        }, this, 0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
