// Stand-in for the maker's core library question-content cipher (not served): the scheme is not known here, so content passes unchanged.
package com.xh.xhcore.common.quesition;

public class EncryptAndDecryptQuestionUtils {
    public static String decryptContent(String content) {
        return content;
    }
}
