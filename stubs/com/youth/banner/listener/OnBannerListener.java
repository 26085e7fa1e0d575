// Stand-in for banner 1.4.x (com.youth.banner.listener.OnBannerListener): a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index of the tapped page in the list given to update. */
    void OnBannerClick(int position);
}
