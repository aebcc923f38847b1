// Stand-in for the app's back-end servers (not to be had here): the file server (uploads, served files) and the seed's pictures.
package com.xh.backend;

import com.google.gson.JsonArray;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class FileApi {
    private static final Pattern PICTURE = Pattern.compile("([0-9a-fA-F]{6})(?:-(\\d{1,4})x(\\d{1,4}))?\\.png");

    static void register(Router r, Store s) {
        Router.Handler upload = c -> {
            List<String> urls = new ArrayList<>();
            for (Part p : parts(c)) {
                if (p.fileName == null) continue;
                String key = s.newId("F");
                s.files.put(key, new BackendServer.Binary(p.data, type(p.fileName)));
                urls.add(s.baseUrl + "/files/" + key + "/" + URLEncoder.encode(p.fileName, StandardCharsets.UTF_8).replace("+", "%20"));
            }
            if (urls.isEmpty()) throw ApiError.bad("没有上传文件");
            if (urls.size() == 1) return urls.get(0);
            JsonArray all = new JsonArray();
            for (String u : urls) all.add(u);
            return all;
        };
        r.add("POST", "/XHFileServer/file/upload/{app}", upload);
        r.add("POST", "/XHFileServer/file/zip/upload/{app}", upload);
        r.add("GET", "/files/{key}/{name}", c -> {
            BackendServer.Binary file = s.files.get(c.var("key"));
            if (file == null) throw ApiError.notFound("文件");
            return file;
        });
        r.add("GET", "/pictures/{name}", c -> picture(s, c.var("name")));
    }

    /** A solid-colour PNG named rrggbb[-WxH].png, made once and kept. */
    private static BackendServer.Binary picture(Store s, String name) {
        BackendServer.Binary cached = s.files.get("pictures/" + name);
        if (cached != null) return cached;
        Matcher m = PICTURE.matcher(name);
        if (!m.matches()) throw ApiError.notFound("图片");
        int w = m.group(2) == null ? 160 : Math.max(1, Integer.parseInt(m.group(2)));
        int h = m.group(3) == null ? 120 : Math.max(1, Integer.parseInt(m.group(3)));
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(m.group(1), 16)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BackendServer.Binary png = new BackendServer.Binary(out.toByteArray(), "image/png");
        s.files.put("pictures/" + name, png);
        return png;
    }

    private static String type(String fileName) {
        String t = URLConnection.guessContentTypeFromName(fileName);
        return t == null ? "application/octet-stream" : t;
    }

    private static class Part {
        String fileName;
        byte[] data;
    }

    /** The parts of a multipart/form-data body. */
    private static List<Part> parts(Call c) {
        String ct = c.headers.getOrDefault("content-type", "");
        int at = ct.indexOf("boundary=");
        if (!ct.startsWith("multipart/") || at < 0) throw ApiError.bad("需要 multipart/form-data");
        byte[] delim = ("--" + ct.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = c.body;
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                p.fileName = attr(line, "filename");
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
