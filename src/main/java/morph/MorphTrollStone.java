/*
 * Pure helpers for a daylight petrification meter: petrifies decides whether exposure applies,
 * nextProgress clamps the meter and moves it by 2 toward 20 or 0, and fullyStone reports a full
 * meter.
 */
package morph;

public final class MorphTrollStone {
    private MorphTrollStone() {}
    public static final float SKY_BRIGHTNESS_MIN = 0.5f;
    public static final float STONE_PROGRESS_MAX = 20.0f;
    public static final float STONE_PROGRESS_STEP = 2.0f;
    public static final float STONE_DAMAGE_FACTOR = 0.2f;

    public static boolean petrifies(boolean day, boolean canSeeSky, float skyBrightness) {
        return day && canSeeSky && skyBrightness > SKY_BRIGHTNESS_MIN;
    }

    public static float nextProgress(float current, boolean stone) {
        float clamped = Math.max(0.0f, Math.min(STONE_PROGRESS_MAX, current));
        return stone
                ? Math.min(clamped + STONE_PROGRESS_STEP, STONE_PROGRESS_MAX)
                : Math.max(clamped - STONE_PROGRESS_STEP, 0.0f);
    }

    public static boolean fullyStone(float progress) {
        // The 0.001 slack lets a float meter just below 20, such as 19.9995, count as fully stone.
        return progress >= STONE_PROGRESS_MAX - 0.001f;
    }
}
