package com.nortatec.lib.basekit.exception;

/**
 * Description : 自定义提示异常
 */
public class CustomException extends Exception{

}
