/*
 * Wraps a list of Detail records. Each Detail describes one house by its location codes (group,
 * building, unit, floor, room), its areas and prices, and its sales and calculation counters.
 * HouseGroupInfo groups these same Detail objects by floor_code into rows for display.
 */
package com.lorrilio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HouseDetail {

    /**
     * Non-static inner class, so an enclosing HouseDetail is needed to create one.
     */
    public class Detail implements Serializable {

        private static final long serialVersionUID = -7112673037940187814L;

        public String id;

        public String building_code;

        public String group_code;

        /**
         * floor_code is the key HouseGroupInfo uses to collect a floor's rooms, and it becomes
         * that floor's row label.
         */
        public String floor_code;

        public String dev_code;

        public String house_code;

        public String house_str;

        public String pro_name;//项目的名称

        public String order_code;

        public String file_no;

        /**
         * Both areas are floats, while house_price and total_price are doubles.
         */
        public float room_area;

        public String house_state;

        public String house_decor;

        public float house_area;

        public String house_class;

        public double house_price;

        public String sales_agent_code;

        public String sales_agent_name;

        public double total_price;

        public String last_lock_time;

        public String last_user_id;

        public String last_cal_time;

        public String house_cts_id;

        public String sales_view_on;

        /**
         * total_cals, today_cals and trans_cnt are the only int counters. last_cal_time and
         * last_lock_time stay strings.
         */
        public int total_cals;

        public int today_cals;

        public int trans_cnt;

        public String house_type;

        public String unit_code;

        public String house_remark;

        public String house_haggle;

        public String house_pic;

        public String house_fulname;

        public String house_face;

        public String pro_code;

        public String room_code;
    }

    public ArrayList<Detail> info;

}
