package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the licence registry service the add-on screen calls
 * (reg.registry.example/RegisterService.ashx/json/syncreply/UserRegister, see
 * preference.widget.LicenseRegistry). It holds no serials, so it refuses every registration: the
 * reply is always {"Status":"Invalid"}. LoopbackServer serves it under /RegisterService.ashx/.
 */
public class LicenceRegistryRefusal implements HttpHandler {
    public static final String PATH = "/RegisterService.ashx/";

    public void handle(HttpExchange ex) throws IOException {
        try {
            InputStream in = ex.getRequestBody();
            while (in.read() >= 0) { }
            byte[] body = "{\"Status\":\"Invalid\"}".getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            ex.close();
        }
    }
}
