package stubs.server;

import java.io.File;
import java.util.Arrays;

/**
 * The JSON lists of the stand-in server (see StandInServer), read from the folders it holds:
 * material/KIND/GROUP/NAME/ (NAME_back.png, NAME_front.png, NAME_icon.png) and
 * sticker/GROUP/PACK/ (the stickers 1.png, 2.png, ...) with the cover sticker/GROUP/PACK_cover.png.
 * Files are served under FILES (".../files/"); a folder's zip is the folder's path + ".zip".
 */
final class Lists {
    /** {"data":[{"name":GROUP,"conf":[{"sort_num":n,"material":{"name","icon","data_zip"}}]}]}, as the material beans parse it. */
    static String materials(String files, String kind) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        File[] groups = dirs(new File(StandInServer.ROOT, kind));
        for (int i = 0; i < groups.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"name\":\"").append(groups[i].getName()).append("\",\"conf\":[");
            File[] packs = dirs(groups[i]);
            for (int j = 0; j < packs.length; j++) {
                String name = packs[j].getName(), url = files + kind + "/" + groups[i].getName() + "/" + name;
                json.append(j > 0 ? "," : "").append("{\"sort_num\":").append(j + 1)
                        .append(",\"material\":{\"name\":\"").append(name)
                        .append("\",\"icon\":\"").append(url).append('/').append(name).append("_icon.png")
                        .append("\",\"data_zip\":\"").append(url).append(".zip\"}}");
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    /**
     * The sticker catalogue as StickerManager.parseOnlineData reads it: a group per folder, a conf
     * entry per pack, the first pack of each group in the banner and the first of all recommended.
     */
    static String stickers(String files) {
        StringBuilder json = new StringBuilder("{\"status\":1,\"data\":[");
        File[] groups = dirs(new File(StandInServer.ROOT, "sticker"));
        for (int i = 0; i < groups.length; i++) {
            File[] packs = dirs(groups[i]);
            String groupUrl = files + "sticker/" + groups[i].getName() + "/";
            json.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"name\":\"").append(groups[i].getName())
                    .append("\",\"icon\":\"").append(groupUrl).append(packs[0].getName()).append("_cover.png\",\"sort_num\":")
                    .append(i + 1).append(",\"conf\":[");
            for (int j = 0; j < packs.length; j++) {
                String name = packs[j].getName(), url = groupUrl + name, cover = url + "_cover.png";
                int count = packs[j].list((d, f) -> f.matches("\\d+\\.png")).length;
                json.append(j > 0 ? "," : "").append("{\"is_m_banner\":").append(j == 0 ? 1 : 0)
                        .append(",\"is_rec\":").append(i == 0 && j == 0 ? 1 : 0)
                        .append(",\"uniqid\":\"").append(name).append("\",\"g_id\":").append(i + 1)
                        .append(",\"material\":{\"icon\":\"").append(cover).append("\",\"banner\":\"").append(cover)
                        .append("\",\"image\":\"").append(cover).append("\",\"name\":\"").append(name)
                        .append("\",\"data_zip\":\"").append(url).append(".zip\",\"data_number\":").append(count)
                        .append(",\"thumbs\":\"").append(url).append("/\"}}");
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    private static File[] dirs(File parent) {
        File[] dirs = parent.listFiles(File::isDirectory);
        if (dirs == null) return new File[0];
        Arrays.sort(dirs);
        return dirs;
    }
}
