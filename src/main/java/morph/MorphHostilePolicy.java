package morph;

/** Saf (Minecraft'sız) hostil kurallarını tutan yer. */
public final class MorphHostilePolicy {
    /**
     * Static rules only; no instances.
     */
    private MorphHostilePolicy() {}

    /** Morph, "hostil" tür sayılıyor mu? Kategori veya hostil grup yeterli. */
    public static boolean isHostileType(boolean categoryMonster, boolean inHostileGroup) {
        // OR: either the MONSTER category or HOSTILE_GROUP membership is enough, e.g. (false,
        // true) gives true.
        return inHostileGroup || categoryMonster;
    }

    /** Varlık hostil sayılıyor mu? Enemy işareti veya hostil grup yeterli. */
    public static boolean isHostileEntity(boolean enemyMarker, boolean inHostileGroup) {
        // OR of the Enemy marker and group membership.
        return inHostileGroup || enemyMarker;
    }

    /** Oyuncu şu anda hostil bir morph giyiyorsa hostil mobun saldırganlığını bastır.
     *  Ayar (hostile_mode) kapalıysa dokunma. */
    public static boolean shouldNotTarget(boolean hostileModeOn,
                                          boolean morphIsHostileType, boolean targetIsHostile) {
        // All three must be true. With hostile mode off, this never suppresses anything.
        return hostileModeOn && morphIsHostileType && targetIsHostile;
    }
}
