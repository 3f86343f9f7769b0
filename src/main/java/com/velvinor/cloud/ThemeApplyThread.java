/*
 * Background thread that checks a theme file with ThemeManager.isThemeFileValid and calls the
 * owner's reloadTheme only when the file is valid; otherwise it does nothing.
 */
package com.velvinor.cloud;

import cn.velvinor.service.thememgr.ThemeManager;

class ThemeApplyThread extends Thread {
    final CloudSettings owner;
    final String themePath;

    ThemeApplyThread(CloudSettings owner, String themePath) {
        this.owner = owner;
        this.themePath = themePath;
    }

    @Override
    public void run() {
        if (ThemeManager.isThemeFileValid(this.themePath)) {
            this.owner.reloadTheme();
        }
    }
}
