/*
 * Plain field holder for an account. pro_arr reuses LoginResult.ProArr, so entries from a login
 * response fit it directly.
 */
package com.lorrilio.bean;

import java.util.ArrayList;

public class AccountInfo {

    public String name;

    public String headpic;

    public String phone;

    public String pwd;

    public String pro_code;

    public String user_id;

    public String sex;

    public ArrayList<LoginResult.ProArr> pro_arr;

}
