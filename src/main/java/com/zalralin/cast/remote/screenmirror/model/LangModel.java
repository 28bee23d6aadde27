/*
 * Pairs a language name with a sortName string. Both are public fields, also reachable through
 * getters and setters, and toString prints both quoted.
 */
package com.zalralin.cast.remote.screenmirror.model;

public class LangModel {
   public String name;
   public String sortName;

    public LangModel(String name, String sortName) {
        this.name = name;
        this.sortName = sortName;
    }

    public String getName() {
        return name;
    }
    public String getSortName() {
        return sortName;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    @Override
    public String toString() {
        return "LangModel{" +
                "name='" + name + '\'' +
                ", sortName='" + sortName + '\'' +
                '}';
    }
}
