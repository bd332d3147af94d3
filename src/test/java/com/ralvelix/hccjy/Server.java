/*
 * Starts one CompanyServer per JVM on a temporary copy of selected files under stubs/server,
 * listening on the port from the hccjy.server system property. It also copies everything written
 * to System.out so tests can read verification codes from it. get creates the server on its first
 * call and returns the same instance after that, and smsCode scans the copied output.
 */
package com.ralvelix.hccjy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CompanyServer;

/** The company server stand-in, started once in this JVM on the port the build gives the app. */
final class Server {
    private static CompanyServer server;
    /**
     * Holds every byte printed after the first get. It is locked on itself because writes and
     * smsCode reads can run on different threads.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    private Server() {
    }

    static synchronized CompanyServer get() throws IOException {
        if (server == null) {
            // Sources are resolved against the working directory, and Files.copy throws if one is
            // missing.
            Path data = Files.createTempDirectory("company-server");
            Files.createDirectories(data.resolve("hccsapps"));
            for (String file : new String[]{"accounts.tsv", "experts.tsv", "hccsapps/versions.txt", "hccsapps/HCCJY_1.1.apk"}) {
                Files.copy(Paths.get("stubs/server", file), data.resolve(file));
            }
            final PrintStream out = System.out;
            // A tee: each byte still goes to the original stream, with autoflush on.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (console) {
                        console.write(b);
                    }
                }
            }, true));
            // URI.create throws if the property is unset.
            server = CompanyServer.start(URI.create(System.getProperty("hccjy.server")).getPort(), data);
        }
        return server;
    }

    /** The last verification code the server printed for the phone, as an SMS would bring it. */
    static String smsCode(String phone) {
        String printed;
        synchronized (console) {
            printed = new String(console.toByteArray(), StandardCharsets.UTF_8);
        }
        // Keeps the last match, so a resent code wins, and returns null if none was printed. For
        // example, " 13800000001: verification code 4821" yields "4821".
        Matcher m = Pattern.compile(" " + phone + ": verification code (\\d+)").matcher(printed);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }
}
