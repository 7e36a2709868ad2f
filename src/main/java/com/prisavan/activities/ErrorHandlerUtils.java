package com.prisavan.activities;

/**
 * 处理请求错误的界面基类；错误提示由 BaseActivity.onRequestError 给出
 */
public class ErrorHandlerUtils extends BaseActivity {
}
