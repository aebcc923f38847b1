// Stand-in for the maker's core library file helper (not served): plain java.io file work.
package com.xh.xhcore.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XHFileUtil {
    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static long getFileLength(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : -1L;
    }

    public static String getFileName(String path) {
        int index = path.lastIndexOf(File.separatorChar);
        return index < 0 ? path : path.substring(index + 1);
    }

    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1);
    }

    public static boolean createOrExistsFile(String path) {
        File file = new File(path);
        if (file.exists()) return file.isFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.delete());
    }

    public static boolean deleteDir(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) if (!deleteRecursively(child)) return false;
        }
        return file.delete();
    }

    public static boolean moveFile(String srcPath, String destPath) {
        File src = new File(srcPath), dest = new File(destPath);
        if (!src.isFile()) return false;
        if (src.getAbsolutePath().equals(dest.getAbsolutePath())) return true;
        File parent = dest.getParentFile();
        if (parent != null) parent.mkdirs();
        if (dest.exists() && !dest.delete()) return false;
        if (src.renameTo(dest)) return true;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            return false;
        }
        return src.delete();
    }
}
