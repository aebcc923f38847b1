// Stand-in for the platform's font provider (com.xuehai.provider, not served): loads platform-fonts/<FontType>.ttf from the class path.
package com.xuehai.provider.core.font;

import android.graphics.Typeface;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.EnumMap;
import java.util.Map;

public class FontProvider {
    private static final Map<FontType, Typeface> cache = new EnumMap<>(FontType.class);

    public static synchronized Typeface getTypeface(FontType type) {
        Typeface typeface = cache.get(type);
        if (typeface == null) {
            typeface = load(type);
            cache.put(type, typeface);
        }
        return typeface;
    }

    private static Typeface load(FontType type) {
        try (InputStream in = FontProvider.class.getClassLoader().getResourceAsStream("platform-fonts/" + type.name() + ".ttf")) {
            File file = File.createTempFile(type.name(), ".ttf");
            file.deleteOnExit();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Typeface typeface = Typeface.createFromFile(file);
            return typeface != null ? typeface : Typeface.DEFAULT;
        } catch (Throwable e) {
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }
}
