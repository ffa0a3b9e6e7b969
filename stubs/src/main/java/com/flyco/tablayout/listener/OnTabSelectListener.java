// Stand-in for the Flyco TabLayout com.flyco.tablayout.listener.OnTabSelectListener: told when a tab of
// a CommonTabLayout is tapped (another tab: onTabSelect; the selected one again: onTabReselect).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
