// Stand-in for ShareSDK's SinaWeibo platform (Sina Weibo sign-in); behaviour is that of the Platform stand-in.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
