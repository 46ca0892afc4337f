/*
 * Immutable holder of allow-list results for three dimensions (account, IP, zone). Each dimension
 * has an enabled flag and a pass flag, and the two summary methods OR the flags across all three
 * dimensions.
 */
package com.zaldetra.funnysdk.limitVerify.entity;

public class FunnyWhiteListStatusBean {
    private boolean account_enable;
    private boolean account_pass;
    private boolean ip_enable;
    private boolean ip_pass;
    private boolean zone_enable;
    private boolean zone_pass;

    public FunnyWhiteListStatusBean(boolean account_enable,boolean account_pass,boolean ip_enable,boolean ip_pass,boolean zone_enable,boolean zone_pass) {
        this.account_enable = account_enable;
        this.account_pass = account_pass;
        this.ip_enable = ip_enable;
        this.ip_pass = ip_pass;
        this.zone_enable = zone_enable;
        this.zone_pass = zone_pass;
    }

    @Override
    public String toString() {
        return "{" +
                "\"account_enable\":" + account_enable +
                ", \"account_pass\":" + account_pass +
                ", \"ip_enable\":" + ip_enable +
                ", \"ip_pass\":" + ip_pass +
                ", \"zone_enable\":" + zone_enable +
                ", \"zone_pass\":" + zone_pass +
                '}';
    }

    /**
     * 当前白名单是否正常开启
     */
    public boolean isEnable() {
        // True as soon as any one of the three checks is switched on.
        return account_enable || ip_enable || zone_enable;
    }

    /**
     * 用户是否在白名单内
     */
    public boolean isPass() {
        // Pass flags are ORed independently of the enable flags. For example, account_enable=true,
        // account_pass=false, ip_enable=false, ip_pass=true gives true even though the only
        // enabled check failed. Callers that need the pass paired with its enabled check must
        // combine the individual getters themselves.
        return account_pass || ip_pass || zone_pass;
    }

    public boolean getAccountEnable() {
        return account_enable;
    }
    public boolean getAccountPass() {
        return account_pass;
    }
    public boolean getIpEnable() {
        return ip_enable;
    }
    public boolean getIpPass() {
        return ip_pass;
    }
    public boolean getZoneEnable() {
        return zone_enable;
    }
    public boolean getZonePass() {
        return zone_pass;
    }
}
