/*
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its method signatures, so
 * on SDK 35 WallpaperManager cannot load without a class of this name. This empty one, on the test
 * class path only, lets it load; nothing uses it.
 */
package android.app.wallpaper;

/**
 * Declared final and without members, since only its name has to resolve for the class to load.
 */
public final class WallpaperDescription {
}
