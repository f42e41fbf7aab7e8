// Part of the server replacement (see GatalkServer): the word relay's dictionary, wordrelay.php.
// say=<word>&mode=read answers "1" for a word it holds and "0" for any other. It holds the words of
// the app's own list (its bot says them) and the others in words.txt.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WordApi {
    public final Set<String> words = new HashSet<>();

    public WordApi(GatalkServer s) throws IOException {
        for (File f : new File[]{new File("src/main/res/raw/words"), new File(GatalkServer.DIR, "words.txt")}) {
            words.addAll(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
        }
        s.http.createContext("/wordrelay.php", this::wordrelay);
    }

    private void wordrelay(HttpExchange ex) throws IOException {
        Map<String, String> q = GatalkServer.form(ex.getRequestURI().getRawQuery());
        String known = "read".equals(q.get("mode")) ? (words.contains(q.get("say")) ? "1" : "0") : "error";
        GatalkServer.send(ex, 200, "text/plain; charset=utf-8", known.getBytes(StandardCharsets.UTF_8));
    }
}
