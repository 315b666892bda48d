package android.app.wallpaper;

/**
 * Test-runtime shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager declares members of
 * this type, which only exists from Android 16 (API 36); on the SDK 35 runtime the tests use, the
 * first WallpaperManager call (EditWidgetActivity's preview) then fails with NoClassDefFoundError.
 * An empty class of that name lets the shadow load; none of its API 36 members is called on SDK 35.
 */
public final class WallpaperDescription {
}
