// Stand-in for the app's servers (not their code): the update store behind BookServer.
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * The newest app build per app id and the newest version per module. A check offers a patch only
 * when the held build is newer than the one the client sends and a file to download is held.
 */
final class Releases {

    /** One published package. */
    static final class Release {
        final String name;
        final int build;
        final String edition;
        final String cmd;
        final String desc;
        final File file;
        final String md5;
        final long size;

        Release(String name, int build, String edition, String cmd, String desc, File file) throws IOException {
            this.name = name;
            this.build = build;
            this.edition = edition == null ? String.valueOf(build) : edition;
            this.cmd = cmd == null ? "optional" : cmd;
            this.desc = desc == null ? "" : desc;
            this.file = file;
            if (file != null) {
                if (!file.isFile()) {
                    throw new IOException("no such file: " + file);
                }
                this.md5 = md5(file);
                this.size = file.length();
            } else {
                this.md5 = "";
                this.size = 0;
            }
        }

        boolean downloadable() {
            return file != null && file.isFile();
        }
    }

    private final Map<String, Release> apps = new HashMap<>();
    private final Map<String, Release> modules = new HashMap<>();
    /** Held for app ids nothing was published for. */
    private final Release defaultApp;

    Releases(Release defaultApp) {
        this.defaultApp = defaultApp;
    }

    synchronized void publishApp(Release r) {
        apps.put(r.name, r);
    }

    synchronized void publishModule(Release r) {
        modules.put(r.name, r);
    }

    synchronized Release app(String appId) {
        Release r = apps.get(appId);
        return r != null ? r : defaultApp;
    }

    synchronized Release module(String name) {
        return modules.get(name);
    }

    /** The release the download path names, if it is still the one held. */
    synchronized Release appByBuild(String appId, int build) {
        Release r = app(appId);
        return r != null && r.build == build ? r : null;
    }

    synchronized Release moduleByVersion(String name, int version) {
        Release r = modules.get(name);
        return r != null && r.build == version ? r : null;
    }

    static String md5(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
