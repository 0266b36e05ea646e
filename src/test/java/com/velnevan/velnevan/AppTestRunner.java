/*
 * Configures Robolectric for every test class that names it, and starts a Node API server for the
 * whole JVM. Each runner constructor calls startServer, whose synchronized null check lets only
 * the first call start the process. Later runners reuse that server through the system properties
 * it sets, which tell the app where to send API, file and upload requests.
 */
package com.velnevan.velnevan;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Runs the tests under Robolectric with loopj's org.apache.http taken from the class path, and starts the API
 * stand-in (stubs/api) once per JVM, pointing the app's settings at it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static Process server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }

    private static synchronized void startServer() throws InitializationError {
        if (server != null) return;
        try {
            int port;
            // Binding port 0 makes the OS pick a free port; the socket is closed at once so the
            // Node server can bind that port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            server = new ProcessBuilder("node", new File("stubs/api/server.js").getAbsolutePath(), "" + port)
                    .redirectErrorStream(true).start();
            final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("listening")) ;
            if (line == null) throw new InitializationError("the API stand-in did not start");
            // Keeps reading the merged output after startup so the child never stalls on a full
            // pipe; as a daemon thread it does not keep the JVM alive.
            Thread drain = new Thread(() -> {
                try {
                    while (out.readLine() != null) ;
                } catch (Exception ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String host = "http://127.0.0.1:" + port + "/";
            System.setProperty("velnevan.api", host);
            System.setProperty("velnevan.qiniu", host + "files/");
            System.setProperty("velnevan.upload", host);
        } catch (java.io.IOException e) {
            throw new InitializationError(e);
        }
    }
}
