// Part of the start (stubs/host): the app's own Application (AppMain) on a phone whose storage
// lasts between runs. Before AppMain starts, the app's data folder (settings, databases, files)
// is filled from the folder the start keeps (-Dphonebase.start.data), and save() writes it back.
package stubs.host;

import com.telvelia.phonebase.AppMain;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class HostApp extends AppMain {
    private static HostApp current;

    @Override
    public void onCreate() {
        current = this;
        File saved = saved();
        if (saved != null && saved.isDirectory()) copy(saved, getDataDir());
        super.onCreate();
    }

    private static File saved() {
        String dir = System.getProperty("phonebase.start.data");
        return dir == null ? null : new File(dir, "app");
    }

    /** Writes the app's data folder back to the start's folder (settings written with apply() first). */
    public static void save() {
        File saved = saved();
        if (current == null || saved == null) return;
        android.app.QueuedWork.waitToFinish();
        delete(saved);
        copy(current.getDataDir(), saved);
    }

    private static void copy(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files) {
            if (f.getName().equals("cache") || f.getName().equals("code_cache")) continue;
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                copy(f, t);
            } else {
                try {
                    Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) delete(c);
        f.delete();
    }
}
