/*
 * Fixed set of eight block layouts, four COMMON_BLOCK and four MATRIX_BLOCK variants, each holding
 * a side size and a depth size given as whole numbers.
 */
package com.ixnezo.absortio.lotizer.models;

public enum BlockConfigurationEnum {

    COMMON_BLOCK_90(132, 115),
    COMMON_BLOCK_120(112, 116),
    COMMON_BLOCK_150(110, 116),
    COMMON_BLOCK_200(130, 136),

    MATRIX_BLOCK_90(64, 76),
    MATRIX_BLOCK_120(84, 64),
    MATRIX_BLOCK_150(104, 64),
    MATRIX_BLOCK_200(124, 86);

    private int sideSize;
    private int depthSize;

    BlockConfigurationEnum(int sideSize, int depthSize) {
        this.sideSize = sideSize;
        this.depthSize = depthSize;
    }

    public int getSideSize() {
        return sideSize;
    }

    /**
     * The depth size is stored as an int but widened to double on return, while getSideSize
     * returns the int unchanged.
     */
    public double getDepthSize() {
        return depthSize;
    }

}
