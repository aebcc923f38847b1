// Stand-in for MMKV (native-only, not served): one JSON file per MMKV id under the root dir, kept across restarts.
package com.tencent.mmkv;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private JSONObject values = new JSONObject();

    private MMKV(File file) {
        this.file = file;
        try {
            if (file.exists()) values = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public static String initialize(Context context, String dir) {
        if (dir == null) dir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        synchronized (instances) {
            rootDir = dir;
        }
        new File(dir).mkdirs();
        return dir;
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) throw new IllegalStateException("MMKV.initialize() has not been called");
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, mmapID));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    /**
     * Every write rewrites the whole JSON file of this id, while MMKV appends to a memory-mapped
     * file.
     */
    private synchronized boolean set(String key, Object value) {
        try {
            if (value == null) values.remove(key);
            else values.put(key, value);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(values.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private synchronized Object get(String key) {
        return values.opt(key);
    }

    public boolean encode(String key, boolean value) { return set(key, value); }

    public boolean encode(String key, int value) { return set(key, value); }

    public boolean encode(String key, long value) { return set(key, value); }

    public boolean encode(String key, float value) { return set(key, (double) value); }

    public boolean encode(String key, double value) { return set(key, value); }

    public boolean encode(String key, String value) { return set(key, value); }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public synchronized boolean containsKey(String key) {
        return values.has(key);
    }

    public void removeValueForKey(String key) {
        set(key, null);
    }

    public synchronized void clearAll() {
        values = new JSONObject();
        file.delete();
    }
}
