/*
 * Stand-in for the cloud storage (Aliyun OSS) the app uploads to and downloads from (see BackendServer): the
 * objects of the app's bucket, kept as files in a local folder. The OSS client, pointed at this server (an IP
 * address), asks for an object by its key alone: PUT /<object key> stores the request body, GET gives the stored
 * bytes back. The folder is the one named by the system property dadedynasty.backend.storage, else a new
 * temporary folder per server. BackendServer hands it the requests no endpoint answers (owns: every PUT, and a
 * GET that the OSS client signs or of a stored object), ahead of its 404.
 */
package com.norteren.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

final class StorageRoutes {

    /** System property naming the folder that keeps the stored objects. */
    static final String STORAGE_PROPERTY = "dadedynasty.backend.storage";

    private final File root;

    private StorageRoutes(File root) {
        this.root = root;
    }

    static StorageRoutes create() {
        String folder = System.getProperty(STORAGE_PROPERTY);
        try {
            return new StorageRoutes(folder == null || folder.isEmpty()
                    ? Files.createTempDirectory("backend-storage").toFile()
                    : new File(folder));
        } catch (IOException e) {
            throw new IllegalStateException("no folder for the storage stand-in", e);
        }
    }

    /** Whether the request is for the storage: an upload, or a download signed by the OSS client or of a stored object. */
    boolean owns(BackendServer.Request request) throws IOException {
        if ("PUT".equals(request.method)) {
            return true;
        }
        if (!"GET".equals(request.method)) {
            return false;
        }
        String authorization = request.headers.getFirst("Authorization");
        File file = file(request.path);
        return authorization != null && authorization.startsWith("OSS ") || file != null && file.isFile();
    }

    /** PUT stores the object, GET gives it back. */
    BackendServer.Response handle(BackendServer.Request request) throws Exception {
        if ("PUT".equals(request.method)) {
            return put(request);
        }
        return get(request);
    }

    /** The file of a stored object, or null when the key leaves the folder. */
    private File file(String key) throws IOException {
        File folder = root.getCanonicalFile();
        File file = new File(folder, key).getCanonicalFile();
        return file.getPath().startsWith(folder.getPath() + File.separator) ? file : null;
    }

    private BackendServer.Response put(BackendServer.Request request) throws Exception {
        File file = file(request.path);
        if (file == null) {
            return error(400, "InvalidObjectName", request.path);
        }
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            return error(500, "InternalError", request.path);
        }
        Files.write(file.toPath(), request.body);
        return new BackendServer.Response(200, "text/plain", new byte[0]);
    }

    private BackendServer.Response get(BackendServer.Request request) throws Exception {
        File file = file(request.path);
        if (file == null || !file.isFile()) {
            return error(404, "NoSuchKey", request.path);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String lower = file.getName().toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".mp4") ? "video/mp4"
                : "application/octet-stream";
        return new BackendServer.Response(200, type, bytes);
    }

    /** The OSS error document, which the OSS client turns into a ServiceException. */
    private static BackendServer.Response error(int status, String code, String key) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId><Key>" + key + "</Key></Error>";
        return new BackendServer.Response(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
