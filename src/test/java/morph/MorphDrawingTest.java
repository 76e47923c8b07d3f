/*
 * Checks which entities one rendered frame draws for f_91074_ while a zombie morph is applied and
 * then cleared. Each wait uses MorphTransition.getStyleTicks(GLITCH), so the single-entry
 * expectations hold only once that many ticks have passed after each command.
 */
package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import host.Session;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import org.junit.jupiter.api.Test;

/** The player is drawn as its morph, and as itself again after clear. */
class MorphDrawingTest {
    /** What the frame drew for the client's own player. */
    private static List<EntityRenderDispatcher.Drawn> drawnForMe(Session s) {
        return s.minecraft.renderLevel(1f).get(s.minecraft.f_91074_);
    }

    @Test
    void theMorphIsDrawnInThePlayersPlaceUntilCleared() throws Exception {
        try (Session s = start()) {
            s.command("/morph me transform zombie");
            // Waits the full GLITCH length so the frame below shows the finished form, not a
            // mid-transition frame with two entries.
            s.tick(MorphTransition.getStyleTicks(MorphTransformStyle.GLITCH));
            List<EntityRenderDispatcher.Drawn> drawn = drawnForMe(s);
            assertEquals(1, drawn.size());
            assertEquals(type("zombie"), drawn.get(0).entity().m_6095_());
            // The drawn morph's m_20182_ must equal the player's, so the morph is drawn where the
            // player is.
            assertEquals(s.minecraft.f_91074_.m_20182_(), drawn.get(0).entity().m_20182_());

            s.command("/morph me clear");
            s.tick(1);
            assertEquals(2, drawnForMe(s).size(), "mid-transition both forms are drawn");
            // After the full GLITCH length the list must shrink back to one entry, the player
            // object itself, compared by identity.
            s.tick(MorphTransition.getStyleTicks(MorphTransformStyle.GLITCH));
            drawn = drawnForMe(s);
            assertEquals(1, drawn.size());
            assertSame(s.minecraft.f_91074_, drawn.get(0).entity());
        }
    }
}
