/*
 * Turns pointer motion during a drag or resize of a world panel into a new WindowLayout, always
 * measured from the starting layout and frame, not accumulated. The constructor records which
 * panel pixel was grabbed and, given a grip point, how far the grabbed point lay from it. With
 * that distance, update follows a screen ray. Without it, the pointer is reprojected onto the
 * starting plane. Each computed result is stored in last so an unusable pointer repeats the
 * previous layout. scroll sets a depth offset used by both move paths, and keepAbove bounds it on
 * the plane path only.
 */
package com.chad.tensurastatusmenus.client.ui;

import org.joml.Matrix4f;
import org.joml.Vector3d;

/**
 * One continuous world-space drag or resize of a panel, starting from the
 * frame the panel had when the pointer grabbed it.
 */
public final class WorldPanelDrag {
    /**
     * Frame at grab time; every shift is measured from its centre and axes.
     */
    private final WorldPanel.Frame frame;
    /**
     * A world shift becomes layout right and forward offsets by dotting with these copied axes,
     * while layout up uses world y directly.
     */
    private final Vector3d anchorRight;
    private final Vector3d anchorNormal;
    private final WindowLayout start;
    /**
     * Panel pixel (x, y) that was under the pointer at grab time.
     */
    private final float[] pointer;
    private final boolean resize;
    private final WorldPanel reference;
    /**
     * Most recent result, returned unchanged whenever an update cannot be computed.
     */
    private WindowLayout last;
    /**
     * Scrolled offset in world units along the eye-to-point line or the normal, kept within plus
     * or minus DEPTH_LIMIT.
     */
    private double depth;
    /**
     * Distance from the grip to the grabbed point at grab time; NaN when no grip was given, which
     * selects the plane-based update.
     */
    private final double gripDistance;
    private double minCentreY = Double.NEGATIVE_INFINITY;

    // Panel-local position of the point kept fixed while resizing.
    public static final float ANCHOR_X = 56.0F;
    public static final float ANCHOR_Y = 1018.0F;
    /**
     * Each scroll unit moves depth by 0.2, so 15 units reach the 3.0 limit.
     */
    private static final double DEPTH_STEP = 0.2;
    private static final double MIN_DISTANCE = 0.6;
    private static final double DEPTH_LIMIT = 3.0;

    public WorldPanelDrag(WorldPanel.Frame frame, Vector3d anchorRight, Vector3d anchorNormal,
                          WindowLayout start, double mouseX, double mouseY, boolean resize) {
        this(frame, anchorRight, anchorNormal, start, mouseX, mouseY, resize, null);
    }

    public WorldPanelDrag(WorldPanel.Frame frame, Vector3d anchorRight, Vector3d anchorNormal,
                          WindowLayout start, double mouseX, double mouseY, boolean resize,
                          Vector3d grip) {
        this.frame = frame;
        this.anchorRight = new Vector3d(anchorRight);
        this.anchorNormal = new Vector3d(anchorNormal);
        this.start = start;
        // Every later update measures from these panel coordinates, so a pointer off the projected
        // panel fails construction.
        this.pointer = frame.projection().toPanel(mouseX, mouseY);
        if (pointer == null) throw new IllegalArgumentException("Drag requires a visible surface");
        this.resize = resize;
        this.gripDistance = grip == null ? Double.NaN : frame.point(pointer[0], pointer[1]).distance(grip);
        // Fixed plane of the starting frame, used to reproject the pointer.
        this.reference = new WorldPanel(frame.centre(), normal(), frame.unit() * frame.width(),
                frame.width(), frame.height(), 0.0F);
        this.last = start;
    }

    public Vector3d normal() {
        // The cross product down by right gives back the frame's facing normal, including any idle
        // sway baked into the frame.
        return new Vector3d(frame.down()).cross(frame.right()).normalize();
    }

    public boolean resizing() {
        return resize;
    }

    /**
     * Sets the lowest centre height that a depth shift may move the panel to;
     * a non-finite value removes the limit.
     */
    public void keepAbove(double y) {
        this.minCentreY = Double.isFinite(y) ? y : Double.NEGATIVE_INFINITY;
    }

