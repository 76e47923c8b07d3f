package morph;

/**
 * SecurityCraft owner handling for morphed players. Only registered on the event bus; the tree
 * gives it no listener or member, so it is empty.
 */
public class ScOwnerHandler {
}
