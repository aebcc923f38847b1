/*
 * Read-only data for one displayed excellent answer: student name, result type, student and
 * teacher handwriting, an optional picture with its size, and answer image margins.
 */
package com.xh.questiontype.bean.scenebean;

import java.io.Serializable;

/**
 * 优秀作答展示的一道题
 */
public class QTExcellentQuestion implements Serializable {
    /**
     * No setter or constructor assigns this field, so it is null unless it is set from outside
     * this class.
     */
    private QTExcellentData excellentData;

    public QTExcellentData getExcellentData() {
        return excellentData;
    }

    /**
     * Static nested, so it serializes without the outer object.
     */
    public static class QTExcellentData implements Serializable {
        private String stuName;
        /**
         * 0未阅卷 1全对 2全错 3对一半
         */
        private int answerResultType;
        private String stuHandwriting;
        private String teacherHandwriting;
        private String pictureResource;
        private boolean showPicture;
        private int pictureWidth;
        private int pictureHeight;
        /**
         * The margins start at -1, matching QTResultEntity's defaults; the other fields keep their
         * type defaults.
         */
        private int answerImgLeftMargin = -1;
        private int answerImgTopMargin = -1;

        public String getStuName() {
            return stuName;
        }

        public int getAnswerResultType() {
            return answerResultType;
        }

        public String getStuHandwriting() {
            return stuHandwriting;
        }

        public String getTeacherHandwriting() {
            return teacherHandwriting;
        }

        public String getPictureResource() {
            return pictureResource;
        }

        public boolean isShowPicture() {
            return showPicture;
        }

        public int getPictureWidth() {
            return pictureWidth;
        }

        public int getPictureHeight() {
            return pictureHeight;
        }

        public int getAnswerImgLeftMargin() {
            return answerImgLeftMargin;
        }

        public int getAnswerImgTopMargin() {
            return answerImgTopMargin;
        }
    }
}