    public void scroll(double amount) {
        // Depth is ignored while resizing; for example amount 2 from depth 2.8 gives 3.2, which is
        // clamped to 3.0.
        if (resize || !Double.isFinite(amount)) return;
        depth = Math.max(-DEPTH_LIMIT, Math.min(DEPTH_LIMIT, depth + amount * DEPTH_STEP));
    }

    public WindowLayout update(double mouseX, double mouseY) {
        return updatePoint(frame.projection().toPanel(mouseX, mouseY), null);
    }

    public WindowLayout update(Matrix4f viewProjection, Vector3d camera, float viewportWidth,
                               float viewportHeight, double mouseX, double mouseY) {
        return update(viewProjection, camera, camera, viewportWidth, viewportHeight, mouseX, mouseY);
    }

    /**
     * With a known grip distance the grabbed point follows the pointer ray;
     * otherwise the pointer is reprojected onto the starting plane.
     */
    public WindowLayout update(Matrix4f viewProjection, Vector3d camera, Vector3d orientationPosition,
                               float viewportWidth, float viewportHeight, double mouseX, double mouseY) {
        if (Double.isFinite(gripDistance)) {
            ScreenRay.Ray ray = ScreenRay.cast(viewProjection, viewportWidth, viewportHeight,
                    mouseX, mouseY);
            // A pointer that yields no ray keeps the previous layout.
            if (ray == null) return last;
            Vector3d direction = ray.direction();
            Vector3d eye = ray.eye(camera);
            if (resize) return resizeLive(direction, eye, orientationPosition);
            // Place the grabbed point along the pointer ray at the grip distance
            // plus the scrolled depth, never closer than the panel allows.
            double gripLocalX = (pointer[0] - frame.width() / 2.0F) * frame.unit();
            double gripLocalY = (pointer[1] - frame.height() / 2.0F) * frame.unit();
            // For example a grab at the panel centre with grip distance 2 and depth 0.4 gives
            // range 2.4, since the floor is then max(0.6, 0.35).
            double range = Math.max(
                    Math.max(MIN_DISTANCE, Math.hypot(gripLocalX, gripLocalY) + 0.35),
                    gripDistance + depth);
            // The new centre is the one whose panel faces orientationPosition and puts the grabbed
            // offset on the point along the ray.
            Vector3d centre = facingCentre(new Vector3d(eye).fma(range, direction),
                    orientationPosition, gripLocalX, gripLocalY);
            if (centre == null) return last;
            Vector3d world = centre.sub(frame.centre());
            // Scale is kept; the centre's world move becomes layout offsets along anchorRight,
            // world up and anchorNormal.
            last = new WindowLayout(start.scale(),
                    start.right() + world.dot(anchorRight), start.up() + world.y,
                    start.forward() + world.dot(anchorNormal));
            return last;
        }
        // No grip distance: map the pointer onto the untilted starting plane.
        return updatePoint(reference.project(viewProjection, camera, viewportWidth, viewportHeight,
                0.0F, true, true).projection().toPanel(mouseX, mouseY), camera);
    }

