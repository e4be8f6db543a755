/*
 * Test helper: a small HTTP server on 127.0.0.1 that answers every request with the same status
 * line, headers and body, then ends the connection; and waits on the host for the tests.
 */
package com.zalrovik.radiotune;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestStreamServer implements Closeable {

    private final ServerSocket serverSocket;
    private final AtomicInteger openConnections = new AtomicInteger();

    /** How a connection ends after the body: closed at once, held open until the client or the server closes, or reset. */
    public static final int CLOSE = 0, HOLD = 1, RESET = 2;

    /** head: the status line and header lines, each ending in \r\n. */
    public TestStreamServer(final String head, final byte[] body) throws IOException {
        this(head, body, CLOSE);
    }

    public TestStreamServer(final String head, final byte[] body, final int end) throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    final Socket socket = serverSocket.accept();
                    openConnections.incrementAndGet();
                    Thread connection = new Thread(() -> {
                        try (Socket open = socket) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(open.getInputStream()));
                            String line;
                            while ((line = in.readLine()) != null && !line.isEmpty()) { }
                            OutputStream out = open.getOutputStream();
                            out.write((head + "\r\n").getBytes("ISO-8859-1"));
                            out.write(body);
                            out.flush();
                            open.setSoTimeout(10);
                            while (end == HOLD && !serverSocket.isClosed()) {
                                try {
                                    if (open.getInputStream().read() == -1) break;
                                } catch (SocketTimeoutException stillOpen) {
                                }
                            }
                            if (end == RESET) {
                                Thread.sleep(300);
                                open.setSoLinger(true, 0);
                            }
                        } catch (IOException | InterruptedException ignored) {
                        } finally {
                            openConnections.decrementAndGet();
                        }
                    });
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException ignored) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** How many connections are still open, from the server's side. */
    public int openConnections() {
        return openConnections.get();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + path;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    /** The next service that the app started of the given class, passing over the billing client's own. */
    public static Intent nextStartedService(Class<?> service) {
        Intent started;
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started.getComponent() == null || !started.getComponent().getClassName().equals(service.getName()));
        return started;
    }

    /** Fails while a cursor that the database helper opened is still open. */
    public static void assertNoCursorLeftOpen() {
        for (Throwable opened : ShadowCloseGuard.getErrors())
            for (StackTraceElement frame : opened.getStackTrace())
                assertFalse(frame.toString(), frame.getClassName().endsWith("RadioDatabaseHelper"));
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
