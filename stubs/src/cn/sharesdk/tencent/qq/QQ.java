// Stand-in for ShareSDK's QQ platform (QQ sign-in); behaviour is that of the Platform stand-in.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
