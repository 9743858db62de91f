package com.norteren.dadedynasty.utils.VersionUpdating;

import android.app.Dialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowDialog;

/** Test help for the update checks: a copy of the backend data whose version.json a test writes. */
public final class UpdateTestData {

    private UpdateTestData() {
    }

    /** A copy of stubs/backend-data with this version.json. */
    public static File withVersion(String versionJson) throws Exception {
        Path to = Files.createTempDirectory("backend-data");
        Path from = new File("stubs/backend-data").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Files.write(to.resolve("version.json"), versionJson.getBytes(StandardCharsets.UTF_8));
        return to.toFile();
    }

    /**
     * Makes FileProvider read its folders anew: it keeps those of the first app data it saw, and
     * each test's app has its own.
     */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The dialog shown last, when it is showing. */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
