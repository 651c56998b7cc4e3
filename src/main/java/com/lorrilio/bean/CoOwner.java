/*
 * Serializable record of one co-owner. property_percent is a string, so callers must parse it
 * before adding shares.
 */
package com.lorrilio.bean;

import java.io.Serializable;

public class CoOwner implements Serializable {

    private static final long serialVersionUID = 932004774399328660L;

    public String card_id;

    public String name;

    public String phone;

    /**
     *份额百分比
     */
    public String property_percent;

}
