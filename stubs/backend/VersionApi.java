// Part of the backend stand-in (see BackendServer): the app version check (VERSION), and the
// download of the new version (any path ending in bixinshop.apk; its body is text, not a package).
package backend;

public class VersionApi {

    /** The newest version code of the app, where it is downloaded, and what it brings. */
    public int latest = 1;
    public String url = "";
    public String content = "";

    /** Publishes a newer version: apps with an older version code must update. */
    public void publish(int versionCode, String url, String content) {
        this.latest = versionCode;
        this.url = url;
        this.content = content;
    }

    void register(BackendServer s) {
        s.on("VERSION", req -> {
            int sent = req.i("version", 0);
            return Json.ok("", Json.map("need_update", sent < latest ? 1 : 0, "version", String.valueOf(latest),
                    "url", url, "update_content", content));
        });
        s.on("bixinshop.apk", req -> "bixinshop version " + latest);
    }
}
