package com.nortatec.lib.mvvm.exception.bean;

import com.nortatec.lib.basekit.exception.CustomException;

/**
 * @Package: com.nortatec.lib.mvvm.exception.bean
 */
public class TokenExpiredException extends CustomException {

}
