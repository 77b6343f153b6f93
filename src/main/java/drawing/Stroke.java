/*
 * Immutable stroke description holding width, miter, cap and join, with value-based equals,
 * hashCode and toString. The mask constructor replaces selected arguments with defaults and then
 * passes through the marker overload to the private constructor.
 */
package drawing;

import Y.P1_2;
import Y.b2_2;
import Y.c2_2;

import c6.p_2;

public final class Stroke extends h_2 {
    public static final Companion Companion = new Companion(null);
    private static final int DefaultCap = b2_2.a.a();
    private static final int DefaultJoin = c2_2.a.b();
    private final int cap;
    private final int join;
    private final float width;
    private final float miter;

    public static final class Companion {
        private Companion() {
        }

        public Companion(final c6.h_2 marker) {
            this();
        }
    }

    /**
     * Each mask bit swaps one argument for a default: 0x1 width 0, 0x2 miter 4, 0x4 DefaultCap,
     * 0x8 DefaultJoin, 0x10 no pathEffect. Example: mask 0x6 with width 2 keeps width 2.0 and the
     * given join, but uses miter 4.0 and DefaultCap.
     */
    public Stroke(final float width, final float miter, final int cap,
                  final int join, final P1_2 pathEffect, final int mask,
                  final c6.h_2 marker) {
        this((mask & 0x1) != 0 ? 0.0f : width, (mask & 0x2) != 0 ? 4.0f : miter,
                (mask & 0x4) != 0 ? Stroke.DefaultCap : cap,
                (mask & 0x8) != 0 ? Stroke.DefaultJoin : join,
                (mask & 0x10) != 0 ? null : pathEffect, null);
    }

    public Stroke(final float width, final float miter, final int cap,
                  final int join, final P1_2 pathEffect, final c6.h_2 marker) {
        this(width, miter, cap, join, pathEffect);
    }

    private Stroke(final float width, final float miter, final int cap,
                   final int join, final P1_2 pathEffect) {
        super(null);
        this.width = width;
        this.miter = miter;
        this.cap = cap;
        this.join = join;
    }

    public final int getCap() {
        return this.cap;
    }

    public final int getJoin() {
        return this.join;
    }

    public final float getMiter() {
        return this.miter;
    }

    public final P1_2 getPathEffect() {
        return null;
    }

    public final float getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Stroke)) {
            return false;
        }
        // Width and miter are compared with ==, so they must match exactly; cap and join are
        // compared through b2_2.e and c2_2.e.
        if (this.width == ((Stroke) o).width && this.miter == ((Stroke) o).miter) {
            if (!b2_2.e(this.cap, ((Stroke) o).cap)) {
                return false;
            }
            if (!c2_2.e(this.join, ((Stroke) o).join)) {
                return false;
            }
            if (!p_2.b(null, null)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the float bits of width and miter with multiplier 31, then folds in b2_2.f(cap)
        // and c2_2.f(join) the same way.
        final int n = (Float.floatToIntBits(this.width) * 31 + Float.floatToIntBits(this.miter)) * 31;
        return ((n + b2_2.f(this.cap)) * 31 + c2_2.f(this.join)) * 31;
    }

    @Override
    public String toString() {
        // Example: width 2 and miter 4 print as Stroke(width=2.0, miter=4.0, cap=, join=,
        // pathEffect=null), with the cap and join text supplied by b2_2.g and c2_2.g.
        final StringBuilder sb = new StringBuilder();
        sb.append("Stroke(width=");
        sb.append(this.width);
        sb.append(", miter=");
        sb.append(this.miter);
        sb.append(", cap=");
        sb.append(b2_2.g(this.cap));
        sb.append(", join=");
        sb.append(c2_2.g(this.join));
        sb.append(", pathEffect=");
        sb.append((Object) null);
        sb.append(')');
        return sb.toString();
    }
}
