/*
 * Response of flat Stru entries, each linking a current_code to its parent_code with a type.
 * FindHouseStru folds these entries into a map from parent to children.
 */
package com.lorrilio.bean;

import java.util.ArrayList;

public class HouseStruResult {

    public class Stru {

        public String parent_code;

        public String current_code;

        public String type;

    }

    public ArrayList<Stru> info;

}
