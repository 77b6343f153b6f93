/*
 * Implements o0_2 so that fifteen of its methods throw UnsupportedOperationException, while i and
 * n pass the call to n0_2.a and n0_2.b with this object as the first argument. An instance
 * satisfies the o0_2 type, but every call to those fifteen methods fails at once.
 */
package drawing;

import Y.D1_2;
import Y.L1;
import Y.O1_2;
import Y.n0_2;
import Y.o0_2;

public final class EmptyCanvas implements o0_2 {
    @Override
    public void p() {
        // Throws rather than doing nothing, so a caller that reaches this object fails immediately
        // instead of silently losing the call.
        throw new UnsupportedOperationException();
    }

    @Override
    public void j() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void h() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void g() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void l(float left, float top, float right, float bottom, float radiusX, float radiusY, L1 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void a(float left, float top, float right, float bottom, int clipOp) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void d(float left, float top, float right, float bottom, L1 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void b(float x, float y) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void o(float[] matrix) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void m(X.i_2 bounds, L1 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void e(float x, float y) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void k(long center, float radius, L1 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void q(O1_2 path, L1 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void c(O1_2 path, int clipOp) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void f(D1_2 image, long srcOffset, long srcSize, long dstOffset, long dstSize, L1 paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void i(X.i_2 rect, int clipOp) {
        // Delegates instead of throwing; if n0_2.a calls any of the methods above on this object,
        // that call throws.
        n0_2.a(this, rect, clipOp);
    }

    @Override
    public void n(X.i_2 rect, L1 paint) {
        n0_2.b(this, rect, paint);
    }
}
