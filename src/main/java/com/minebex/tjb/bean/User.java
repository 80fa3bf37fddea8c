/*
 * Plain bean that fastjson fills through its setters from the result object of /login;
 * MainActivity keeps it in Util.user, FormActivity sends its id as uid, and BindZhiFubaoActivity
 * stores the Alipay account and name once the server accepts them.
 */
package com.minebex.tjb.bean;

/**
 * 登录用户, as /login answers it
 */
public class User {
    /**
     * Sent as uid with every form.
     */
    private int id;
    /** 积分, 100 to a yuan */
    private int integral;
    private String alipayaccount;
    private String alipayname;
    private String cellphone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getAlipayaccount() {
        return alipayaccount;
    }

    public void setAlipayaccount(String alipayaccount) {
        this.alipayaccount = alipayaccount;
    }

    public String getAlipayname() {
        return alipayname;
    }

    public void setAlipayname(String alipayname) {
        this.alipayname = alipayname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }
}
