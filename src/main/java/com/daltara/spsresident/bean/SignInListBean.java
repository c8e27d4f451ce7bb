/*
 * Holds two SignInBean lists, signList and nosignList; unlike the other beans here it does not
 * extend BaseBean and has no CREATOR.
 */
package com.daltara.spsresident.bean;

import java.util.List;

public class SignInListBean{

    private List<SignInBean> signList;
    private List<SignInBean> nosignList;

    public List<SignInBean> getSignList() {
        return signList;
    }

    public void setSignList(List<SignInBean> signList) {
        this.signList = signList;
    }

    public List<SignInBean> getNosignList() {
        return nosignList;
    }

    public void setNosignList(List<SignInBean> nosignList) {
        this.nosignList = nosignList;
    }
}
