// Stand-in for the platform's font kinds (com.xuehai.provider, not served): one font file per name in platform-fonts/.
package com.xuehai.provider.core.font;

public enum FontType {
    SANS_REGULAR, SANS_MEDIUM, SANS_BOLD, SERIF_REGULAR, SERIF_BOLD
}
