package com.fenvalin.game.gears_of_war;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
