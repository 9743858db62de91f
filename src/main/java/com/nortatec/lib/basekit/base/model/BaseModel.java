/*
 * Empty serializable base type that model classes can extend to become serializable.
 */
package com.nortatec.lib.basekit.base.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
