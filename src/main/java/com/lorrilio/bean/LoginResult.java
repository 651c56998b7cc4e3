package com.lorrilio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginResult {

    public class ProInfo implements Serializable {

        private static final long serialVersionUID = 7205426608229891458L;

        public String name;

    }

    /**
     * Month targets are doubles. SaleInfo carries fields of the same names.
     */
    public class ProTarget implements Serializable {

        private static final long serialVersionUID = -6837078222379386391L;

        public double month_target_number;

        public double month_target_amount;

    }

    public class TiXingInfo implements Serializable {

        private static final long serialVersionUID = -6662304013704122661L;

        public String name;

        public String type;

        public int cnt;

    }

    /**
     * Middle level of the tixing tree: a per-project total whose data map holds TiXingInfo leaves,
     * each with its own type and cnt.
     */
    public class ProTiXing implements Serializable {

        private static final long serialVersionUID = 6716438237566617554L;

        public String name;

        public int cnt;

        public HashMap<String, TiXingInfo> data;
    }

    /**
     * Top level of one tixing category: cnt is the total, and data splits it by project code.
     */
    public class SortTiXing implements Serializable {

        private static final long serialVersionUID = 3946314852021042296L;

        public String name;

        public int cnt;

        public HashMap<String, ProTiXing> data;//项目编码
    }

    /**
     * Four categories, each with its own SortTiXing tree of the same shape, so code that reads one
     * category works for all four.
     */
    public class TiXing implements Serializable {

        private static final long serialVersionUID = -6586898634413130264L;

        public SortTiXing ke_hu_chi;

        public SortTiXing ding_shi;

        public SortTiXing yu_qi;

        public SortTiXing dai_gen_jin;

    }

    public class ProUser implements Serializable {

        private static final long serialVersionUID = 3405112725073563760L;

        public String name;

        public int cnt;

    }

    /**
     * A total count with per-key ProUser counts in data.
     */
    public class User implements Serializable {

        private static final long serialVersionUID = 2622340868171895540L;

        public String name;

        public int cnt;

        public HashMap<String, ProUser> data;

    }

    public class AddsAchieve implements Serializable {

        private static final long serialVersionUID = -1468194099502224079L;

        public String name;

        public int cnt;

    }

    /**
     * Middle level of achievement counts: a per-project total whose data map is keyed by source
     * code.
     */
    public class ProAchieve implements Serializable {

        private static final long serialVersionUID = -4225923257420732200L;

        public String name;

        public int cnt;

        public HashMap<String, AddsAchieve> data;//来源编码

    }

    /**
     * Top level of one achievement count, broken down by project code in data.
     */
    public class AchieveInfo implements Serializable {

        private static final long serialVersionUID = -1422905183233582118L;

        public String name;

        public int cnt;

        public HashMap<String, ProAchieve> data;//项目编码

    }

    public class AchieveTran implements Serializable {//交易明细

        private static final long serialVersionUID = 5170933306113842076L;

        public String name;

        public int cnt;

        public HashMap<String, ProTran> data;//项目编号

    }

    /**
     * Four pairs of figures, each with a _number and an _amount field, all doubles.
     */
    public class ProTran implements Serializable {

        private static final long serialVersionUID = 4107388137031156301L;

        public String name;

        public double qianyue_number;

        public double rengou_number;

        public double renchou_number;

        public double huikuan_number;

        public double qianyue_amount;

        public double rengou_amount;

        public double renchou_amount;

        public double huikuan_amount;

    }

    /**
     * The statistics for one period: six AchieveInfo counts plus the trans transaction tree.
     */
    public class AchieveTime implements Serializable {

        private static final long serialVersionUID = -5590573765977495620L;

        public AchieveInfo yuce_user;//预测用户

        public AchieveInfo daofang_user;//到访用户

        public AchieveInfo huifang_user;//回访用户

        public AchieveInfo rec_user;//录入用户

        public AchieveInfo new_user;//新增用户

        public AchieveInfo old_user;//流入老用户

        public AchieveTran trans;//交易统计

    }

    /**
     * Each period from day to year holds an AchieveTime of the same shape, so code that reads one
     * period works for every period.
     */
    public class Achieve implements Serializable {

        private static final long serialVersionUID = -2447474633048620405L;

        public AchieveTime day;

        public AchieveTime week;

        public AchieveTime month;

        public AchieveTime quarter;

        public AchieveTime year;

    }

    public class SaleInfo implements Serializable {

        private static final long serialVersionUID = -1161788617604970543L;

        public String name;

        public String phone;

        public String headpic;

        public String id;

        public String dev_code;

        public String dev_name;

        public String sex;

        public double month_target_number;

        public double month_target_amount;

    }

    /**
     * One project as a code and name pair. AccountInfo.pro_arr reuses this type.
     */
    public class ProArr implements Serializable {

        private static final long serialVersionUID = 1L;

        public String pro_code;

        public String pro_name;

    }

    public TodoInfo info;

    /**
     * pro_list and pro_arr both describe projects. In pro_list the code exists only as the map
     * key, because ProInfo holds just a name. In pro_arr each entry carries both code and name, in
     * list order.
     */
    public class TodoInfo implements Serializable {

        private static final long serialVersionUID = 7246863854792045779L;

        public SaleInfo sales_info;

        /**
         * key:项目code
         */
        public HashMap<String, ProInfo> pro_list;

        public ArrayList<ProArr> pro_arr;

        public HashMap<String, ProTarget> target;

        public TiXing tixing;

        public Achieve yeji;

        public User user;
    }

}
