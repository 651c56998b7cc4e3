package com.aldemex.framework.model;

/**
 * 折线图上的一个点：值和标记（最大、最小、当前）
 */
public class LineData {

    public float value;

    public String flag;

    public LineData(float value, String flag) {
        this.value = value;
        this.flag = flag;
    }
}
