/*
 * Stand-in for the payment gateway (an outside server, a billing service): a small HTTP server on
 * 127.0.0.1 that answers the trade query SK003. Every order is unpaid (A002) unless a test's own call
 * sets its status.
 */
package com.bramelio.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayGatewayServer {
    private final HttpServer server;
    private final Map<String, String> tradeStatus = new ConcurrentHashMap<>();

    public PayGatewayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** For tests only: the status the gateway reports for the order from now on. */
    public void setTradeStatus(String mhtOrderNo, String status) {
        tradeStatus.put(mhtOrderNo, status);
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String order = params.get("mhtOrderNo");
        try {
            JSONObject json = new JSONObject();
            if (!"SK003".equals(params.get("funcode"))) {
                json.put("responseCode", "PE001").put("responseMsg", "不支持的交易类型");
            } else if (isEmpty(params.get("appId")) || isEmpty(order)) {
                json.put("responseCode", "PE003").put("responseMsg", "参数缺失");
            } else {
                json.put("responseCode", "0000").put("responseMsg", "success")
                        .put("appId", params.get("appId")).put("mhtOrderNo", order)
                        .put("tradeStatus", tradeStatus.getOrDefault(order, "A002"));
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