    /**
     * Ternary-searches the scale factor at which the grabbed point lies closest
     * to the pointer ray, keeping the anchor point fixed in the world.
     */
    private WindowLayout resizeLive(Vector3d direction, Vector3d eye, Vector3d orientationPosition) {
        // The anchor is the world point of the anchor pixel in the starting frame, and (x, y) is
        // its offset from the centre in world units at the starting size.
        Vector3d anchor = frame.point(ANCHOR_X, ANCHOR_Y);
        double x = (ANCHOR_X - frame.width() / 2.0F) * frame.unit();
        double y = (ANCHOR_Y - frame.height() / 2.0F) * frame.unit();
        // These limits keep the resulting scale between 0.6 and 2.5; for example a starting scale
        // of 1.25 allows factors 0.48 to 2.0.
        double minimum = MIN_DISTANCE / start.scale();
        double maximum = 2.5 / start.scale();
        double diagonal = x * x + y * y;
        if (diagonal > 1.0e-10) {
            // Caps the factor so the scaled anchor offset leaves a squared radial distance of at
            // least 0.1 in facingCentre, above its 0.01 cutoff.
            double centreLimit = Math.sqrt(Math.max(0.0,
                    anchor.distanceSquared(orientationPosition) - 0.1) / diagonal);
            maximum = Math.min(maximum, centreLimit);
        }
        // An empty range, such as an anchor almost on the pivot, keeps the previous layout.
        if (maximum < minimum) return last;

        double left = minimum;
        double right = maximum;
        // Each step drops a third of the interval, so 36 steps leave about 5e-7 of it; this finds
        // the best factor when the error has a single minimum over the range.
        for (int i = 0; i < 36; i++) {
            double a = left + (right - left) / 3.0;
            double b = right - (right - left) / 3.0;
            if (resizeError(a, anchor, x, y, direction, eye, orientationPosition)
                    < resizeError(b, anchor, x, y, direction, eye, orientationPosition)) right = b;
            else left = a;
        }
        // The panel is rebuilt facing the pivot at the chosen factor, then converted like a move
        // but with the scale multiplied.
        double factor = (left + right) / 2.0;
        Vector3d centre = facingCentre(anchor, orientationPosition, x * factor, y * factor);
        if (centre == null) return last;
        Vector3d shift = centre.sub(frame.centre());
        last = new WindowLayout(start.scale() * factor,
                start.right() + shift.dot(anchorRight), start.up() + shift.y,
                start.forward() + shift.dot(anchorNormal));
        return last;
    }

    private double resizeError(double factor, Vector3d anchor, double x, double y,
                               Vector3d direction, Vector3d eye, Vector3d orientationPosition) {
        Vector3d centre = facingCentre(anchor, orientationPosition, x * factor, y * factor);
        if (centre == null) return Double.POSITIVE_INFINITY;
        // Derives right and down from a pivot-facing normal the same way project does, so the
        // scored point matches the drawn panel.
        Vector3d normal = new Vector3d(orientationPosition).sub(centre).normalize();
        Vector3d right = new Vector3d(normal.z, 0.0, -normal.x);
        if (right.lengthSquared() < 1.0e-8) return Double.POSITIVE_INFINITY;
        right.normalize();
        Vector3d down = new Vector3d(right).cross(normal).normalize();
        // World position of the grabbed pixel on the rescaled panel.
        Vector3d point = centre.fma((pointer[0] - frame.width() / 2.0F) * frame.unit() * factor, right)
                .fma((pointer[1] - frame.height() / 2.0F) * frame.unit() * factor, down);
        Vector3d fromEye = point.sub(eye);
        double along = fromEye.dot(direction);
        // A point behind the eye scores infinitely bad, so the search moves away from it.
        if (along <= 0.0) return Double.POSITIVE_INFINITY;
        // The squared sine of the angle between the ray and the eye-to-point line, zero when the
        // ray passes through the point.
        return Math.max(0.0, 1.0 - (along * along / fromEye.lengthSquared()));
    }

    /**
     * Finds the centre of a panel facing the pivot whose local offset (x, y)
     * lands on the anchor; null if no such placement exists.
     */
    private static Vector3d facingCentre(Vector3d anchor, Vector3d pivot, double x, double y) {
        // Panel offsets are perpendicular to the centre's direction from the pivot, so the centre
        // lies at radial = sqrt(|target|^2 - x^2 - y^2), and the target's yaw and pitch are
        // shifted by the angles the offsets subtend. For example pivot at the origin, anchor (0,
        // 0, 2) and x = y = 0 give radial 2, pitch 0, yaw 0 and centre (0, 0, 2).
        Vector3d target = new Vector3d(anchor).sub(pivot);
        double radialSq = target.lengthSquared() - x * x - y * y;
        double flatSq = target.x * target.x + target.z * target.z - x * x;
        // Rejects a centre within 0.1 of the pivot, or a sideways offset wider than the horizontal
        // distance, allowing small rounding below zero.
        if (radialSq < 0.01 || flatSq < -1.0e-7) return null;
        double radial = Math.sqrt(radialSq);
        double flat = Math.sqrt(Math.max(0.0, flatSq));
        double pitch = Math.atan2(target.y, flat) + Math.atan2(y, radial);
        // Just under a right angle.
        if (Math.abs(pitch) > 1.5707863267948965) return null;
        // Yaw is measured from +Z toward +X, matching the sine for x and cosine for z below.
        double yaw = Math.atan2(target.x, target.z) + Math.atan2(x, flat);
        double horizontal = radial * Math.cos(pitch);
        return new Vector3d(pivot).add(Math.sin(yaw) * horizontal, Math.sin(pitch) * radial,
                Math.cos(yaw) * horizontal);
    }

