/*
 * Checks two Retrofit 1 interfaces, AbebeerApi.getBeer and api.getData, against a local HttpServer
 * on a free port that answers fixed JSON at two paths. Each callback stores its parsed result in
 * its own slot of a shared array. The test runs the main looper until both slots are filled, then
 * checks the sizes: three contacts and two list entries.
 */
package com.welrerio.newsnest;

import com.sun.net.httpserver.HttpServer;
import com.welrerio.newsnest.model.Flower;
import com.welrerio.newsnest.network.AbebeerApi;
import com.welrerio.newsnest.network.api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Retrofit1EndpointsTest {

    private HttpServer server;
    private RestAdapter adapter;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the
        // endpoint.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "contacts" array holds three empty objects, so getBeer's BeerResponse should hold
        // three contacts; getData's answer is a bare array of two.
        answer("/10&order_by=desc", "{\"contacts\":[{},{},{}]}");
        answer("/.mx/json_data.json/contacts", "[{},{}]");
        server.start();
        adapter = new RestAdapter.Builder().setEndpoint("http://localhost:" + server.getAddress().getPort()).build();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getBeerAndGetDataParseTheirAnswers() {
        Object[] results = new Object[2];
        adapter.create(AbebeerApi.class).getBeer(new Result<BeerResponse>(results, 0));
        adapter.create(api.class).getData(new Result<List<Flower>>(results, 1));
        Screens.waitFor(() -> results[0] != null && results[1] != null);

        assertEquals(3, ((BeerResponse) results[0]).getContacts().size());
        assertEquals(2, ((List<?>) results[1]).size());
    }

    private void answer(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // An HttpServer context matches every path that starts with its own, so only an exact
            // match gets 200; any longer path gets 404 with the same body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals(path) ? 200 : 404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static class Result<T> implements Callback<T> {
        private final Object[] results;
        private final int index;

        Result(Object[] results, int index) {
            this.results = results;
            this.index = index;
        }

        @Override
        public void success(T t, Response response) {
            results[index] = t;
        }

        @Override
        public void failure(RetrofitError error) {
            // Rethrowing raises a failed request as an error, instead of just leaving its slot
            // empty.
            throw error;
        }
    }
}
