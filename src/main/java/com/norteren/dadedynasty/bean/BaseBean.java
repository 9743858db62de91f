package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * Reply body of the calls whose answer carries nothing beyond success (e.g. register).
 */
public class BaseBean implements Serializable {
}
