/*
 * Keeps counts of five kinds of route restriction (height, width, weight, axle weight, policy) and
 * tests them against AppConfig bit flags. calculationRouteLimitDrawTypeValue maps a set of flags
 * to a fixed code built from 1, 2, 4, 8 and 16. showTipsEnable uses the same flags to ask whether
 * any chosen kind has a positive count, so the counts must be stored through the setters before it
 * is called.
 */
package com.fenmerex.navi.model;

import com.ellaza.android.AppConfig;

/**
 * 功能：路线限行类型，数量类
 */
public class RouteLimitTypeModel {
    /**
     * Every count starts at 0, and showTipsEnable treats only values above 0 as present, so a zero
     * count and a negative count act the same.
     */
    private int heightCount = 0;
    private int widthCount = 0;
    private int weightCount = 0;
    private int alexWeightCount = 0;
    private int policyCount = 0;

    public int getHeightCount() {
        return heightCount;
    }

    public void setHeightCount(int heightCount) {
        this.heightCount = heightCount;
    }

    public int getWidthCount() {
        return widthCount;
    }

    public void setWidthCount(int widthCount) {
        this.widthCount = widthCount;
    }

    public int getWeightCount() {
        return weightCount;
    }

    public void setWeightCount(int weightCount) {
        this.weightCount = weightCount;
    }

    public int getAlexWeightCount() {
        return alexWeightCount;
    }

    public void setAlexWeightCount(int alexWeightCount) {
        this.alexWeightCount = alexWeightCount;
    }

    public int getPolicyCount() {
        return policyCount;
    }

    public void setPolicyCount(int policyCount) {
        this.policyCount = policyCount;
    }


    /**
     * 功能：将限行类型标志转换为绘制类型值（高度1、宽度2、重量4、轴重8、限时16之和）
     */
    public int calculationRouteLimitDrawTypeValue(int drawType) {
        // A flag counts only when all of its bits are set in drawType. For example, a drawType
        // with the height and weight flags set yields 1 + 4 = 5.
        int tempInt = 0;
        // 高度
        if ((AppConfig.HEIGHT_LIMIT_FLAG & drawType) == AppConfig.HEIGHT_LIMIT_FLAG) {
            tempInt += 1;
        }
        // 宽度
        if ((AppConfig.WIDTH_LIMIT_FLAG & drawType) == AppConfig.WIDTH_LIMIT_FLAG) {
            tempInt += 2;
        }
        // 重量
        if ((AppConfig.WEIGHT_LIMIT_FLAG & drawType) == AppConfig.WEIGHT_LIMIT_FLAG) {
            tempInt += 4;
        }
        // 轴重
        if ((AppConfig.AXLE_WEIGHT_LIMIT_FLAG & drawType) == AppConfig.AXLE_WEIGHT_LIMIT_FLAG) {
            tempInt += 8;
        }
        // 限时
        if ((drawType & AppConfig.POLICY_LIMIT_FLAG) == AppConfig.POLICY_LIMIT_FLAG) {
            tempInt += 16;
        }

        return tempInt;

    }

    /**
     * 功能：判断给定的限行类型中是否有数量大于0的类型，用于决定是否展示提示
     */
    public boolean showTipsEnable(int limitType) {
        // 高度
        if ((AppConfig.HEIGHT_LIMIT_FLAG & limitType) == AppConfig.HEIGHT_LIMIT_FLAG) {
            // Kinds are tried in the order height, width, weight, axle weight, policy, and the
            // first chosen kind with a positive count returns true. A count whose flag is absent
            // from limitType is ignored, so a limitType with only the width flag and widthCount 0
            // yields false even if policyCount is 3.
            if (heightCount > 0) {
                return true;
            }

        }
        // 宽度
        if ((AppConfig.WIDTH_LIMIT_FLAG & limitType) == AppConfig.WIDTH_LIMIT_FLAG) {
            if (widthCount > 0) {
                return true;
            }

        }
        // 重量
        if ((AppConfig.WEIGHT_LIMIT_FLAG & limitType) == AppConfig.WEIGHT_LIMIT_FLAG) {
            if (weightCount > 0) {
                return true;
            }

        }
        // 轴重
        if ((AppConfig.AXLE_WEIGHT_LIMIT_FLAG & limitType) == AppConfig.AXLE_WEIGHT_LIMIT_FLAG) {
            if (alexWeightCount > 0) {
                return true;
            }
        }
        // 限时
        if ((limitType & AppConfig.POLICY_LIMIT_FLAG) == AppConfig.POLICY_LIMIT_FLAG) {
            if (policyCount > 0) {
                return true;

            }
        }

        // Reached when limitType has none of the five flags or every chosen count is 0 or less.
        return false;
    }
}
