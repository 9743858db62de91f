/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): the SDK's storage folder on this device, and file helpers. */
package com.netease.nimlib.standin;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.SDKOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Storage {
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_THUMB = "thumb";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_LOG = "log";

    private Storage() {
    }

    /**
     * The options given at init, else SDKOptions.DEFAULT (read now, so a later change of the default
     * counts), else the app's external cache folder, else its cache folder.
     */
    static File root() {
        NimCore core = NimCore.get();
        SDKOptions options = core.options();
        String path = options != null ? options.sdkStorageRootPath : null;
        if (TextUtils.isEmpty(path)) {
            path = SDKOptions.DEFAULT.sdkStorageRootPath;
        }
        if (!TextUtils.isEmpty(path)) {
            return new File(path);
        }
        Context context = core.context();
        if (context != null) {
            File base = context.getExternalCacheDir();
            if (base == null) {
                base = context.getCacheDir();
            }
            return new File(base, "nim");
        }
        return new File(System.getProperty("java.io.tmpdir"), "nim");
    }

    /** The folder of one kind of file (created when missing). */
    public static File dir(String type) {
        File dir = new File(root(), type);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Where the stand-in server keeps uploaded files: the app's files folder, never the SDK cache. */
    static File serverDir() {
        Context context = NimCore.get().context();
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "nim_standin_server/nos");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String md5Hex(String text) {
        return hex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Describes a local file in an attachment about to be sent: path, size, md5, extension, display name. */
    public static void describe(com.netease.nimlib.sdk.msg.attachment.FileAttachment attachment, File file, String displayName) {
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        attachment.setExtension(extension(file.getName()));
        attachment.setDisplayName(TextUtils.isEmpty(displayName) ? file.getName() : displayName);
        if (file.isFile()) {
            try {
                attachment.setMd5(md5Hex(file));
            } catch (IOException e) {
                attachment.setMd5(null);
            }
        }
    }

    static String md5Hex(File file) throws IOException {
        MessageDigest digest = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        return hex(digest.digest());
    }

    static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        File part = new File(target.getPath() + ".part");
        try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (target.exists()) {
            target.delete();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot move " + part + " to " + target);
        }
    }

    static void copy(File source, File target) throws IOException {
        copy(new FileInputStream(source), target);
    }

    /** The part of the name after the last dot, or null. */
    static String extension(String name) {
        if (name == null) {
            return null;
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase() : null;
    }

    /** Deletes the files under dir last changed within [start, end] (0 = no bound); returns the bytes freed. */
    static long clear(File dir, long start, long end) {
        long freed = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                freed += clear(file, start, end);
                continue;
            }
            long modified = file.lastModified();
            if ((start > 0 && modified < start) || (end > 0 && modified > end)) {
                continue;
            }
            long length = file.length();
            if (file.delete()) {
                freed += length;
            }
        }
        return freed;
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
