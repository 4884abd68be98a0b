/*
 * A non-instantiable holder of static effect helpers.
 */
package app.anim;

/**
 * Effect helpers.
 */
public class Effects {
    private Effects() {
    }

    /** The effect with eased timing: it starts slowly, speeds up, and slows down to its end. */
    public static Effect wrap(final Effect effect) {
        return new Effect() {
            public void step(double fraction) {
                // Cosine easing: 0 and 1 stay fixed and 0.5 maps to 0.5, while 0.25 becomes (1 -
                // cos(π/4)) / 2 ≈ 0.146.
                effect.step((1 - Math.cos(Math.PI * fraction)) / 2);
            }
        };
    }
}
