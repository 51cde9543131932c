package com.chad.tensurastatusmenus;

import net.neoforged.fml.loading.mixin.MixinLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

// Applies the mod's mixins before any test class, and so any game class, loads.
public class MixinSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        MixinLoader.install();
    }
}
