package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its fields and
 * methods; the SDK 35 runtime lacks it, so WallpaperManager fails to load without this empty one.
 */
public final class WallpaperDescription {
}
