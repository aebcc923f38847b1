/*
 * Plain holder for a dictionary entry with a type, an integer id and a name. Fields read as null
 * or 0 until set, and the setters do no validation.
 */
package com.xh.common.databaseapi.table;

/**
 * 本地数据字典：paramType 字段类型，id 字典ID，name 字典名
 */
public class DictionaryBean {
    private String paramType;
    private int id;
    private String name;

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
