/*
 * Fetches small xml files into UpdateInfo and sends every url to the host named by the
 * carrier.server property when it is set. Both fetch methods read the root's direct children into
 * a map through readXml. A missing element becomes "", so callers can call equals without a null
 * check.
 */
package com.sl.carrier.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * 设置了carrier.server(如http://127.0.0.1:8080)时, 用它的协议、主机和端口代替url中的, 路径不变
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("carrier.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI target = URI.create(url);
        URI base = URI.create(server);
        // Only the scheme and authority of the server value are used, and any path in it is
        // dropped. A target path such as /Login/Login keeps that path and its raw query.
        return base.getScheme() + "://" + base.getRawAuthority() + target.getRawPath()
                + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery());
    }

    /**
     * 检测更新(主界面和登录界面)
     */
    public static UpdateInfo getUpdateInfo(String url) throws Exception {
        // Throws on any network or parse failure, which the login check catches to mark the
        // version GETERROR.
        Map<String, String> values = readXml(url);
        UpdateInfo info = new UpdateInfo();
        info.setVersion(value(values, "version"));
        info.setUrl(value(values, "url"));
        info.setDescription(value(values, "description"));
        info.setMinVersion(value(values, "minVersion"));
        info.setFlag(value(values, "flag"));
        return info;
    }

    /**
     * 更新通知: description为以"|"分隔的内容, status="1"时显示
     */
    public static UpdateInfo download(String url) throws Exception {
        Map<String, String> values = readXml(url);
        UpdateInfo info = new UpdateInfo();
        info.setVersion(value(values, "version"));
        info.setTitle(value(values, "title"));
        // The xml element content is stored as the description.
        info.setDescription(value(values, "content"));
        info.setStatus(value(values, "status"));
        return info;
    }

    private static String value(Map<String, String> values, String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    /**
     * 读取xml文件中根节点下各节点的文本
     */
    private static Map<String, String> readXml(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        Map<String, String> values = new HashMap<>();
        try (InputStream in = conn.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Depth 2 selects direct children of the root. nextText needs text-only elements,
                // and a repeated name keeps its last value.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    values.put(parser.getName(), parser.nextText().trim());
                }
            }
        } finally {
            // Disconnects even when reading fails. An error status makes getInputStream throw
            // before any parsing.
            conn.disconnect();
        }
        return values;
    }
}
