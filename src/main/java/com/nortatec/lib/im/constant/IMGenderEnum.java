/*
 * Wraps the NIM SDK gender codes and looks up a constant from a raw int.
 */
package com.nortatec.lib.im.constant;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public enum IMGenderEnum {

    // 未知
    UNKNOWN(GenderEnum.UNKNOWN.getValue()),
    // 男
    MALE(GenderEnum.MALE.getValue()),
    // 女
    FEMALE(GenderEnum.FEMALE.getValue());

    private Integer value;

    private IMGenderEnum(int value) {
        this.value = value;
    }

    public static IMGenderEnum genderOfValue(int i) {
        for (IMGenderEnum imge : IMGenderEnum.values()) {
            // getValue returns Integer, so == against the int parameter unboxes it and compares
            // numerically, not by reference.
            if (imge.getValue() == i) {
                return imge;
            }
        }

        return UNKNOWN;
    }

    public Integer getValue() {
        return this.value;
    }
}
