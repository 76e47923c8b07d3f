package morph;

/** SecurityCraft owner handling for morphed players. */
public class ScOwnerHandler {
}
