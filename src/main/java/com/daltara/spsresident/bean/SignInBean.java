package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

/**
 * Holds one person's sign-in summary: an int id, a continued count, headImg, name and a list of
 * SignInfoBean entries. The sign flag is the only settable field, so code can mark a sign-in
 * locally without touching the rest.
 */
public class SignInBean extends BaseBean {
    public static final BeanCreator<SignInBean> CREATOR = new BeanCreator<>(SignInBean.class);
    private int id;
    private int continued;
    private String headImg;
    private String name;
    private List<SignInfoBean> signinfo;
    /**
     * Defaults to false and changes only through setSign.
     */
    private boolean sign;

    public int getId() {
        return id;
    }

    public int getContinued() {
        return continued;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getName() {
        return name;
    }

    public List<SignInfoBean> getSigninfo() {
        return signinfo;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
