// Stand-in for Minecraft's Direction: the six block faces and their unit steps.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The direction of the data value 0..5: down, up, north, south, west, east (taken modulo 6). */
    public static Direction from3DDataValue(int value) {
        return values()[Math.abs(value % 6)];
    }

    /** The data value 0..5 of the direction, in the order above. */
    public int get3DDataValue() {
        return ordinal();
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public AxisDirection getAxisDirection() {
        return stepX + stepY + stepZ > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public enum Axis {
        X,
        Y,
        Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }
    }

    public enum AxisDirection {
        POSITIVE,
        NEGATIVE
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** The next horizontal direction clockwise seen from above; vertical ones have none. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    /** The horizontal direction of a yaw: 0 looks south, 90 west, 180 north, 270 east. */
    /** The yaw that looks this way: south 0, west 90, north 180, east 270; up and down 0. */
    public float toYRot() {
        return switch (this) {
            case WEST -> 90.0F;
            case NORTH -> 180.0F;
            case EAST -> 270.0F;
            default -> 0.0F;
        };
    }

    public static Direction fromYRot(double yRot) {
        return Plane.FACES[Math.floorMod((int) Math.floor(yRot / 90.0D + 0.5D), 4)];
    }

    public String getName() {
        return getSerializedName();
    }

    public String getSerializedName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The horizontal directions, in the order south, west, north, east. */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        private static final Direction[] FACES = {SOUTH, WEST, NORTH, EAST};

        public Direction[] faces() {
            return FACES.clone();
        }

        @Override
        public java.util.Iterator<Direction> iterator() {
            return java.util.List.of(FACES).iterator();
        }
    }
}