    private WindowLayout updatePoint(float[] current, Vector3d perspectivePosition) {
        // A pointer off the panel or with non-finite coordinates keeps the previous layout.
        if (current == null || !Float.isFinite(current[0]) || !Float.isFinite(current[1])) return last;
        double scale = start.scale();
        Vector3d shift;
        if (resize) {
            // The ratio projects the pointer's offset from the anchor onto the grab's offset; for
            // example a grab at (556, 1018) and pointer at (806, 1100) give dx 500, dy 0 and ratio
            // 750*500/250000 = 1.5. A grab within one pixel of the anchor leaves the ratio at 1.
            double dx = pointer[0] - ANCHOR_X;
            double dy = pointer[1] - ANCHOR_Y;
            double denom = dx * dx + dy * dy;
            double ratio = denom < 1.0 ? 1.0
                    : ((current[0] - ANCHOR_X) * dx + (current[1] - ANCHOR_Y) * dy) / denom;
            // The scale is read back through WindowLayout, so its own handling of the value also
            // governs the shift below.
            scale = new WindowLayout(start.scale() * ratio, 0.0, 0.0, 0.0).scale();
            // Moving the centre by (width/2 - ANCHOR_X)*unit*(s - 1) along right, and likewise
            // along down, keeps the anchor pixel's world position fixed when the size grows by s.
            double factor = frame.unit() * (scale / start.scale() - 1.0);
            shift = new Vector3d(frame.right()).mul((frame.width() / 2.0F - ANCHOR_X) * factor)
                    .fma((frame.height() / 2.0F - ANCHOR_Y) * factor, frame.down());
        } else {
            // A move follows the pointer within the starting plane: pixel difference times unit.
            shift = new Vector3d(frame.right()).mul((current[0] - pointer[0]) * frame.unit())
                    .fma((current[1] - pointer[1]) * frame.unit(), frame.down());
            if (depth != 0.0) {
                // Depth pushes along the line from the eye through the grabbed point, or straight
                // back along the normal when no eye position is known.
                Vector3d point = perspectivePosition == null
                        ? normal().negate()
                        : frame.point(current[0], current[1]).sub(perspectivePosition);
                double length = point.length();
                if (length > 1.0e-8) {
                    // Keep the grabbed point at least MIN_DISTANCE from the eye.
                    if (perspectivePosition != null) {
                        // This clamp writes back to depth, so the limited value carries into later
                        // scrolls.
                        depth = Math.max(-Math.max(0.0, length - MIN_DISTANCE), depth);
                    }
                    // Limit the depth shift so the centre stays above minCentreY.
                    if (Double.isFinite(minCentreY) && Math.abs(point.y) > 1.0e-8) {
                        // floorDepth puts the centre exactly at minCentreY; for example centre y
                        // 5, shift y 0, floor 4 and point.y/length -0.5 give 2, capping depth at
                        // 2. Bounding through zero means the floor only trims scrolled depth and
                        // never adds any.
                        double floorDepth = (minCentreY - frame.centre().y - shift.y)
                                * length / point.y;
                        if (point.y > 0) depth = Math.max(depth, Math.min(0.0, floorDepth));
                        else depth = Math.min(depth, Math.max(0.0, floorDepth));
                    }
                    shift.fma(depth / length, point);
                }
            }
        }
        // As in the other paths, the world shift becomes layout offsets from start and is
        // remembered in last.
        last = new WindowLayout(scale, start.right() + shift.dot(anchorRight),
                start.up() + shift.y, start.forward() + shift.dot(anchorNormal));
        return last;
    }
}
