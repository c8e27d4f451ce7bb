package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds two nested values, a Session in lview and a TokenBean in token. Both are read-only and
 * null until filled.
 */
public class ThirdSession extends BaseBean {
    public static final BeanCreator<ThirdSession> CREATOR = new BeanCreator<>(ThirdSession.class);
    private Session lview;
    private TokenBean token;

    public Session getLview() {
        return lview;
    }

    public TokenBean getToken() {
        return token;
    }

    /**
     * Static nested class that extends nothing and declares no CREATOR, unlike the other beans
     * here. It holds an int id and a tokenid string.
     */
    public static class TokenBean {
        private int id;
        private String tokenid;

        public int getId() {
            return id;
        }

        public String getTokenid() {
            return tokenid;
        }
    }
}
