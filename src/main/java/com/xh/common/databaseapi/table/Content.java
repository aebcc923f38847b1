/*
 * Holds a comment's body: text, an optional standard comment id and a list of ImgDto images, each
 * image a string plus an int order. The getters replace null text, null image strings and a null
 * image list with empty values, so callers never need null checks on them.
 */
package com.xh.common.databaseapi.table;

import java.util.ArrayList;
import java.util.List;

public class Content {

    //内容
    private String words;
    //评语ID
    private Integer standardId;
    //图片列表
    private List<ImgDto> imgList;

    public String getWords() {
        return words == null ? "" : words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public Integer getStandardId() {
        return standardId;
    }

    public void setStandardId(Integer standardId) {
        this.standardId = standardId;
    }

    public List<ImgDto> getImgList() {
        // The empty list for null is created on each call and not stored, so adding to it does not
        // change this Content; use setImgList instead.
        if (imgList == null) {
            return new ArrayList<>();
        }
        return imgList;
    }

    public void setImgList(List<ImgDto> imgList) {
        this.imgList = imgList;
    }

    public static class ImgDto {

        //图片
        private String img;
        //排序
        private int order;

        public String getImg() {
            return img == null ? "" : img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }
    }

    /**
     * True whenever standardId is set, including to 0; only null counts as a non-standard comment.
     */
    public boolean isStandardComment(){
        return standardId != null;
    }
}
