/*
 * Builds a share request as a key-value map and hands it to ShareCore for one of seven share
 * platforms, chosen by an integer flag. All setters write into one map held by the instance. Two
 * of the sharePlatform overloads fill the map first, while the flag-only form sends whatever
 * earlier setter calls left there. The map is never cleared, so keys from one share carry into the
 * next on the same instance. The instance registers itself as the platform's action listener, but
 * its three callbacks do nothing.
 */
package com.zaltetia.qqsend.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.sharedView.ShareCore;

import java.util.HashMap;

/**
 * 分享
 */
public class SharePlatform implements PlatformActionListener {
    /**
     * Holds the share parameters keyed by name. Keys persist across shares because nothing removes
     * them, and an empty image path or URL leaves any earlier value in place.
     */
    private HashMap<String, Object> reqMap = new HashMap<String, Object>();
    private Context                 context;

    // 定义分享平台
    public SharePlatform(Context context) {
        this.context = context;
    }

    /**
     * Fills the map with the caller's title, text, image path and comment, plus fixed download and
     * icon URLs and the app name as site. It then shares to the platform chosen by the flag.
     */
    public void sharePlatform(String title, String text, String imgPath, String comment, int platformflag) {
        setTitle(title);
        setTitleUrl("http://download.example/soft/app.apk ");
        setText(text);
        setImagePath(imgPath);
        setUrl("http://download.example/soft/app.apk");
        setComment(comment);
        setSite(context.getString(R.string.app_name));
        setSiteUrl("http://download.example/soft/app.apk");
        setImageUrl("http://download.example/soft/icon2.png");

        Platform platform = null;
        // Flags 0 to 6 pick, in order, Sina Weibo, Tencent Weibo, QZone, Wechat, Wechat Moments,
        // QQ and Renren; for example, flag 4 picks WechatMoments.NAME.
        switch (platformflag) {
        case 0:
            // 新浪微博
            platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
            break;
        case 1:
            // 腾讯微博
            platform = ShareSDK.getPlatform(context, TencentWeibo.NAME);
            break;
        case 2:
            // QQ 空间
            platform = ShareSDK.getPlatform(context, QZone.NAME);
            break;
        case 3:
            // 微信
            platform = ShareSDK.getPlatform(context, Wechat.NAME);
            break;
        case 4:
            // 微信朋友圈
            platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
            break;
        case 5:
            // QQ
            platform = ShareSDK.getPlatform(context, QQ.NAME);
            break;
        case 6:
            platform = ShareSDK.getPlatform(context, Renren.NAME);
            break;
        default:
            // An unknown flag returns without sharing, but the map was already updated above, so
            // those values reach the next share.
            return;
        }
        // Registering this instance sends the platform's complete, error and cancel events to the
        // empty callbacks below.
        platform.setPlatformActionListener(this);
        ShareCore shareCore = new ShareCore();
        shareCore.setShareContentCustomizeCallback(null);
        shareCore.share(platform, reqMap);
    }

    // 自定义分享内容
    public void sharePlatform(String shareTitle,
                              String shareTitleUrl,
                              String shareText,
                              String sharePath,
                              String url,
                              String comments,
                              String site,
                              String siteUrl,
                              int platformflag) {
        // Unlike the first overload, this one sets no imageUrl, so any imageUrl left by an earlier
        // call on this instance is still sent.
        setTitle(shareTitle);
        setTitleUrl(shareTitleUrl);
        setText(shareText);
        setImagePath(sharePath);
        setUrl(url);
        setComment(comments);
        setSite(site);
        setSiteUrl(siteUrl);
        Platform platform = null;
        switch (platformflag) {
        case 0:
            // 新浪微博
            platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
            break;
        case 1:
            // 腾讯微博
            platform = ShareSDK.getPlatform(context, TencentWeibo.NAME);
            break;
        case 2:
            // QQ 空间
            platform = ShareSDK.getPlatform(context, QZone.NAME);
            break;
        case 3:
            // 微信
            platform = ShareSDK.getPlatform(context, Wechat.NAME);
            break;
        case 4:
            // 微信朋友圈
            platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
            break;
        case 5:
            // QQ
            platform = ShareSDK.getPlatform(context, QQ.NAME);

            break;
        case 6:
            platform = ShareSDK.getPlatform(context, Renren.NAME);

            break;
        default:
            return;
        }
        platform.setPlatformActionListener(this);
        ShareCore shareCore = new ShareCore();
        shareCore.setShareContentCustomizeCallback(null);
        shareCore.share(platform, reqMap);
    }

    /**
     * Shares the map exactly as earlier setter calls left it; on a new instance the map is empty.
     */
    public void sharePlatform(int platformflag) {
        Platform platform = null;
        switch (platformflag) {
        case 0:
            // 新浪微博
            platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
            break;
        case 1:
            // 腾讯微博
            platform = ShareSDK.getPlatform(context, TencentWeibo.NAME);
            break;
        case 2:
            // QQ 空间
            platform = ShareSDK.getPlatform(context, QZone.NAME);
            break;
        case 3:
            // 微信
            platform = ShareSDK.getPlatform(context, Wechat.NAME);
            break;
        case 4:
            // 微信朋友圈
            platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
            break;
        case 5:
            // QQ
            platform = ShareSDK.getPlatform(context, QQ.NAME);
            break;
        case 6:
            platform = ShareSDK.getPlatform(context, Renren.NAME);
            break;
        default:
            return;
        }
        platform.setPlatformActionListener(this);
        ShareCore shareCore = new ShareCore();
        shareCore.setShareContentCustomizeCallback(null);
        shareCore.share(platform, reqMap);

    }
    public void setAddress(String address) {
        reqMap.put("address", address);
    }

    public void setTitle(String title) {
        reqMap.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        reqMap.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        reqMap.put("text", text);
    }

    /**
     * A key stored with a null value yields the string "null" here, because String.valueOf
     * receives the null as an Object. This returns null only when the "text" key was never set.
     */
    public String getText() {
        return reqMap.containsKey("text") ? String.valueOf(reqMap.get("text")) : null;
    }

    /**
     * Empty or null paths are ignored rather than stored, so the map keeps any earlier imagePath.
     */
    public void setImagePath(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            reqMap.put("imagePath", imagePath);
        }
    }

    public void setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            reqMap.put("imageUrl", imageUrl);
        }
    }

    public void setUrl(String url) {
        reqMap.put("url", url);
    }

    public void setFilePath(String filePath) {
        reqMap.put("filePath", filePath);
    }

    public void setComment(String comment) {
        reqMap.put("comment", comment);
    }

    public void setSite(String site) {
        reqMap.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        reqMap.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        reqMap.put("venueName", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        reqMap.put("venueDescription", venueDescription);
    }

    /**
     * Coordinates are stored boxed as Float objects, unlike the string values the other setters
     * store.
     */
    public void setLatitude(float latitude) {
        reqMap.put("latitude", latitude);
    }

    public void setLongitude(float longitude) {
        reqMap.put("longitude", longitude);
    }

    public void setPlatform(String platform) {
        reqMap.put("platform", platform);
    }

    @Override
    public void onCancel(Platform platform, int arg1) {
    }

    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> hashtable) {
    }

    @Override
    public void onError(Platform platform, int arg1, Throwable throwable) {
    }

}
