/*
 * Holds one record in public mutable fields with no accessors or logic; unset ints read 0, strings
 * null.
 */
package com.norteren.dadedynasty.bean;

/**
 * Description: 鉴赏师
 */

public class TreasureDivisionList {
    public int id;
    public String avatar;
    public String service_id;
    public String rank;
    public String real_name;
    public int user_id;
    public String status;
    public String forte;
    public String about;
    public String create_time;
    public int is_answer;
    public int is_request;
}
