// Stand-in for the Flyco TabLayout com.flyco.tablayout.listener.CustomTabEntity: a tab of a
// CommonTabLayout (title, icon when selected, icon when not).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
