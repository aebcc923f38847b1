/*
 * Glide module that moves the disk cache to an app directory capped at 60 MB. If the path is empty
 * or the directory cannot be created, the builder is left unchanged. No components are registered.
 */
package com.xh.common.app;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.xh.common.utils.FileUtils;

import java.io.File;

/**
 * 配置框架自己的属性
 */
public class GlideConfiguration implements GlideModule {
    //内部缓存大小，默认60m
    public static final int DISK_CACHE_SIZE = 60 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String diskPath = FileUtils.getGlideCacheDirPath();
        if (TextUtils.isEmpty(diskPath)) {
            return;
        }
        File dir = new File(diskPath);
        // mkdirs is tried only when the directory is absent.
        boolean isPresent = dir.exists() || dir.mkdirs();
        if (isPresent) {
            builder.setDiskCache(new DiskLruCacheFactory(diskPath, DISK_CACHE_SIZE));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
