/*
 * Shared constants: the scene type numbers that AbsSceneFactory switches on, the proofread result
 * codes, and pen colours.
 */
package com.xh.questiontype.constants;

import android.graphics.Color;

/**
 * 题型框架常量：场景类型、作答结果、笔颜色
 */
public class QTConstants {

    /**
     * Scene types run from 0 to 13 with no gaps; a question with any other value gets
     * initOtherScene.
     */
    public static final int SCENE_BROWSE = 0;
    public static final int SCENE_DOING = 1;
    public static final int SCENE_PROOFREAD = 2;
    public static final int SCENE_REVISE = 3;
    public static final int SCENE_SUBMIT = 4;
    public static final int SCENE_FINISH = 5;
    public static final int SCENE_QUESTION_BANK = 6;
    public static final int SCENE_CORRECT_SINGLE = 7;
    public static final int SCENE_CORRECT_ALL = 8;
    public static final int SCENE_CORRECT_REVISE_SINGLE = 9;
    public static final int SCENE_CORRECT_REVISE_ALL = 10;
    public static final int SCENE_CORRECT_QUESTION_SINGLE = 11;
    public static final int SCENE_CORRECT_REVISE_QUESTION_SINGLE = 12;
    public static final int SCENE_WRONG_BOOK = 13;

    /**
     * 作答结果：1对 2错 3半对
     */
    public static final byte PROOFREAD_RIGHT = 1;
    /**
     * Declared as byte; comparing one with an int such as proofreadResult widens it automatically.
     */
    public static final byte PROOFREAD_WRONG = 2;
    public static final byte PROOFREAD_HALF_RIGHT = 3;

    public static class PenColor {
        /**
         * Parsed once when PenColor is first used, then reused as plain ints.
         */
        public static final int BLUE = Color.parseColor("#2F6FE4");
        public static final int VIOLET = Color.parseColor("#8B3FE0");
        public static final int RED = Color.parseColor("#F23434");
    }
}
