package com.ixnezo.absortio.lotizer.models;

/**
 * Fixed side and depth sizes, in metres, of each lot used by the common and matrix block layouts.
 */
public enum LotConfigurationEnum {

    COMMON_LOT_90(6, 15),
    COMMON_LOT_120(10, 12),
    COMMON_LOT_150(10, 15),
    COMMON_LOT_200(10, 20),

    MATRIX_LOT_90_1(6, 15),
    MATRIX_LOT_120_1(10, 12),
    MATRIX_LOT_120_2(8, 15),
    MATRIX_LOT_150_1(10, 15),
    MATRIX_LOT_200_1(10, 20);

    private int sideSize;
    private int depthSize;

    LotConfigurationEnum(int sideSize, int depthSize) {
        this.sideSize = sideSize;
        this.depthSize = depthSize;
    }

    public int getSideSize() {
        return sideSize;
    }

    public int getDepthSize() {
        return depthSize;
    }

}
