/*
 * Picks a slot pitch and column counts for a backpack's storage and upgrade grids, then fixes
 * positions for them and the 36-slot player inventory inside a panel spanning x 72 to 928 and y
 * 288 to 1008. The of factory searches candidate column pairs, the constructor turns the winner
 * into origins, and the cell accessors place each slot row-major from those origins. Upgrades sit
 * left of storage, the pair centred as one group, and the player grid is pinned to the panel
 * bottom.
 */
package com.chad.tensurastatusmenus.client.station;

/** Packs and centers the storage and upgrade cells and the player inventory grid across the Station panel. */
public final class BackpackLayout {
    /**
     * Panel bounds in Station units: 72 + 856 puts the right edge at 928, and BOTTOM - TOP leaves
     * 720 of height.
     */
    private static final float LEFT = 72f;
    private static final float WIDTH = 856f;
    private static final float TOP = 288f;
    private static final float BOTTOM = 1_008f;
    private static final float GUTTER = 16f;

    private final int storageCount;
    private final int upgradeCount;
    private final int storageColumns;
    private final int upgradeColumns;
    private final int storageRows;
    private final int upgradeRows;
    private final float storagePitch;
    private final float storageSize;
    private final float playerPitch;
    private final float playerSize;
    private final float storageX;
    private final float storageY;
    private final float upgradeX;
    private final float upgradeY;
    private final float playerX;

    private final float playerY;

    private BackpackLayout(final int storageCount, final int upgradeCount, final int storageColumns,
                           final int upgradeColumns, final float storagePitch) {
        this.storageCount = storageCount;
        this.upgradeCount = upgradeCount;
        this.storageColumns = storageColumns;
        this.upgradeColumns = upgradeColumns;
        this.storageRows = rows(storageCount, storageColumns);
        this.upgradeRows = rows(upgradeCount, upgradeColumns);
        this.storagePitch = storagePitch;
        this.storageSize = size(storagePitch);
        // The player grid is 15% coarser than storage but capped at 96, so a storage pitch of 80
        // gives 92.
        playerPitch = Math.min(96f, storagePitch * 1.15f);
        playerSize = size(playerPitch);
        // Centres the true grid width, eight pitches plus one slot, rather than nine full pitches.
        playerX = LEFT + (WIDTH - (9f * playerPitch - (playerPitch - playerSize))) / 2f;
        // Reserves three rows, the 14 gap and the hotbar row, so the hotbar's lower edge lands at
        // or above BOTTOM because size never exceeds pitch.
        playerY = BOTTOM - 4f * playerPitch - 14f;
        final float groupGap = storageCount > 0 && upgradeCount > 0 ? GUTTER : 0f;
        upgradeX = LEFT + (WIDTH - ((storageColumns + upgradeColumns) * storagePitch + groupGap)) / 2f;
        storageX = upgradeX + upgradeColumns * storagePitch + groupGap;
        // Vertical room for the upper grids, ending 54 above the player rows; with player pitch 96
        // this is 720 - 384 - 68 = 268.
        final float free = playerY - 54f - TOP;
        // Each grid is centred in that room on its own, and a grid taller than the room starts at
        // TOP rather than moving above it.
        storageY = TOP + Math.max(0f, (free - storageRows * storagePitch) / 2f);
        upgradeY = TOP + Math.max(0f, (free - upgradeRows * storagePitch) / 2f);
    }

    public static BackpackLayout of(final int storageCount, final int upgradeCount) {
        if (storageCount < 0 || upgradeCount < 0) {
            throw new IllegalArgumentException("Negative backpack slot count");
        }
        float best = 0f;
        int columns = storageCount == 0 ? 0 : 1;
        int upgradeColumns = upgradeCount == 0 ? 0 : 1;
        float ninePitch = 0f;
        int nineUpgradeColumns = upgradeColumns;
        // Upgrade columns are tried only up to the ceiling of the square root of the count, so 1
        // to 3 for 5 upgrades.
        final int maxUpgrade = upgradeCount == 0 ? 0 : Math.max(1, (int) Math.ceil(Math.sqrt(upgradeCount)));
        for (int storageColumns = storageCount == 0 ? 0 : 1; storageColumns <= storageCount; storageColumns++) {
            for (int secondary = upgradeCount == 0 ? 0 : 1; secondary <= maxUpgrade; secondary++) {
                final int rows = Math.max(rows(storageCount, storageColumns), rows(upgradeCount, secondary));
                final int totalColumns = storageColumns + secondary;
                // Width caps the pitch at 96 or at the panel width less any gutter shared by all
                // columns, e.g. (856 - 16) / 12 = 70 for 12 columns.
                final float upper = totalColumns == 0 ? 96f
                        : Math.min(96f, (WIDTH - (storageCount > 0 && upgradeCount > 0 ? GUTTER : 0f)) / totalColumns);
                float lower = 0f;
                float high = upper;
                // Binary search for the largest pitch whose grids still fit the vertical space.
                for (int i = 0; i < 28; i++) {
                    final float pitch = (lower + high) / 2f;
                    final float gap = 68f;
                    final float playerArea = 4f * Math.min(96f, pitch * 1.15f);
                    // The 68 is the constructor's 54 clearance plus its 14 hotbar gap, so this
                    // test is the same as rows * pitch fitting the free height.
                    if (rows * pitch + playerArea + gap <= BOTTOM - TOP) lower = pitch; else high = pitch;
                }
                // Strict comparison keeps the earliest candidate on a tie, so fewer storage
                // columns win.
                if (lower > best) { best = lower; columns = storageColumns; upgradeColumns = secondary; }
                if (storageColumns == 9 && lower > ninePitch) { ninePitch = lower; nineUpgradeColumns = secondary; }
            }
            if (storageCount == 0) break;
        }
        // Nine storage columns, matching the player rows, win when within 3% of the best pitch;
        // for 27 slots and no upgrades they give three rows and 3p + 384 + 68 <= 720, so p is
        // about 89.3.
        if (storageCount >= 9 && ninePitch >= best * 0.97f) {
            columns = 9;
            upgradeColumns = nineUpgradeColumns;
            best = ninePitch;
        }
        return new BackpackLayout(storageCount, upgradeCount, columns, upgradeColumns, best);
    }

