/*
 * Static helpers shared across the module: debug switches, cache directory paths, HTML tag
 * stripping, null-safe emptiness checks for arrays, lists, maps and sparse arrays, null-tolerant
 * View visibility and layer helpers, and a per-char emoji test. The only state is the public
 * static fields, which any caller can reassign. The path fields are built once, when the class
 * loads.
 */
package com.xh.questiontype.utils;

import android.os.Build;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QTUtils {
    public static boolean IS_DEBUG = false;
    public static boolean IS_DEBUG_DRAW = false;
    /**
     * True only on API levels strictly above M; on M itself it is false.
     */
    public static final boolean IS_SDK_UP_M = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;

    @Deprecated
    public static boolean sIsUseNewMathFormula = false;

    /**
     * Read from external storage once at class load. CACHE_DIR and MATH_CACHE_DIR are built from
     * it at that same moment, so reassigning CACHE_DIR later does not change MATH_CACHE_DIR.
     * MATH_CACHE_DIR keeps a trailing separator so file names can be appended directly.
     */
    private static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "examplevendor";
    public static String CACHE_DIR = ROOT_PATH + File.separator + "download" + File.separator + "cache";
    public static String MATH_CACHE_DIR = CACHE_DIR + File.separator + "math" + File.separator;

    /**
     * 定义script的正则表达式
     */
    private static final Pattern PATTERN_SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    /**
     * 定义style的正则表达式
     */
    private static final Pattern PATTERN_STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);

    /**
     * The negative lookahead keeps br tags, opening or closing, and removes every other tag.
     * Because of \b, a tag such as <bra> is still removed.
     */
    private static final Pattern PATTERN_HTML = Pattern.compile("<(?!/?br\\b)[^>]+>", Pattern.CASE_INSENSITIVE);
    /**
     * 定义空格回车换行符
     */
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?</script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?</style>";

    private static final String REGEX_HTML = "<[^(br)^>]+>";

    /**
     * 把html多余的标签删除掉
     */
    public static String delHTMLTag(String htmlStr) {

        //过滤script标签
        Matcher m_script = PATTERN_SCRIPT.matcher(htmlStr);
        // Script and style blocks are removed together with their content first; the generic tag
        // pass below would strip only their tags and leave the inner text behind.
        if (m_script.find()) {
            htmlStr = m_script.replaceAll("");
        }
        //过滤style标签
        Matcher m_style = PATTERN_STYLE.matcher(htmlStr);
        if (m_style.find()) {
            htmlStr = m_style.replaceAll("");
        }

        //过滤html标签
        Matcher m_html = PATTERN_HTML.matcher(htmlStr);
        if (m_html.find()) {
            htmlStr = m_html.replaceAll("");
        }

        // Example: "<p>a<br/>b</p><script>x</script>" becomes "a<br/>b". A null argument throws
        // NullPointerException at the first matcher call.
        return htmlStr.trim();
    }

    /**
     * 判断数组是否为空
     *
     * @param array ：数组
     * @return true为空，false不为空
     */
    public static boolean isArrayEmpty(Object[] array) {
        return null == array || array.length == 0;
    }

    /**
     * 判断数组是否为空
     *
     * @param array ：数组
     * @return true为非空，false为空
     */
    public static boolean isArrayNotEmpty(Object[] array) {
        return null != array && array.length > 0;
    }


    /**
     * 判断List为空
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }


    /**
     * 判断List不为空
     */
    public static boolean isListNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * 判断Collection不为空
     */
    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return collection != null && collection.size() > 0;
    }

    /**
     * 判断Map为空
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }


    /**
     * 判断Map不为空
     */
    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return map != null && map.size() > 0;
    }

    /**
     * 判断SparseArray为空
     */
    public static boolean isSparseEmpty(SparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    /**
     * 关闭硬件加速
     */
    public static void closeHardWareAccelerated(View view) {
        // A null view is ignored. Otherwise the view is switched to a software layer, so it no
        // longer draws with hardware acceleration.
        if (view == null) {
            return;
        }
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Description 是否显示
     */
    public static boolean isViewShown(View v) {
        // isShown also requires the view to be attached and every ancestor to be visible, while
        // isVisible below reads only the view's own flag.
        return null != v && v.isShown();
    }

    /**
     * Description 是否可见
     */
    public static boolean isVisible(View v) {
        return null != v && View.VISIBLE == v.getVisibility();
    }

    /**
     * Description 重新设置view的可见性
     */
    public static void resetViewVisibility(View v, int visibility) {
        if (null != v) {
            v.setVisibility(visibility);
        }
    }


    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoJi(String source) {
        // A null source throws NullPointerException. Each UTF-16 char is tested on its own, so a
        // character outside the BMP is caught through its first surrogate half.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isNotEmoJiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否非emoji表情
     */
    private static boolean isNotEmoJiCharacter(char codePoint)
    {
        // Returns false, meaning emoji, for the listed values and for any char outside the allowed
        // ranges. That covers control chars below 0x20 other than NUL, tab, LF and CR, the whole
        // surrogate block 0xD800–0xDFFF, and 0xFFFE–0xFFFF.
        return (codePoint != 0x270a) && (codePoint != 0x270b) && (codePoint != 0x270c) && (codePoint != 0x270d) //
                && (codePoint != 0x261d) && (codePoint != 0x2763) && (codePoint != 0x2764)//
                && (codePoint != 0x2639) && (codePoint != 0x263a) && (codePoint != 0x263b)//
                && ((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xa) || (codePoint == 0xd) || //
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || //
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
    }
}
