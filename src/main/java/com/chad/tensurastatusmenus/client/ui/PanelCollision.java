/*
 * Models each panel as a thin oriented slab (its width and height, a fixed depth, and a small
 * padding on every side) and tests it against axis-aligned level boxes and against other panels
 * with separating-axis tests. Level boxes come from a caller-supplied function that maps a search
 * region to the boxes inside it; NO_BLOCKS returns none. move sweeps a panel from one pose toward
 * another and returns the last clear pose. It solves the contact time exactly when the orientation
 * is unchanged, and otherwise samples the path and bisects. place keeps a preferred pose if it is
 * clear and otherwise searches nearby offsets.
 */
package com.chad.tensurastatusmenus.client.ui;

import java.util.List;
import java.util.function.Function;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class PanelCollision {
    public static final Function<Box, List<Box>> NO_BLOCKS = box -> List.of();
    /**
     * Half the panel's thickness along its normal, so each panel is a slab 0.08 deep.
     */
    private static final double HALF_DEPTH = 0.04;
    /**
     * Padding added to every panel extent in the overlap tests, so a panel that comes within 0.012
     * of geometry already counts as touching.
     */
    private static final double GAP = 0.012;

    private PanelCollision() {}

    /**
     * Axis-aligned box stored as its min and max corners; union and inflate build new boxes and
     * leave this one unchanged.
     */
    public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        public Box union(Box other) {
            // Smallest box holding both. For example, X ranges 0..1 and 3..4 give 0..4, which
            // includes the gap between them.
            return new Box(Math.min(minX, other.minX), Math.min(minY, other.minY), Math.min(minZ, other.minZ),
                    Math.max(maxX, other.maxX), Math.max(maxY, other.maxY), Math.max(maxZ, other.maxZ));
        }

        public Box inflate(double amount) {
            // Moves every face outward by amount; a negative amount shrinks the box.
            return new Box(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
        }
    }

    /**
     * A panel pose: centre, unit facing normal, width and height. The in-plane axes are derived
     * from the normal on each call, so two bodies with equal normals also share right and down.
     */
    public record Body(Vector3d centre, Vector3d normal, double width, double height) {
        /** Defensively copies so callers cannot later mutate the shared centre/normal vectors. */
        public Body(Vector3d centre, Vector3d normal, double width, double height) {
            Vector3d centreCopy = new Vector3d(centre);
            Vector3d normalCopy = new Vector3d(normal);
            // A zero normal cannot be normalized, so it falls back to +Z instead of producing NaN
            // components.
            if (normalCopy.lengthSquared() < 1e-12) {
                normalCopy.set(0, 0, 1);
            }
            normalCopy.normalize();
            this.centre = centreCopy;
            this.normal = normalCopy;
            this.width = width;
            this.height = height;
        }

        public Vector3d right() {
            // Horizontal vector perpendicular to the normal, obtained by turning the normal about
            // Y; a normal of (0,0,1) gives (1,0,0).
            Vector3d result = new Vector3d(normal.z, 0, -normal.x);
            // A vertical normal gives a zero vector here, so +X is used as the right axis instead.
            return result.lengthSquared() < 1.0E-8 ? result.set(1, 0, 0) : result.normalize();
        }

        public Vector3d down() {
            // Completes the frame. With normal (0,0,1) and right (1,0,0), right × normal is
            // (0,-1,0), so down points toward -Y for an upright panel.
            return right().cross(normal).normalize();
        }

        /**
         * Axis-aligned box enclosing the oriented slab plus GAP, used to ask the collision
         * provider for nearby boxes.
         */
        public Box bounds() {
            Vector3d right = right();
            Vector3d down = down();
            // Each half-extent sums the absolute projections of the three half-axes onto one world
            // axis. For example, a 2 by 1 panel facing +Z gives ex 1.012, ey 0.512 and ez 0.052.
            double ex = Math.abs(right.x) * width / 2 + Math.abs(down.x) * height / 2
                    + Math.abs(normal.x) * HALF_DEPTH + GAP;
            double ey = Math.abs(right.y) * width / 2 + Math.abs(down.y) * height / 2
                    + Math.abs(normal.y) * HALF_DEPTH + GAP;
            double ez = Math.abs(right.z) * width / 2 + Math.abs(down.z) * height / 2
                    + Math.abs(normal.z) * HALF_DEPTH + GAP;
            return new Box(centre.x - ex, centre.y - ey, centre.z - ez, centre.x + ex, centre.y + ey, centre.z + ez);
        }
    }

    /** Exact separating-axis test for a solid rectangular panel against an axis-aligned collision box. */
    public static boolean overlaps(Body body, Box box) {
        Vector3d[] axes = {body.right(), body.down(), body.normal};
        double[] extents = {body.width / 2 + GAP, body.height / 2 + GAP, HALF_DEPTH + GAP};
        // Vector from the panel centre to the box centre; every axis test projects it.
        Vector3d delta = new Vector3d((box.minX + box.maxX) / 2 - body.centre.x,
                (box.minY + box.maxY) / 2 - body.centre.y, (box.minZ + box.maxZ) / 2 - body.centre.z);
        Vector3d boxHalf = new Vector3d((box.maxX - box.minX) / 2, (box.maxY - box.minY) / 2, (box.maxZ - box.minZ) / 2);
        Vector3d[] worldAxes = {new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), new Vector3d(0, 0, 1)};

        // The test uses 15 candidate axes: 3 box faces, 3 panel faces and the 9 cross products of
        // their edges. Any single separating axis proves there is no contact.
        for (Vector3d axis : worldAxes) {
            if (separated(axis, delta, boxHalf, axes, extents)) {
                return false;
            }
        }
        for (Vector3d axis : axes) {
            if (separated(axis, delta, boxHalf, axes, extents)) {
                return false;
            }
        }
        for (Vector3d axis : axes) {
            for (Vector3d worldAxis : worldAxes) {
                if (separated(new Vector3d(axis).cross(worldAxis), delta, boxHalf, axes, extents)) {
                    return false;
                }
            }
        }
        // No axis separates the shapes, so they overlap. Exact touching also counts as overlap,
        // because separated compares strictly.
        return true;
    }

    private static boolean separated(Vector3d axis, Vector3d delta, Vector3d boxHalf, Vector3d[] axes,
            double[] extents) {
        // Parallel edges give a near-zero cross product that carries no information, so such an
        // axis is treated as not separating.
        if (axis.lengthSquared() < 1.0E-14) {
            return false;
        }
        // The axis need not be unit length, because the combined projected radius and the centre
        // distance are both scaled by its length.
        double d = boxHalf.x * Math.abs(axis.x) + boxHalf.y * Math.abs(axis.y) + boxHalf.z * Math.abs(axis.z);
        for (int i = 0; i < axes.length; i++) {
            d += extents[i] * Math.abs(axis.dot(axes[i]));
        }
        return Math.abs(axis.dot(delta)) > d;
    }

    public static boolean clear(Body body, List<Box> blocks) {
        // An empty list counts as clear, and the first overlapping block ends the search.
        for (Box block : blocks) {
            if (overlaps(body, block)) {
                return false;
            }
        }
        return true;
    }

    // Separating-axis test between two panels: the 6 face axes plus the 9 edge-edge cross products.
    public static boolean overlaps(Body first, Body second) {
        Vector3d[] axesA = {first.right(), first.down(), first.normal};
        Vector3d[] axesB = {second.right(), second.down(), second.normal};
        Vector3d delta = new Vector3d(second.centre).sub(first.centre);
        double[] extentsA = {
                first.width / 2 + GAP, first.height / 2 + GAP, HALF_DEPTH + GAP
        };
        double[] extentsB = {
                second.width / 2 + GAP, second.height / 2 + GAP, HALF_DEPTH + GAP
        };
        for (Vector3d axis : axesA) {
            if (separated(axis, delta, axesA, extentsA, axesB, extentsB)) return false;
        }
        for (Vector3d axis : axesB) {
            if (separated(axis, delta, axesA, extentsA, axesB, extentsB)) return false;
        }
        for (Vector3d a : axesA) {
            for (Vector3d b : axesB) {
                Vector3d axis = new Vector3d(a).cross(b);
                if (separated(axis, delta, axesA, extentsA, axesB, extentsB)) return false;
            }
        }
        return true;
    }

    private static boolean separated(Vector3d axis, Vector3d delta, Vector3d[] axesA, double[] extentsA,
            Vector3d[] axesB, double[] extentsB) {
        if (axis.lengthSquared() < 1.0E-14) return false;
        double radius = 0;
        // Adds both panels' projected radii on this axis.
        for (int i = 0; i < 3; i++) {
            radius += extentsA[i] * Math.abs(axis.dot(axesA[i])) + extentsB[i] * Math.abs(axis.dot(axesB[i]));
        }
        return Math.abs(axis.dot(delta)) > radius;
    }

    private static boolean clearPanels(Body body, List<Body> obstacles) {
        for (Body obstacle : obstacles) {
            if (overlaps(body, obstacle)) return false;
        }
        return true;
    }

    private static double angle(Vector3d a, Vector3d b) {
        // Clamps the dot product into the domain of acos, since rounding can push the dot of unit
        // vectors slightly past ±1 and acos would then return NaN.
        return Math.acos(Math.max(-1, Math.min(1, a.dot(b))));
    }

    private static Body interpolate(Body from, Body to, double alpha) {
        Vector3d normal = new Vector3d(from.normal);
        // Turns the start normal part of the way along the shortest rotation to the end normal:
        // alpha 0 keeps from.normal and alpha 1 reaches to.normal.
        new Quaterniond().slerp(new Quaterniond().rotationTo(from.normal, to.normal), alpha).transform(normal);
        // Centre, width and height change linearly with alpha, and the Body constructor
        // renormalizes the turned normal.
        return new Body(new Vector3d(from.centre).lerp(to.centre, alpha), normal,
                from.width + (to.width - from.width) * alpha, from.height + (to.height - from.height) * alpha);
    }

    /** Conservative first-entry time of a linearly moving, fixed-orientation panel into a box. */
    private static double linearEntry(Body from, Body to, Box block) {
        // Uses only the start frame, so the result holds when both poses share a normal, as they
        // do where move calls it.
        Vector3d[] axes = {from.right(), from.down(), from.normal};
        Vector3d[] worldAxes = {new Vector3d(1, 0, 0), new Vector3d(0, 1, 0), new Vector3d(0, 0, 1)};
        Vector3d[] candidates = new Vector3d[15];
        System.arraycopy(worldAxes, 0, candidates, 0, 3);
        System.arraycopy(axes, 0, candidates, 3, 3);
        int index = 6;
        for (Vector3d axis : axes) {
            for (Vector3d worldAxis : worldAxes) {
                candidates[index++] = new Vector3d(axis).cross(worldAxis);
            }
        }
        // Start centre relative to the box centre; delta is the whole motion as alpha runs from 0
        // to 1.
        Vector3d fromCentre = new Vector3d(from.centre).sub((block.minX + block.maxX) / 2,
                (block.minY + block.maxY) / 2, (block.minZ + block.maxZ) / 2);
        Vector3d delta = new Vector3d(to.centre).sub(from.centre);
        Vector3d boxHalf = new Vector3d((block.maxX - block.minX) / 2, (block.maxY - block.minY) / 2,
                (block.maxZ - block.minZ) / 2);
        double enter = 0;
        double exit = 1;
        // On each axis the shapes overlap at time t when |start + t·motion| <= radius +
        // t·radiusRate. Each axis narrows the window [enter, exit] within [0,1].
        for (Vector3d axis : candidates) {
            if (axis.lengthSquared() < 1.0E-14) continue;
            double alpha = Math.abs(axis.dot(axes[0]));
            double beta = Math.abs(axis.dot(axes[1]));
            double gamma = Math.abs(axis.dot(axes[2]));
            double box = boxHalf.x * Math.abs(axis.x) + boxHalf.y * Math.abs(axis.y) + boxHalf.z * Math.abs(axis.z);
            double radius = box + (from.width / 2 + GAP) * alpha + (from.height / 2 + GAP) * beta
                    + (HALF_DEPTH + GAP) * gamma;
            // Rate at which the panel's projected radius grows as width and height change; the
            // depth is fixed, so it adds nothing.
            double radiusRate = ((to.width - from.width) / 2) * alpha + ((to.height - from.height) / 2) * beta;
            double start = axis.dot(fromCentre);
            double motion = axis.dot(delta);
            // Splits the absolute value into two linear conditions of the form rate·t <= value,
            // one for each sign.
            for (double sign : new double[] {-1, 1}) {
                double rate = sign * motion - radiusRate;
                double value = radius - sign * start;
                // With no relative motion on this side, the condition holds at every t or at none;
                // a negative value means none, so there is no contact.
                if (Math.abs(rate) < 1.0E-14) {
                    if (value < 0) return Double.POSITIVE_INFINITY;
                    continue;
                }
                // A positive rate bounds t from above, where the overlap ends; a negative rate
                // bounds it from below, where the overlap begins.
                if (rate > 0) {
                    exit = Math.min(exit, value / rate);
                } else {
                    enter = Math.max(enter, value / rate);
                }
                // An empty window means the axes never overlap all at the same time.
                if (enter > exit) return Double.POSITIVE_INFINITY;
            }
        }
        // Returns 0 when the panel already overlaps the box at the start.
        return enter;
    }

    public static Body move(Body from, Body to, Function<Box, List<Box>> collisionProvider) {
        // Half the larger diagonal, which is the farthest any corner lies from its centre.
        double radius = Math.max(Math.hypot(from.width, from.height), Math.hypot(to.width, to.height)) / 2;
        // Largest angle, in radians, that any of the three frame axes turns through.
        double turn = Math.max(angle(from.normal, to.normal),
                Math.max(angle(from.right(), to.right()), angle(from.down(), to.down())));
        // A corner turning through this angle travels an arc of radius·turn, but ends no farther
        // than 2·radius from where it started. The joined bounds are grown by that amount so the
        // query returns every box the sweep can reach.
        List<Box> blocks = collisionProvider.apply(from.bounds().union(to.bounds()).inflate(
                radius * Math.min(2, turn)));
        if (blocks.isEmpty()) return to;
        // Returns null when the starting pose already collides, since no movement can then be
        // resolved.
        if (!clear(from, blocks)) return null;

        // Upper bound on how far any panel point travels: the translation, the corner arc and the
        // change in size.
        double distance = from.centre.distance(to.centre) + radius * turn
                + Math.abs(from.width - to.width) + Math.abs(from.height - to.height);
        // An unchanged normal means an unchanged frame, so the sweep is pure translation plus
        // resizing, and the entry time can be solved exactly.
        if (from.normal.distanceSquared(to.normal) < 1.0E-14) {
            double entry = Double.POSITIVE_INFINITY;
            for (Box block : blocks) entry = Math.min(entry, linearEntry(from, to, block));
            if (entry > 1) return to;
            // Backs off just before the contact time so the result is not left touching. The
            // back-off in alpha shrinks as distance grows, so the backed-off length stays under
            // 1e-7; at distance 1 it is 5e-8.
            return interpolate(from, to, Math.max(0, entry - 1.0E-7 / (1 + distance)));
        }

        // Takes enough samples that no point moves more than about 0.035 between checks, clamped
        // to 1..2048. For example, distance 1 gives ceil(28.57) = 29 steps.
        int steps = Math.max(1, Math.min(2048, (int) Math.ceil(distance / 0.035)));
        double low = 0;
        for (int i = 1; i <= steps; i++) {
            double high = i / (double) steps;
            if (!clear(interpolate(from, to, high), blocks)) {
                double lo = low;
                double hi = high;
                // The first blocked sample lies between low, which is known clear, and high.
                // Fourteen halvings narrow that interval to 1/16384 of a step, and lo always stays
                // a clear pose.
                for (int refine = 0; refine < 14; refine++) {
                    double middle = (lo + hi) / 2;
                    if (clear(interpolate(from, to, middle), blocks)) {
                        lo = middle;
                    } else {
                        hi = middle;
                    }
                }
                return interpolate(from, to, lo);
            }
            low = high;
        }
        return to;
    }

    /** Moves against both level geometry and other in-world panels. */
    public static Body move(Body from, Body to, Function<Box, List<Box>> collisionProvider,
            List<Body> obstacles) {
        // Level geometry is resolved first, and other panels are then checked only along the path
        // to that result. The result is null if the start is blocked by level geometry.
        Body blocked = move(from, to, collisionProvider);
        if (blocked == null || obstacles.isEmpty()) return blocked;
        // Also returns null when the start pose already overlaps another panel.
        if (!clearPanels(from, obstacles)) return null;

        double radius = Math.max(Math.hypot(from.width, from.height), Math.hypot(blocked.width, blocked.height)) / 2;
        double turn = Math.max(angle(from.normal, blocked.normal),
                Math.max(angle(from.right(), blocked.right()), angle(from.down(), blocked.down())));
        double distance = from.centre.distance(blocked.centre) + radius * turn
                + Math.abs(from.width - blocked.width) + Math.abs(from.height - blocked.height);
        // With the same frame, the entry time against each panel is solved exactly and the
        // earliest is kept.
        if (from.normal.distanceSquared(blocked.normal) < 1.0E-14) {
            double entry = Double.POSITIVE_INFINITY;
            for (Body obstacle : obstacles) entry = Math.min(entry, panelEntry(from, blocked, obstacle));
            if (entry > 1) return blocked;
            return interpolate(from, blocked, Math.max(0, entry - 1.0E-7 / (1 + distance)));
        }

        // Samples more finely than for level boxes, about 0.025 per step, with the same 1..2048
        // limits and the same 14-step bisection.
        int steps = Math.max(1, Math.min(2048, (int) Math.ceil(distance / 0.025)));
        double low = 0;
        for (int i = 1; i <= steps; i++) {
            double high = i / (double) steps;
            if (!clearPanels(interpolate(from, blocked, high), obstacles)) {
                double lo = low;
                double hi = high;
                for (int refine = 0; refine < 14; refine++) {
                    double middle = (lo + hi) / 2;
                    if (clearPanels(interpolate(from, blocked, middle), obstacles)) {
                        lo = middle;
                    } else {
                        hi = middle;
                    }
                }
                return interpolate(from, blocked, lo);
            }
            low = high;
        }
        return blocked;
    }

    private static double panelEntry(Body from, Body to, Body obstacle) {
        // Candidate axes are the frames of both panels plus their 9 cross products. The moving
        // panel keeps its start frame, and the obstacle does not move.
        Vector3d[] axesA = {from.right(), from.down(), from.normal};
        Vector3d[] axesB = {obstacle.right(), obstacle.down(), obstacle.normal};
        Vector3d[] axes = new Vector3d[15];
        System.arraycopy(axesA, 0, axes, 0, 3);
        System.arraycopy(axesB, 0, axes, 3, 3);
        int index = 6;
        for (Vector3d a : axesA) {
            for (Vector3d b : axesB) {
                axes[index++] = new Vector3d(a).cross(b);
            }
        }
        Vector3d initial = new Vector3d(from.centre).sub(obstacle.centre);
        Vector3d delta = new Vector3d(to.centre).sub(from.centre);
        double[] obstacleExtents = {
                obstacle.width / 2 + GAP, obstacle.height / 2 + GAP, HALF_DEPTH + GAP
        };
        double enter = 0;
        double exit = 1;
        for (Vector3d axis : axes) {
            if (axis.lengthSquared() < 1.0E-14) continue;
            double a = Math.abs(axis.dot(axesA[0]));
            double b = Math.abs(axis.dot(axesA[1]));
            double c = Math.abs(axis.dot(axesA[2]));
            double radius = (from.width / 2 + GAP) * a + (from.height / 2 + GAP) * b + (HALF_DEPTH + GAP) * c;
            for (int i = 0; i < 3; i++) {
                radius += obstacleExtents[i] * Math.abs(axis.dot(axesB[i]));
            }
            // Only the moving panel changes size, so only its width and height terms grow.
            double radiusRate = (to.width - from.width) / 2 * a + (to.height - from.height) / 2 * b;
            double start = axis.dot(initial);
            double motion = axis.dot(delta);
            // Solves the same two-sided window as linearEntry. The result is the earliest time in
            // [0,1] at which every axis overlaps, or infinity if there is none.
            for (double sign : new double[] {-1, 1}) {
                double rate = sign * motion - radiusRate;
                double value = radius - sign * start;
                if (Math.abs(rate) < 1.0E-14) {
                    if (value < 0) return Double.POSITIVE_INFINITY;
                    continue;
                }
                if (rate > 0) exit = Math.min(exit, value / rate);
                else enter = Math.max(enter, value / rate);
                if (enter > exit) return Double.POSITIVE_INFINITY;
            }
        }
        return enter;
    }

    public static Body place(Body preferred, Vector3d anchor, Function<Box, List<Box>> collisionProvider) {
        return place(preferred, anchor, collisionProvider, List.of());
    }

    public static Body place(Body preferred, Vector3d anchor, Function<Box, List<Box>> collisionProvider,
            List<Body> obstacles) {
        // Each candidate asks the provider for boxes around its own bounds and checks level boxes
        // before other panels.
        if (clear(preferred, collisionProvider.apply(preferred.bounds())) && clearPanels(preferred, obstacles)) {
            return preferred;
        }

        // Direction from the preferred centre toward the anchor; if the two coincide, the panel
        // normal is used instead.
        Vector3d outward = new Vector3d(anchor).sub(preferred.centre);
        if (outward.lengthSquared() < 1.0E-12) outward.set(preferred.normal);
        outward.normalize();
        // First search: steps toward the anchor in increments of 0.12, up to 24 steps (2.88), and
        // stops once a candidate would be closer than 0.65 to the anchor.
        for (int i = 1; i <= 24; i++) {
            Vector3d centre = new Vector3d(preferred.centre).fma(i * 0.12, outward);
            if (centre.distance(anchor) < 0.65) break;
            Body candidate = new Body(centre, preferred.normal, preferred.width, preferred.height);
            if (clear(candidate, collisionProvider.apply(candidate.bounds())) && clearPanels(candidate, obstacles)) {
                return candidate;
            }
        }

        Vector3d right = preferred.right();
        // Second search: at each distance 0.12·i it tries up, then right, then left, so nearer
        // offsets win and up is preferred among equal distances.
        for (int i = 1; i <= 24; i++) {
            for (Vector3d offset : new Vector3d[] {new Vector3d(0, i * 0.12, 0), new Vector3d(right).mul(i * 0.12),
                    new Vector3d(right).mul(-i * 0.12)}) {
                Body candidate = new Body(new Vector3d(preferred.centre).add(offset), preferred.normal,
                        preferred.width, preferred.height);
                if (clear(candidate, collisionProvider.apply(candidate.bounds())) && clearPanels(candidate, obstacles)) {
                    return candidate;
                }
            }
        }
        // Returns null when no tried candidate within 2.88 of the preferred centre is clear.
        return null;
    }
}