    private static int rows(final int count, final int columns) {
        // Ceiling division widened to long so count + columns - 1 cannot overflow; a zero count
        // returns first, which also avoids dividing by zero columns.
        return count == 0 ? 0 : (int) (((long) count + columns - 1) / columns);
    }

    private static float size(final float pitch) {
        // Leaves a gap of 12% of the pitch, at most 4, and caps the slot at 88: pitch 20 gives
        // 17.6, pitch 80 gives 76.
        return Math.min(88f, pitch - Math.min(4f, pitch * 0.12f));
    }

    private static Bounds cell(final int index, final int count, final int columns,
                               final float x, final float y, final float pitch, final float size) {
        if (index < 0 || index >= count) throw new IndexOutOfBoundsException(index);
        // Row-major: with 9 columns, index 10 lands in column 1 of row 1.
        return new Bounds(x + index % columns * pitch, y + index / columns * pitch, size, size);
    }

    public Bounds storage(final int i) {
        return cell(i, storageCount, storageColumns, storageX, storageY, storagePitch, storageSize);
    }

    public Bounds upgrade(final int i) {
        return cell(i, upgradeCount, upgradeColumns, upgradeX, upgradeY, storagePitch, storageSize);
    }

    /** The vanilla 36-slot inventory arrangement: 9 hotbar cells then three rows. */
    public Bounds player(final int i) {
        if (i < 0 || i >= 36) throw new IndexOutOfBoundsException(i);
        // Index 20 maps to column 2 of the second main row at playerY + playerPitch, while 0 to 8
        // form the hotbar.
        final int column = i < 9 ? i : (i - 9) % 9;
        final float y = i < 9 ? playerHotbarY() : playerY + ((i - 9) / 9) * playerPitch;
        return new Bounds(playerX + column * playerPitch, y, playerSize, playerSize);
    }

    public int storageCount() {
        return storageCount;
    }

    public int upgradeCount() {
        return upgradeCount;
    }

    public int storageColumns() {
        return storageColumns;
    }

    public int upgradeColumns() {
        return upgradeColumns;
    }

    /** Chosen center-to-center cell distance. */
    public float storagePitch() {
        return storagePitch;
    }

    /** Real rendered slot edge length. */
    public float storageSize() {
        return storageSize;
    }

    public float storageX() {
        return storageX;
    }

    public float storageY() {
        return storageY;
    }

    /** True horizontal extent: N columns at pitch P, the last cell occupying only its size. */
    public float storageWidth() {
        return storageColumns * storagePitch - (storagePitch - storageSize);
    }

    /** Inventory-block slot pitch (hotbar + three rows). */
    public float playerPitch() {
        return playerPitch;
    }

    /** Y of the heading above the player inventory. */
    public float playerHeadingY() {
        return playerY - 26f;
    }

    /** Detached hotbar row below the three main inventory rows. */
    public float playerHotbarY() {
        return playerY + 3f * playerPitch + 14f;
    }

    public float playerX() {
        return playerX;
    }

    /** True horizontal extent of the inventory grid: 9 columns with a sub-pitch final cell. */
    public float playerWidth() {
        return 8f * playerPitch + playerSize;
    }

    public float upgradeX() {
        return upgradeX;
    }

    public float upgradeLabelY() {
        return upgradeY - 10f;
    }

    /** True horizontal extent of the centered upgrade grid. */
    public float upgradeWidth() {
        return upgradeColumns * storagePitch - (storagePitch - storageSize);
    }

    public record Bounds(float x, float y, float w, float h) {
        public boolean contains(final float px, final float py) {
            return px >= x && py >= y && px < x + w && py < y + h;
        }
    }
}
