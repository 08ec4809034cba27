package jp.norrilor.kurousa.android.livewallpaper.DeviceInfo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
