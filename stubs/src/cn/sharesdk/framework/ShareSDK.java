// Stands in for ShareSDK (cn.sharesdk.framework.ShareSDK): a plain stand-in for a share service. It
// hands out the platform by name; see Platform for what sharing does here.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    /**
     * Any name but Wechat gives null here.
     */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
