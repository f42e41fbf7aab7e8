/*
 * Stand-in for the MezzoMedia AdMan SDK (com.mmc.man.data): the settings of an ad request. The
 * placeholder uses only the section; the stand-in always shows a banner view, never raw ad JSON,
 * so its API module is "0".
 */
package com.mmc.man.data;

public class AdData {

    private String section;

    public void major(String section, String hauseSection, int publisher, int media, int sectionBanner,
                      String storeurl, String packagename, String appname, int width, int height) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }

    public void setUserAgeLevel(int level) {
    }

    public void isPermission(String locationPermission, String phonePermission) {
    }

    public String getApiModule() {
        return "0";
    }
}
