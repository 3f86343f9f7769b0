// Stand-in for the app's servers (not their code): the pictures users upload, behind BookServer.
package server;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Tag 164 on the tagged form API: the launch picture. Tag 170: a multipart POST whose "data" part
 * holds the tagged JSON (tag 170, user, ...) and whose "upload" part holds a picture. The picture
 * is kept for the user and becomes the user's avatar; the reply is {tag:170, flag:1, msg, url},
 * url being where the picture is served: GET s.bookapp.example/mobile/reader/bs/picture/{userId}_{n}.{ext}.
 */
final class Pictures {
    static final String HOST = "s.bookapp.example";
    static final String PREFIX = "/mobile/reader/bs/picture/";

    private static final class Picture {
        final String name;
        final String type;
        final byte[] data;

        Picture(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    private final Map<String, Picture> byName = new HashMap<>();
    /** The latest picture of each user, by user id. */
    private final Map<String, Picture> avatars = new HashMap<>();
    private int next = 1;

    /**
     * Tag 164: the launch picture, as LaunchPicHandler reads it: one solid-colour PNG in Base64,
     * shown from the start of today to the end of tomorrow.
     */
    static BookServer.Reply launchPicture() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        String end = day.format(new Date(now + 24 * 3600 * 1000L)) + " 23:59:59";
        Json.Obj pic = Json.obj().put("startDate", day.format(new Date(now)) + " 00:00:00").put("endDate", end)
                .put("format", "png").put("data", Base64.getEncoder().encodeToString(Avatar.solid(480, 800, 0xe8c070)));
        return BookServer.Reply.json(200, Json.obj().put("tag", 164).put("flag", 1).put("list", Arrays.asList(pic)),
                "launch picture until " + end);
    }

    /** Stores the upload; the reply names its URL. */
    synchronized BookServer.Reply upload(Accounts.User user, Params p) {
        if (user == null) {
            return BookServer.Reply.json(404, Json.obj().put("tag", 170).put("flag", 0).put("msg", "unknown user"),
                    "170 unknown user '" + p.last("user") + "'");
        }
        Params.Upload file = p.files.get("upload");
        if (file == null || file.data.length == 0) {
            return BookServer.Reply.json(400, Json.obj().put("tag", 170).put("flag", 0).put("msg", "no picture in upload"),
                    "170 without an upload part");
        }
        String ext = isPng(file.data) ? "png" : "jpg";
        Picture pic = new Picture(user.id + "_" + (next++) + "." + ext, ext.equals("png") ? "image/png" : "image/jpeg",
                file.data);
        byName.put(pic.name, pic);
        avatars.put(user.id, pic);
        String url = "http://" + HOST + PREFIX + pic.name;
        return BookServer.Reply.json(200, Json.obj().put("tag", 170).put("flag", 1).put("msg", "上传成功").put("url", url),
                "170 user " + user.id + " picture " + pic.name + " (" + file.data.length + " bytes)");
    }

    private static boolean isPng(byte[] d) {
        return d.length > 4 && (d[0] & 0xff) == 137 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G';
    }

    /** The user's avatar URL: the latest uploaded picture, else the given default. */
    synchronized String logoUrl(String userId, String fallback) {
        Picture pic = avatars.get(userId);
        return pic == null ? fallback : "http://" + HOST + PREFIX + pic.name;
    }

    /** GET .../bs/picture/NAME; null for another path. */
    synchronized BookServer.Reply serve(String path) {
        if (!path.startsWith(PREFIX)) {
            return null;
        }
        Picture pic = byName.get(path.substring(PREFIX.length()));
        if (pic == null) {
            return BookServer.Reply.json(404, Json.obj().put("flag", 0).put("msg", "no such picture"), "no picture");
        }
        return BookServer.file(pic.type, pic.data, "picture " + pic.name);
    }
}
