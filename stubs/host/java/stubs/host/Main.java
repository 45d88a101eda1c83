// Part of the start (stubs/host): starts the backend stand-in (stubs/api) on 127.0.0.1 and runs
// the app (Start) under Robolectric, quietly, in one JVM. Options: -Dapi.port (8090),
// -Dphonebase.start.data (the folder the phone's storage and the stand-in's sessions are kept in).
package stubs.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

import stubs.api.ApiServer;

public class Main {
    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("api.port", 8090);
        String data = System.getProperty("phonebase.start.data", "target/start-data");
        System.setProperty("phonebase.start.data", data);
        // a spinner reports a new selection at the next layout, as on a phone (not at once and again)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ApiServer api = ApiServer.start(port, new File("stubs/api/data"), new File("stubs/api/files"),
                new File(data, "api-tokens.txt"), System.out);
        System.out.println("backend stand-in on http://127.0.0.1:" + api.port() + "/api/");
        Result r = new JUnitCore().run(Start.class);
        for (Failure f : r.getFailures()) {
            System.err.println("start failed: " + f.getMessage());
            System.err.println(f.getTrace());
        }
        api.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
