// Stand-in for com.youth.banner.listener.OnBannerListener of the youth Banner fork the apps use (three
// click methods). The stand-in Banner reports a tap on a page through OnBannerClick; it has no other
// click areas, so OnBannerClick1/OnBannerClick2 are never called by it.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);

    void OnBannerClick1(int position);

    void OnBannerClick2(int position);
}
