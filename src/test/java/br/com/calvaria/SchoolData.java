/*
 * Writes an edited copy of data.json to a temp file and restarts SchoolServer on the same port,
 * with the system property school.data pointing at that copy.
 */
package br.com.calvaria;

import br.com.calvaria.server.SchoolServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Restarts the school stand-in on its port, serving data.json with one text replaced. */
final class SchoolData {

    static SchoolServer serve(SchoolServer running, String from, String to) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("data", ".json");
        // String.replace swaps every occurrence of from; if from is absent, the copy is identical
        // to data.json.
        Files.write(file, json.replace(from, to).getBytes(StandardCharsets.UTF_8));
        int port = running.getPort();
        running.stop();
        System.setProperty("school.data", file.toString());
        try {
            return SchoolServer.start(port);
        } finally {
            // The finally block clears the property even if start throws, so it does not carry
            // over into later starts.
            System.clearProperty("school.data");
        }
    }
}
