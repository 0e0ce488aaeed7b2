package com.android.library.http;

import com.android.library.util.RJEnDeCoder;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A local server for the replies the backend stand-in never gives. /next answers with the next of
 * `answers`: an HTTP status without a body, or a JSON body encoded as HttpUtil reads it. /slow and
 * /hold answer an encoded rst 200 with the request's path once the test counts down `release` or
 * `hold`.
 */
public class TinyServer {
    public final Queue<String> answers = new ConcurrentLinkedQueue<>();
    public final CountDownLatch release = new CountDownLatch(1), hold = new CountDownLatch(1);
    public final AtomicInteger waiting = new AtomicInteger();
    public final String base;
    private final HttpServer server;

    public TinyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), answer;
            if (path.equals("/next")) {
                answer = answers.poll();
            } else {
                waiting.incrementAndGet();
                try {
                    (path.equals("/slow") ? release : hold).await();
                } catch (InterruptedException ignored) {
                }
                answer = "{\"rst\":200,\"path\":\"" + ex.getRequestURI() + "\"}";
            }
            byte[] body = answer.startsWith("{") ? RJEnDeCoder.RJEncoder(answer).getBytes(StandardCharsets.UTF_8) : new byte[0];
            ex.sendResponseHeaders(body.length > 0 ? 200 : Integer.parseInt(answer), body.length > 0 ? body.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            } catch (IOException ignored) {   // the call was cancelled
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        release.countDown();
        hold.countDown();
        server.stop(0);
    }
}
