// Stands in for XBanner (com.stx.xhb.xbanner.entity.SimpleBannerInfo): a small stand-in base type
// for banner models. XBanner itself keeps its models untyped.
package com.stx.xhb.xbanner.entity;

/**
 * Declares no getXBannerUrl, unlike XBanner's, which makes models supply one.
 */
public abstract class SimpleBannerInfo {
}
