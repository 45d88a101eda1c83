package com.telvelia.phonebase;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Global;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubs.api.ApiServer;
import stubs.host.Phone;

/**
 * Shared set-up of the job tests: the backend stand-in on a free port, serving a copy of
 * stubs/api/data (so a test can add a seed), its address stored as the configuration screen
 * stores a typed one, and a log-in through the login screen. A spinner reports a new selection at
 * the next layout, as on a phone (and in the start).
 */
public final class StandIn implements Closeable {
    public final ApiServer api;
    private final File data;
    private final ByteArrayOutputStream requests = new ByteArrayOutputStream();

    public StandIn() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // FileProvider keeps its roots in a static cache: drop those of an earlier test's folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        data = Files.createTempDirectory("stand-in").toFile();
        File[] seeds = new File("stubs/api/data").listFiles();
        for (File f : seeds) Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // the stand-in prints one line a request it answers: keep a copy to look for what the app sent
        api = ApiServer.start(0, data, new File("stubs/api/files"), null, new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                System.out.write(b);
                requests.write(b);
            }
        }, true));
    }

    /** The lines the stand-in printed so far, one a request. */
    public String requests() {
        return requests.toString();
    }

    public String url() {
        return "http://127.0.0.1:" + api.port() + "/api/";
    }

    /** As the configuration screen's manual address: stored, then copied into Global. */
    public StandIn storeAddress() {
        Helper.writeString("URL_API_ADDRESS", url());
        Global.urlApi = Helper.readString("URL_API_ADDRESS", "");
        Global.urlImg = Global.urlApi.replace("/api/", "");
        return this;
    }

    /** A seed file read after the others: its replies win. */
    public void seed(String json) throws IOException {
        Files.write(new File(data, "zz-test.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** A receipt photo, as the camera app leaves it. */
    public static File photo() throws IOException {
        File f = File.createTempFile("photo", ".jpg");
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    /** Starts the app and logs in as the seed user wati: the main menu is in front. */
    public Phone logIn() {
        storeAddress();
        return new Phone().launch().type("username", "wati").type("password", "gudang1").tap("login");
    }

    @Override
    public void close() {
        api.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }
}
