/*
 * Holds app initialization settings: a list of auth categories with their enable flags, a list of
 * payment entries, and two feature flags. The nested types are the list elements.
 */
package com.zaldetra.funnysdk.auth.entity;

import java.util.List;

public class InitializeInfoBean {
    private List<AppAuthItem> app_auth_item;
    private List<AppPayItem> app_pay_item;
    private boolean provide_user_info_enable;

    @Override
    public String toString() {
        return "InitializeInfoBean{" +
                "app_auth_item=" + app_auth_item +
                ", nppa_enable=" + nppa_enable +
                ", provide_user_info_enable=" + provide_user_info_enable +
                '}';
    }

    private boolean nppa_enable;

    /**
     * Sets only the auth list and nppa_enable. app_pay_item stays null and
     * provide_user_info_enable stays false, so getAppPayItem returns null for objects built here.
     */
    public InitializeInfoBean(List<AppAuthItem> authItems, boolean nppaEnable) {

        this.app_auth_item = authItems;
        this.nppa_enable = nppaEnable;
    }

    public List<AppAuthItem> getAppAuthItem() {
        return app_auth_item;
    }

    public List<AppPayItem> getAppPayItem() {
        return app_pay_item;
    }

    public boolean isProvideUserInfoEnable() {
        return provide_user_info_enable;
    }

    public boolean isNppaEnable() {
        return nppa_enable;
    }

    /**
     * Immutable pair of a category number and its enable flag. Both are boxed and may be null, so
     * unboxing getEnable in a condition throws NullPointerException when it is null.
     */
    public static class AppAuthItem {
        private Integer category;
        private Boolean enable;

        @Override
        public String toString() {
            return "AppAuthItem{" +
                    "category=" + category +
                    ", enable=" + enable +
                    '}';
        }

        public AppAuthItem(Integer category, Boolean enable) {
            this.category = category;
            this.enable = enable;

        }

        public Integer getCategory() {
            return category;
        }

        public Boolean getEnable() {
            return enable;
        }


    }

    /**
     * Mutable payment entry filled through setters. category is a primitive that defaults to 0,
     * while enable is a Boolean that stays null until it is set.
     */
    public static class AppPayItem {
        private String id;
        private String client_id;
        private Boolean enable;
        private int category;

        public String getId() {
            return id;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Boolean getEnable() {
            return enable;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }
    }
}
