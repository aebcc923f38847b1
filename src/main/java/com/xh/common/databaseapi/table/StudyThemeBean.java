/*
 * Carries one study theme between Android components and serves as an OptionData entry.
 * writeToParcel and the Parcel constructor must keep the same field order: four strings, then
 * order and updateTime each behind a presence byte, then bigImg, then gradeList. CREATOR routes
 * incoming parcels to that constructor. Most getters substitute "", an empty list or 0 for null
 * fields, while getBigImg, getUpdateTime and getOptionName return stored values unchanged.
 */
package com.xh.common.databaseapi.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.bean.OptionData;

import java.util.ArrayList;
import java.util.List;

public class StudyThemeBean implements Parcelable, OptionData {

    private String themeId;

    private String libraryThemeId;

    private String themeName;

    private String img;

    private List<Integer> gradeList;

    private Integer order;

    private Long updateTime;

    private String bigImg;

    public StudyThemeBean() {

    }

    /**
     * gradeList is parceled last, after bigImg; a null list stays null after unparceling.
     */
    protected StudyThemeBean(Parcel in) {
        AppMethodBeat.i(62426);
        themeId = in.readString();
        libraryThemeId = in.readString();
        themeName = in.readString();
        img = in.readString();
        // A 0 byte means writeToParcel saw null and wrote no value, so the int is read only after
        // a 1 byte; reading it unconditionally would shift every later field.
        if (in.readByte() == 0) {
            order = null;
        } else {
            order = in.readInt();
        }
        if (in.readByte() == 0) {
            updateTime = null;
        } else {
            updateTime = in.readLong();
        }
        bigImg = in.readString();
        gradeList = in.readArrayList(Integer.class.getClassLoader());
        AppMethodBeat.o(62426);
    }

    /**
     * Android looks up this field by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<StudyThemeBean> CREATOR = new Creator<StudyThemeBean>() {
        @Override
        public StudyThemeBean createFromParcel(Parcel in) {
            AppMethodBeat.i(57716);
            StudyThemeBean bean = new StudyThemeBean(in);
            AppMethodBeat.o(57716);
            return bean;
        }

        @Override
        public StudyThemeBean[] newArray(int size) {
            // Only allocates the array; its slots stay null for the caller to fill.
            return new StudyThemeBean[size];
        }
    };

    public String getThemeId() {
        if (themeId == null) {
            return "";
        }
        return themeId;
    }

    public String getThemeName() {
        if (themeName == null) {
            return "";
        }
        return themeName;
    }

    public String getImg() {
        if (img == null) {
            return "";
        }
        return img;
    }

    public List<Integer> getGradeList() {
        AppMethodBeat.i(62434);
        // The empty list is new on each call and is never stored, so adding to it leaves the
        // bean's gradeList null.
        if (gradeList == null) {
            ArrayList<Integer> list = new ArrayList<>();
            AppMethodBeat.o(62434);
            return list;
        }
        AppMethodBeat.o(62434);
        return gradeList;
    }

    public int getOrder() {
        AppMethodBeat.i(62436);
        // Returns 0 while order is null, for example before setOrder or after a null order was
        // parceled.
        int result = order == null ? 0 : order;
        AppMethodBeat.o(62436);
        return result;
    }

    public String getLibraryThemeId() {
        if (libraryThemeId == null) {
            return "";
        }
        return libraryThemeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setLibraryThemeId(String libraryThemeId) {
        this.libraryThemeId = libraryThemeId;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setGradeList(List<Integer> gradeList) {
        this.gradeList = gradeList;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(62430);
        dest.writeString(themeId);
        dest.writeString(libraryThemeId);
        dest.writeString(themeName);
        dest.writeString(img);
        // For example, order 5 writes byte 1 then int 5, while a null order writes only byte 0,
        // which the constructor reads back as null.
        if (order == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(order);
        }
        if (updateTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updateTime);
        }
        dest.writeString(bigImg);
        dest.writeList(gradeList);
        AppMethodBeat.o(62430);
    }


    /**
     * Returns themeName as stored, so unlike getThemeName it can return null.
     */
    @Override
    public String getOptionName() {
        return themeName;
    }
}
