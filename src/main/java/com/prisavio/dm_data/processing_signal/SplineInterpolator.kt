package com.prisavio.dm_data.processing_signal

// Monotone cubic Hermite spline interpolation.
// A zero-valued gradient on one side forces zero-valued tangents on both of its points.
class SplineInterpolator private constructor(private val mX: List<Double>, private val mY: List<Double>, private val mM: DoubleArray) {
    fun interpolate(x: Double): Double {
        // Handle the boundary cases.
        val n = mX.size
        // NaN is returned before any comparison with the knots.
        if (x.isNaN()) return x
        // Outside the knot range the result is clamped to the end values, with no extrapolation.
        if (x <= mX[0]) return mY[0]
        if (x >= mX[n - 1]) return mY[n - 1]

        // Find the index 'i' of the last point with smaller X.
        // We know this will be within the spline due to the boundary tests.
        var i = 0
        // Linear scan, so each call costs O(n). An exact knot hit returns the stored y without
        // evaluating the polynomial.
        while (x >= mX[i + 1]) {
            i += 1
            if (x == mX[i]) {
                return mY[i]
            }
        }

        // Perform cubic Hermite spline interpolation.
        val h = mX[i + 1] - mX[i]
        // t lies in [0, 1). At t = 0 the formula reduces to mY[i].
        val t = (x - mX[i]) / h
        return (mY[i] * (1 + 2 * t) + h * mM[i] * t) * (1 - t) * (1 - t) + (mY[i + 1] * (3 - 2 * t) + h * mM[i + 1] * (t - 1)) * t * t
    }

    companion object {
        /**
         * Creates a monotone cubic spline from a given set of control points.
         *
         * The spline is guaranteed to pass through each control point exactly.
         * Moreover, assuming the control points are monotonous
         * (e.g. y1 < y2 < y3 < y4 < y5), the resulting curve will be monotonous
         * as well.
         *
         * @param x The X component of the control points, strictly increasing.
         * @param y The Y component of the control points.
         */
        fun createMonotoneCubicSpline(x: List<Double>, y: List<Double>): SplineInterpolator {
            // Throws for lists of unequal length or with fewer than two points.
            if (x.size != y.size || x.size < 2) {
                throw IllegalArgumentException("There must be at least two control points and the arrays must be of equal length.")
            }
            val n = x.size
            val d = DoubleArray(n - 1)

            // Determine the gradients of the secants between each pair of points.
            for (i in 0 until n - 1) {
                val h = x[i + 1] - x[i]
                // Rejects repeated or decreasing x values.
                if (h <= 0f) {
                    throw IllegalArgumentException("The control points must all have strictly increasing X values.")
                }
                d[i] = (y[i + 1] - y[i]) / h
            }

            // Prepare Hermite interpolation scheme.
            val m = DoubleArray(n)
            // Endpoints take their one-sided secant. Interior tangents average their two
            // neighbouring secants, so d = [2, 4] gives m[1] = 3.
            m[0] = d[0]
            for (i in 1 until n - 1) {
                m[i] = 0.5f * (d[i - 1] + d[i])
            }
            m[n - 1] = d[n - 2]

            // Limit the tangents so the curve stays monotone.
            for (i in 0 until n - 1) {
                // Flat tangents are set on both ends of the segment. A later segment can still
                // rescale m[i + 1].
                if (d[i] == 0.0) {
                    // Successive control points with the same Y value. The tangent must be horizontal.
                    m[i] = 0.0
                    m[i + 1] = 0.0
                    continue
                }
                val a = m[i] / d[i]
                val b = m[i + 1] / d[i]
                val h = Math.hypot(a, b)
                if (h > 3f) {
                    val t = 3f / h
                    m[i] = t * a * d[i]
                    m[i + 1] = t * b * d[i]
                }
            }
            // x and y are stored as passed, and tangents are not recomputed if they change.
            return SplineInterpolator(x, y, m)
        }
    }
}
